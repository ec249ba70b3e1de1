/*
 * Binds the layout shown when there is no network. inflate builds its view tree with no parent.
 * The constructor then looks up the clNoNet text view once, so callers use the field instead of
 * searching again; if the layout lacks that id, the field is null.
 */
package com.draneria.mvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.draneria.mvp.R;

/** View binding of layout activity_base_nonet, written by hand in the form that generated bindings take. */
public final class ActivityBaseNonetBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final TextView clNoNet;

  private ActivityBaseNonetBinding(View rootView) {
    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    this.rootView = (FrameLayout) rootView;
    clNoNet = rootView.findViewById(R.id.clNoNet);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityBaseNonetBinding inflate(LayoutInflater inflater) {
    // With a null parent and false, the root is not attached and its XML layout params are
    // dropped, so the caller must add getRoot to a container.
    return new ActivityBaseNonetBinding(inflater.inflate(R.layout.activity_base_nonet, null, false));
  }
}
