// Stand-in for the device maker's UI library holder of the default animation level (obfuscated
// y0.i_2, as callers use it: i_2.a).
package y0;

import com.garberex.appcompat.uiutil.AnimLevel;

public final class i_2 {
    /** The level a widget uses by default: full animation. */
    public static final AnimLevel a = AnimLevel.LEVEL_FULL;

    private i_2() {
    }
}
