package com.oplus.graphic.mindmap;

/**
 * MindMapView lists the four R$attr level values in order, and the index fields 0 to 3 name each
 * position.
 */
public final class R$styleable {
    public static int MindMapView_level0MaxWidth = 0;
    public static int MindMapView_level1MaxWidth = 1;
    public static int MindMapView_level2MaxWidth = 2;
    public static int MindMapView_level3MaxWidth = 3;
    public static int[] MindMapView = {2130970162, 2130970163, 2130970164, 2130970165};

    private R$styleable() {
    }
}
