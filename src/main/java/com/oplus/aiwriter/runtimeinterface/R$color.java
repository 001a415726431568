/*
 * Static integer identifiers for this package's color entries: button states, kit borders, panel
 * and style-tab colors, polish, primary and secondary button colors and tune colors. Values rise
 * in step with the alphabetical order of the field names, and the private constructor prevents
 * instances.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$color {
    /**
     * button_normal and button_press are adjacent values, 2131099851 and 2131099852, one per state
     * as named.
     */
    public static int button_normal = 2131099851;

    public static int button_press = 2131099852;

    public static int icon_generate_btn_color = 2131102012;

    public static int index_text_color = 2131102014;

    public static int input_color_background = 2131102015;

    /**
     * kit_common_border_a through kit_common_border_f take six consecutive values, 2131102023 to
     * 2131102028.
     */
    public static int kit_common_border_a = 2131102023;

    public static int kit_common_border_b = 2131102024;

    public static int kit_common_border_c = 2131102025;

    public static int kit_common_border_d = 2131102026;

    public static int kit_common_border_e = 2131102027;

    public static int kit_common_border_f = 2131102028;

    public static int mind_map_background = 2131102681;

    /**
     * The panel_ fields from panel_background to panel_transparent take consecutive values
     * 2131102744 through 2131102757, fourteen in all.
     */
    public static int panel_background = 2131102744;

    public static int panel_card_background = 2131102745;

    public static int panel_gray_3 = 2131102746;

    public static int panel_icon_color = 2131102747;

    public static int panel_secondary_action_view_background = 2131102748;

    public static int panel_style_background = 2131102749;

    public static int panel_style_checked_background = 2131102750;

    public static int panel_style_tab_gradient_start = 2131102751;

    public static int panel_style_tab_text = 2131102752;

    public static int panel_style_tab_text_select = 2131102753;

    public static int panel_style_title_text_color = 2131102754;

    public static int panel_text_color = 2131102755;

    public static int panel_text_hint_color = 2131102756;

    public static int panel_transparent = 2131102757;

    /**
     * The seven values between panel_transparent and this field, 2131102758 to 2131102764, are the
     * pick_color fields of the render package's R$color.
     */
    public static int polish_embedded_more_color_background = 2131102765;

    public static int polish_more_color_background = 2131102767;

    public static int primary_button_background_color = 2131102772;

    public static int primary_button_text_color = 2131102773;

    public static int replace_action_background = 2131102783;

    public static int secondary_button_background_color = 2131102792;

    public static int secondary_button_text_color = 2131102793;

    public static int sub_kit_background = 2131102799;

    /**
     * The three tune_ fields hold consecutive values 2131102852 to 2131102854.
     */
    public static int tune_action_background = 2131102852;

    public static int tune_hint_color = 2131102853;

    public static int tune_image_background = 2131102854;

    private R$color() {
    }
}
