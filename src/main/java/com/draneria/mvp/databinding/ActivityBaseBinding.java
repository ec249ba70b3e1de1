/*
 * Holds the base layout's title and content frames, looked up once at inflation; these ids are the
 * ones BaseMVPActivity finds in whatever base layout its settings give.
 */
package com.draneria.mvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.draneria.mvp.R;

/** View binding of layout activity_base, written by hand in the form that generated bindings take. */
public final class ActivityBaseBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final FrameLayout flTitle;
  public final FrameLayout flContent;

  private ActivityBaseBinding(View rootView) {
    this.rootView = (LinearLayout) rootView;
    flTitle = rootView.findViewById(R.id.flTitle);
    flContent = rootView.findViewById(R.id.flContent);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Keep this static inflate(LayoutInflater): inflateBinding finds such methods by reflection.
   */
  public static ActivityBaseBinding inflate(LayoutInflater inflater) {
    return new ActivityBaseBinding(inflater.inflate(R.layout.activity_base, null, false));
  }
}
