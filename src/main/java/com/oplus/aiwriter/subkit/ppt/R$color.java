/*
 * Holds the ID of the one color the ppt kit declares, used for its input background.
 */
package com.oplus.aiwriter.subkit.ppt;

public final class R$color {
    public static int ppt_input_bg = 2131102768;

    private R$color() {
    }
}
