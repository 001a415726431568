/*
 * Holds the ID of the ppt template menu resource.
 */
package com.oplus.aiwriter.subkit.ppt;

public final class R$menu {
    public static int ppt_template_menu = 2131623936;

    private R$menu() {
    }
}
