/*
 * Binds the title bar layout. inflate builds an unattached RelativeLayout tree, and the
 * constructor looks up the back button, the title, and the right-hand text and button once.
 * Callers then reach them through the public fields, and getRoot returns the bar to be placed in a
 * container.
 */
package com.draneria.mvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.draneria.mvp.R;

/** View binding of layout activity_base_title, written by hand in the form that generated bindings take. */
public final class ActivityBaseTitleBinding implements ViewBinding {
  private final RelativeLayout rootView;
  public final AppCompatImageButton ibBarBack;
  public final AppCompatTextView tvBarTitle;
  public final AppCompatTextView tvBarRight;
  public final AppCompatImageButton ibBarRight;

  private ActivityBaseTitleBinding(View rootView) {
    // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
    this.rootView = (RelativeLayout) rootView;
    // findViewById returns null for an id missing from the layout, and the field then stays null.
    ibBarBack = rootView.findViewById(R.id.ibBarBack);
    tvBarTitle = rootView.findViewById(R.id.tvBarTitle);
    tvBarRight = rootView.findViewById(R.id.tvBarRight);
    ibBarRight = rootView.findViewById(R.id.ibBarRight);
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityBaseTitleBinding inflate(LayoutInflater inflater) {
    // With no parent, the XML root's layout params are dropped until the caller adds the view
    // somewhere.
    return new ActivityBaseTitleBinding(inflater.inflate(R.layout.activity_base_title, null, false));
  }
}
