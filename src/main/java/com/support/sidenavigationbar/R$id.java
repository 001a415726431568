/*
 * View identifiers used to find the rail's root, a navigation item's icon container, its active
 * indicator, its label group and its badge dot, plus the tab and tool views.
 */
package com.support.sidenavigationbar;

public final class R$id {
    public static int fl_root_rail = 2131296680;
    public static int navigation_bar_item_active_indicator_view = 2131296947;
    public static int navigation_bar_item_icon_container = 2131296948;
    public static int navigation_bar_item_labels_group_self = 2131296951;
    public static int red_dot = 2131297092;
    public static int tab = 2131297240;
    public static int tool = 2131297299;

    private R$id() {
    }
}
