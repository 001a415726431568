/*
 * Stand-in for androidx.viewbinding:viewbinding (not served by the registries reached here):
 * the interface every generated *Binding class implements.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
