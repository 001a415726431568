// Stand-in for the device maker's UI library theme helper (obfuscated name a_2, as callers use it:
// a_2.i().b(context)): b applies the device's theme overlays to the context.
package com.garberex.appcompat.theme;

import android.content.Context;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 i() {
        return INSTANCE;
    }

    public void b(Context context) {
        COUIThemeOverlay.getInstance().applyThemeOverlays(context);
    }
}
