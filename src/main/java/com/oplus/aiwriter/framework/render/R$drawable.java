/*
 * Two static integer identifiers for drawable entries, with no instances allowed.
 */
package com.oplus.aiwriter.framework.render;

public final class R$drawable {
    public static int file_not_exist = 2131231719;

    public static int skin_panel_download_icon = 2131231944;

    private R$drawable() {
    }
}
