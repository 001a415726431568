// Stand-in for the device maker's UI library popup list view (obfuscated z_2); only its selection
// listener type c_2 is named by callers.
package com.garberex.appcompat.poplist;

public final class z_2 {
    private z_2() {
    }

    /** Listener for an entry selected in the list. */
    public interface c_2 {
        void a(int position);
    }
}
