package com.oplus.graphic.mindmap;

/**
 * Holds three int fields, one per named view; instances cannot be created.
 */
public final class R$id {
    public static int ai_tip = 2131296342;
    public static int bottom_tip_layout = 2131296396;
    public static int mind_map_view = 2131296911;

    private R$id() {
    }
}
