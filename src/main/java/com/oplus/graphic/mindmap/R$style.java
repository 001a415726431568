package com.oplus.graphic.mindmap;

/**
 * Holds two int fields, Theme_MindMap and its NoActionBar variant; no instances.
 */
public final class R$style {
    public static int Theme_MindMap = 2131952809;
    public static int Theme_MindMap_NoActionBar = 2131952810;

    private R$style() {
    }
}
