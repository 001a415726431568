/*
 * Integer identifiers for seven pick_color entries and one skin stroke color, held in static
 * fields of a holder class whose private constructor prevents instances.
 */
package com.oplus.aiwriter.framework.render;

public final class R$color {
    public static int pick_color_blue = 2131102758;

    public static int pick_color_default = 2131102759;

    public static int pick_color_gray = 2131102760;

    public static int pick_color_green = 2131102761;

    public static int pick_color_orange = 2131102762;

    public static int pick_color_red = 2131102763;

    public static int pick_color_yellow = 2131102764;

    public static int skin_stroke = 2131102798;

    private R$color() {
    }
}
