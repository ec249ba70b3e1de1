/*
 * Holds a refreshable list layout: the refresh layout at its root and the RecyclerView inside,
 * looked up once at inflation.
 */
package com.draneria.mvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.draneria.mvp.R;

/** View binding of layout activity_base_list, written by hand in the form that generated bindings take. */
public final class ActivityBaseListBinding implements ViewBinding {
  private final SmartRefreshLayout rootView;
  public final SmartRefreshLayout rootRefresh;
  public final RecyclerView rootRecycler;

  private ActivityBaseListBinding(View rootView) {
    // The root must be a SmartRefreshLayout or this cast throws.
    this.rootView = (SmartRefreshLayout) rootView;
    // findViewById checks the root first, so if the root itself carries rootRefresh this is the
    // same object as rootView.
    rootRefresh = rootView.findViewById(R.id.rootRefresh);
    rootRecycler = rootView.findViewById(R.id.rootRecycler);
  }

  @Override
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  public static ActivityBaseListBinding inflate(LayoutInflater inflater) {
    return new ActivityBaseListBinding(inflater.inflate(R.layout.activity_base_list, null, false));
  }
}
