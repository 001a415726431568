/*
 * Layout identifiers for a single navigation rail item and for the sliding pane's icon.
 */
package com.support.sidenavigationbar;

public final class R$layout {
    public static int coui_navigation_rail_item_layout = 2131492972;
    public static int coui_sliding_icon_layout = 2131493042;

    private R$layout() {
    }
}
