/*
 * Holds the web screen's root and its two frames, looked up once when the layout is inflated.
 */
package com.draneria.common_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.draneria.common_ui.R;

/** View binding of layout activity_base_web, written by hand in the form that generated bindings take. */
public final class ActivityBaseWebBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final FrameLayout flWebTitle;
  public final LinearLayout llWeb;

  private ActivityBaseWebBinding(View rootView) {
    // The layout's root must be a LinearLayout or this cast throws.
    this.rootView = (LinearLayout) rootView;
    flWebTitle = rootView.findViewById(R.id.flWebTitle);
    llWeb = rootView.findViewById(R.id.llWeb);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated without a parent; the caller attaches the root, as BaseWebActivity does through
   * setContentView.
   */
  public static ActivityBaseWebBinding inflate(LayoutInflater inflater) {
    return new ActivityBaseWebBinding(inflater.inflate(R.layout.activity_base_web, null, false));
  }
}
