// Stand-in for the device OS zoom-window manager (com.oplus.zoomwindow.OplusZoomWindowManager): this
// phone supports no zoom windows and shows none, so the current zoom window is empty.
package com.oplus.zoomwindow;

import android.graphics.Rect;

public class OplusZoomWindowManager {
    private static final OplusZoomWindowManager INSTANCE = new OplusZoomWindowManager();

    /** The zoom window now shown (none: empty rect). */
    public static class OplusZoomWindowInfo {
        public Rect zoomRect = new Rect();
        public String zoomPkg;

        @Override
        public String toString() {
            return "OplusZoomWindowInfo{" + zoomPkg + " " + zoomRect + "}";
        }
    }

    public static OplusZoomWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportZoomWindowMode() {
        return false;
    }

    public OplusZoomWindowInfo getCurrentZoomWindowState() {
        return new OplusZoomWindowInfo();
    }
}
