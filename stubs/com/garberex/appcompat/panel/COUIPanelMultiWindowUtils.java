// Stand-in for the device maker's UI library panel window helper (COUIPanelMultiWindowUtils).
package com.garberex.appcompat.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public final class COUIPanelMultiWindowUtils {
    private COUIPanelMultiWindowUtils() {
    }

    /** A phone-sized screen in landscape, not in a multi-window mode. */
    public static boolean isNormalLandScreen(Context context, Configuration configuration) {
        if (configuration == null || configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isInMultiWindowMode()) {
            return false;
        }
        return configuration.smallestScreenWidthDp < 600;
    }
}
