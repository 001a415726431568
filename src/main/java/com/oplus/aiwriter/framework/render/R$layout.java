/*
 * One static identifier, for the skin board item layout; not instantiable.
 */
package com.oplus.aiwriter.framework.render;

public final class R$layout {
    public static int skin_board_item = 2131493267;

    private R$layout() {
    }
}
