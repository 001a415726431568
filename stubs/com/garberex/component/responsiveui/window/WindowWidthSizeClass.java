// Stand-in for the device maker's responsive-layout width class (WindowWidthSizeClass): under 600dp
// Compact, under 840dp Medium, else Expanded.
package com.garberex.component.responsiveui.window;

import android.content.Context;

public enum WindowWidthSizeClass {
    Compact,
    Medium,
    Expanded;

    public static WindowWidthSizeClass fromWidth(Context context, int widthPx) {
        return fromWidthDp(widthPx / context.getResources().getDisplayMetrics().density);
    }

    static WindowWidthSizeClass fromWidthDp(float widthDp) {
        if (widthDp < 600) {
            return Compact;
        }
        return widthDp < 840 ? Medium : Expanded;
    }
}
