// Stand-in for the device maker's UI library theme overlay (COUIThemeOverlay): applies the overlay
// styles chosen for the device (its theme colour) to a context's theme. A plain phone has none.
package com.garberex.appcompat.theme;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class COUIThemeOverlay {
    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    private final List<Integer> overlayStyles = new ArrayList<>();

    private COUIThemeOverlay() {
    }

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    /** Adds an overlay style applied by later {@link #applyThemeOverlays} calls. */
    public void addOverlay(int styleResId) {
        overlayStyles.add(styleResId);
    }

    public void applyThemeOverlays(Context context) {
        for (int style : overlayStyles) {
            context.getTheme().applyStyle(style, true);
        }
    }
}
