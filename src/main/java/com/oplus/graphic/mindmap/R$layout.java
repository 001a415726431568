package com.oplus.graphic.mindmap;

/**
 * Holds one int field, mindmap_group_layout; instances cannot be created.
 */
public final class R$layout {
    public static int mindmap_group_layout = 2131493189;

    private R$layout() {
    }
}
