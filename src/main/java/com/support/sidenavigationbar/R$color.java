/*
 * Color resource identifiers for the navigation rail's icons and labels and for the pane icon's
 * fill and background. Code passes them to resource lookups instead of using literal colors.
 */
package com.support.sidenavigationbar;

public final class R$color {
    /**
     * The icon selector and the unselected icon color each have a default entry and a separate
     * light entry.
     */
    public static int coui_navigation_rail_icon_tint_color_selector = 2131101721;
    public static int coui_navigation_rail_icon_tint_color_selector_light = 2131101722;
    public static int coui_navigation_rail_icon_unselected_color = 2131101723;
    public static int coui_navigation_rail_icon_unselected_color_light = 2131101724;
    public static int coui_navigation_rail_label_tint_color_selector = 2131101725;
    public static int coui_pane_icon_bg_color = 2131101738;
    public static int coui_pane_icon_fill_color = 2131101739;

    /**
     * The private constructor blocks instances; only the static fields are meant to be read.
     */
    private R$color() {
    }
}
