// Stand-in for the device maker's UI library screen-size helper (COUIResponsiveUtils).
package com.garberex.appcompat.grid;

public final class COUIResponsiveUtils {
    private COUIResponsiveUtils() {
    }

    /** A phone-width window: under 600dp. */
    public static boolean isSmallScreenDp(int widthDp) {
        return widthDp < 600;
    }
}
