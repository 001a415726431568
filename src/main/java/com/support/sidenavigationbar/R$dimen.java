/*
 * Dimension resource identifiers that size and space the navigation rail, the side navigation bar
 * and its items, the badge dot, the side pane layout and the sliding pane. Each field is only a
 * key. The actual length is resolved through Android resources, so one key can give different
 * sizes on different screens.
 */
package com.support.sidenavigationbar;

public final class R$dimen {
    /**
     * Rail spacing keys cover vertical and top and bottom margins, two divider heights, the icon
     * and text margins, and a minimum width.
     */
    public static int coui_navigation_margin_vertical = 2131166078;
    public static int coui_navigation_rail_divider_height = 2131166087;
    public static int coui_navigation_rail_item_icon_margin = 2131166088;
    public static int coui_navigation_rail_margin_bottom = 2131166090;
    public static int coui_navigation_rail_margin_top = 2131166091;
    public static int coui_navigation_rail_min_width = 2131166092;
    public static int coui_navigation_rail_root_view_divider_height = 2131166093;
    public static int coui_navigation_rail_text_margin_top = 2131166094;
    /**
     * The side navigation bar's width bounds come as a separate minimum key and maximum key.
     */
    public static int coui_side_navigation_bar_max_width = 2131166397;
    public static int coui_side_navigation_bar_min_width = 2131166398;
    public static int coui_side_navigation_drawer_divider_width = 2131166399;
    public static int coui_side_navigation_icon_size = 2131166400;
    public static int coui_side_navigation_item_background_radius = 2131166401;
    /**
     * The item gap and its half gap are stored as two keys, so code here never derives one from
     * the other.
     */
    public static int coui_side_navigation_item_gap = 2131166402;
    public static int coui_side_navigation_item_half_gap = 2131166403;
    public static int coui_side_navigation_rail_item_text_size = 2131166404;
    /**
     * Badge offsets use one plain offset, plus separate horizontal and vertical offsets for the
     * dot variant that shows a number.
     */
    public static int coui_side_navigation_red_dot_offset = 2131166405;
    public static int coui_side_navigation_red_dot_with_number_horizontal_offset = 2131166406;
    public static int coui_side_navigation_red_dot_with_number_vertical_offset = 2131166407;
    public static int coui_side_navigation_shadow_height = 2131166408;
    /**
     * These keys set the side pane layout's icon start and top margins, padding and size, and its
     * toolbar start margin.
     */
    public static int coui_side_pane_layout_icon_margin_start = 2131166409;
    public static int coui_side_pane_layout_icon_margin_top = 2131166410;
    public static int coui_side_pane_layout_icon_padding = 2131166411;
    public static int coui_side_pane_layout_icon_size = 2131166412;
    public static int coui_side_pane_layout_toolbar_margin_start = 2131166413;
    public static int coui_sliding_pane_width = 2131166424;

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private R$dimen() {
    }
}
