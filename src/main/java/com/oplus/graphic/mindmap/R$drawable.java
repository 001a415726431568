package com.oplus.graphic.mindmap;

/**
 * Holds three int fields, one per logo name; instances cannot be created.
 */
public final class R$drawable {
    public static int ai_logo = 2131231350;
    public static int oneplus_ai_logo = 2131231910;
    public static int oppo_ai_logo = 2131231911;

    private R$drawable() {
    }
}
