/*
 * The one string identifier here is the side pane icon's accessibility content description.
 */
package com.support.sidenavigationbar;

public final class R$string {
    public static int coui_side_pane_icon_content_description = 2131886265;

    private R$string() {
    }
}
