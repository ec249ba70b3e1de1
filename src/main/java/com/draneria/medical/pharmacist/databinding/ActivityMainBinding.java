package com.draneria.medical.pharmacist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import com.jnyh.pharmacist.R;

/** View binding of layout activity_main, written by hand in the form that generated bindings take. */
public final class ActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout b;
  public final LinearLayout c;
  public final LinearLayout d;
  public final LinearLayout e;
  public final ImageView f;
  public final ImageView g;
  public final ImageView h;
  public final ImageView i;
  public final TextView j;
  public final TextView k;
  public final TextView l;
  public final TextView m;
  public final ViewPager2 o;

  private ActivityMainBinding(View rootView) {
    this.rootView = (LinearLayout) rootView;
    b = rootView.findViewById(R.id.btnConsult);
    c = rootView.findViewById(R.id.btnHome);
    d = rootView.findViewById(R.id.btnMessage);
    e = rootView.findViewById(R.id.btnMine);
    f = rootView.findViewById(R.id.ivConsult);
    g = rootView.findViewById(R.id.ivHome);
    h = rootView.findViewById(R.id.ivMessage);
    i = rootView.findViewById(R.id.ivMine);
    j = rootView.findViewById(R.id.tvConsult);
    k = rootView.findViewById(R.id.tvHome);
    l = rootView.findViewById(R.id.tvMessage);
    m = rootView.findViewById(R.id.tvMine);
    o = rootView.findViewById(R.id.vp2Main);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
  }
}
