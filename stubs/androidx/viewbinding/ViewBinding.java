package androidx.viewbinding;

import android.view.View;

/** Stand-in for androidx.viewbinding (not served): the one member that the bindings implement. */
public interface ViewBinding {
  View getRoot();
}
