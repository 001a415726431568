/*
 * Drawable identifiers for a navigation item background, a dark side navigation view background,
 * and the side pane's icon and icon background.
 */
package com.support.sidenavigationbar;

public final class R$drawable {
    public static int coui_bottom_tool_side_navigation_item_bg = 2131231424;
    public static int coui_pane_fold_normal = 2131231562;
    public static int coui_pane_icon_bg = 2131231563;
    public static int coui_tab_side_navigation_view_bg_dark = 2131231647;

    private R$drawable() {
    }
}
