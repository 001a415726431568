package com.oplus.graphic.mindmap;

/**
 * Holds one int field, mind_loading; instances cannot be created.
 */
public final class R$raw {
    public static int mind_loading = 2131820555;

    private R$raw() {
    }
}
