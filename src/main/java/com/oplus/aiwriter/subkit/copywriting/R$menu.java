/*
 * Holds the single menu resource ID of the copy-writing kit as a static int.
 */
package com.oplus.aiwriter.subkit.copywriting;

public final class R$menu {
    public static int subkit_consle_menu = 2131623939;

    private R$menu() {
    }
}
