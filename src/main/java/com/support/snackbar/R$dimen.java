/*
 * Dimension resource identifiers for laying out the plain snack bar, the notification snack bar
 * and the support menu. Each field is a key that code hands to Android resources to get a length
 * for the current configuration. Many keys differ only by a layout case, such as single or
 * multiple lines, horizontal arrangement, an icon being present, or a tiny variant. A layout
 * change for one case may therefore need a different key than its neighbour.
 */
package com.support.snackbar;

public final class R$dimen {
    /**
     * Notification snack bar keys set the close button's start, end and top position, its width
     * and padding, the icon widths and heights for horizontal and vertical arrangements, the icon
     * end spacing, the layout end margin and the sub content top spacing.
     */
    public static int coui_notification_snack_bar_close_end = 2131166103;
    public static int coui_notification_snack_bar_close_padding = 2131166104;
    public static int coui_notification_snack_bar_close_start = 2131166105;
    public static int coui_notification_snack_bar_close_top = 2131166106;
    public static int coui_notification_snack_bar_close_width = 2131166107;
    public static int coui_notification_snack_bar_horizontal_icon_height = 2131166108;
    public static int coui_notification_snack_bar_horizontal_icon_width = 2131166109;
    public static int coui_notification_snack_bar_icon_end = 2131166110;
    public static int coui_notification_snack_bar_icon_width = 2131166111;
    public static int coui_notification_snack_bar_layout_margin_end = 2131166112;
    public static int coui_notification_snack_bar_sub_content_top = 2131166113;
    public static int coui_notification_snack_bar_vertical_icon_height = 2131166114;
    public static int coui_notification_snack_bar_vertical_icon_width = 2131166115;
    /**
     * Action margins are split by multiple versus single lines, horizontal arrangement and a tiny
     * variant, with their own start and end margins, a maximum width and two multi-line interval
     * keys.
     */
    public static int coui_snack_bar_action_margin_bottom_multi_lines = 2131166430;
    public static int coui_snack_bar_action_margin_bottom_multi_lines_tiny = 2131166431;
    public static int coui_snack_bar_action_margin_bottom_single_lines_tiny = 2131166432;
    public static int coui_snack_bar_action_margin_horizontal_end = 2131166433;
    public static int coui_snack_bar_action_margin_horizontal_start = 2131166434;
    public static int coui_snack_bar_action_margin_top_horizontal = 2131166435;
    public static int coui_snack_bar_action_margin_top_horizontal_tiny = 2131166436;
    public static int coui_snack_bar_action_margin_top_multi_lines = 2131166437;
    public static int coui_snack_bar_action_margin_vertical = 2131166438;
    public static int coui_snack_bar_action_max_width = 2131166439;
    public static int coui_snack_bar_action_multi_line_content_long_interval = 2131166440;
    public static int coui_snack_bar_action_multi_line_interval = 2131166441;
    public static int coui_snack_bar_action_padding_tiny = 2131166442;
    public static int coui_snack_bar_background_radius = 2131166443;
    public static int coui_snack_bar_button_width = 2131166444;
    /**
     * Child horizontal margins have start and end keys for the with-icon and no_icon cases.
     * Vertical margins have plain, multi-line, multi-line bottom and tiny keys.
     */
    public static int coui_snack_bar_child_margin_horizontal_end = 2131166445;
    public static int coui_snack_bar_child_margin_horizontal_no_icon_end = 2131166446;
    public static int coui_snack_bar_child_margin_horizontal_no_icon_start = 2131166447;
    public static int coui_snack_bar_child_margin_horizontal_start = 2131166448;
    public static int coui_snack_bar_child_margin_vertical = 2131166449;
    public static int coui_snack_bar_child_margin_vertical_multi_lines = 2131166450;
    public static int coui_snack_bar_child_margin_vertical_multi_lines_bottom = 2131166451;
    public static int coui_snack_bar_child_margin_vertical_tiny = 2131166452;
    public static int coui_snack_bar_context_margin_start_with_icon = 2131166453;
    /**
     * Icon width, height and horizontal top margin are kept apart from the content start margin
     * used when an icon is present.
     */
    public static int coui_snack_bar_icon_height = 2131166476;
    public static int coui_snack_bar_icon_margin_top_horizontal = 2131166477;
    public static int coui_snack_bar_icon_width = 2131166478;
    public static int coui_snack_bar_layout_margin_tiny = 2131166479;
    public static int coui_snack_bar_margin_bottom = 2131166480;
    public static int coui_snack_bar_max_width = 2131166482;
    public static int coui_snack_bar_off_screen_width_offset = 2131166512;
    public static int coui_snack_bar_padding_ver = 2131166513;
    /**
     * There are two radius keys, a general one and one for single line content, next to the
     * separate background radius key above.
     */
    public static int coui_snack_bar_radius = 2131166514;
    public static int coui_snack_bar_radius_single_line = 2131166515;
    public static int coui_snack_bar_shadow_size = 2131166516;
    public static int coui_snack_bar_width = 2131166519;
    /**
     * Support menu keys cover item height, width and text size, menu and view paddings, text
     * padding, the text maximum length and the overall menu width.
     */
    public static int coui_support_menu_item_height = 2131166560;
    public static int coui_support_menu_item_textsize = 2131166561;
    public static int coui_support_menu_item_width = 2131166562;
    public static int coui_support_menu_padding_bottom = 2131166563;
    public static int coui_support_menu_padding_top = 2131166564;
    public static int coui_support_menu_text_max_length = 2131166565;
    public static int coui_support_menu_text_padding_side = 2131166566;
    public static int coui_support_menu_text_padding_top = 2131166567;
    public static int coui_support_menu_view_padding_bottom = 2131166568;
    public static int coui_support_menu_width = 2131166569;

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private R$dimen() {
    }
}
