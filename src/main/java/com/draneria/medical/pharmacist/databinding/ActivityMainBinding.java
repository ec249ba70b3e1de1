/*
 * Holds the main screen's views: four bottom tab containers, each with an icon and a label, and
 * the ViewPager2 that shows the pages. Every view is looked up once, in the constructor.
 */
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
  /**
   * One container per tab; the iv and tv fields below are the same four tabs' icons and labels.
   */
  public final LinearLayout btnConsult;
  public final LinearLayout btnHome;
  public final LinearLayout btnMessage;
  public final LinearLayout btnMine;
  public final ImageView ivConsult;
  public final ImageView ivHome;
  public final ImageView ivMessage;
  public final ImageView ivMine;
  public final TextView tvConsult;
  public final TextView tvHome;
  public final TextView tvMessage;
  public final TextView tvMine;
  public final ViewPager2 vp2Main;

  private ActivityMainBinding(View rootView) {
    // The root must be a LinearLayout; a missing id leaves its field null rather than failing
    // here.
    this.rootView = (LinearLayout) rootView;
    btnConsult = rootView.findViewById(R.id.btnConsult);
    btnHome = rootView.findViewById(R.id.btnHome);
    btnMessage = rootView.findViewById(R.id.btnMessage);
    btnMine = rootView.findViewById(R.id.btnMine);
    ivConsult = rootView.findViewById(R.id.ivConsult);
    ivHome = rootView.findViewById(R.id.ivHome);
    ivMessage = rootView.findViewById(R.id.ivMessage);
    ivMine = rootView.findViewById(R.id.ivMine);
    tvConsult = rootView.findViewById(R.id.tvConsult);
    tvHome = rootView.findViewById(R.id.tvHome);
    tvMessage = rootView.findViewById(R.id.tvMessage);
    tvMine = rootView.findViewById(R.id.tvMine);
    vp2Main = rootView.findViewById(R.id.vp2Main);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Keep this exact static inflate(LayoutInflater): inflateBinding in TypeArguments finds it by
   * reflection when a page names this binding as its type argument.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
  }
}
