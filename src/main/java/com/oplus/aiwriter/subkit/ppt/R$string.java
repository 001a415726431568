/*
 * Holds the ID of one string resource for the ppt sell-mode query.
 */
package com.oplus.aiwriter.subkit.ppt;

public final class R$string {
    public static int kit_ppt_sell_mode_query = 2131886427;

    private R$string() {
    }
}
