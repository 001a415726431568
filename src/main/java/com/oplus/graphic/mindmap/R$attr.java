/*
 * Holds four int fields, one per level from 0 to 3, that R$styleable lists in the same order.
 */
package com.oplus.graphic.mindmap;

public final class R$attr {
    public static int level0MaxWidth = 2130970162;
    public static int level1MaxWidth = 2130970163;
    public static int level2MaxWidth = 2130970164;
    public static int level3MaxWidth = 2130970165;

    private R$attr() {
    }
}
