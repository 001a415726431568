/*
 * Static integer identifiers for drawable entries: aiwriter backgrounds and icons, button and
 * state backgrounds, action, expression and word icons, kit input and loading visuals, and menu,
 * edit-text and tab shapes. Values rise with the field order, which follows the names
 * alphabetically, and the private constructor prevents instances.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$drawable {
    /**
     * ai copy writing more background.
     */
    public static int ai_copy_writing_more_background = 2131231349;

    /**
     * drawable resource "aiwriter_adjust_select".
     */
    public static int aiwriter_adjust_select = 2131231351;

    /**
     * panel style checked background.
     */
    public static int aiwriter_background_panel_style_checked = 2131231352;

    /**
     * The write_style background pair, normal then selected, takes consecutive values 2131231353
     * and 2131231354.
     */
    public static int aiwriter_background_write_style_normal = 2131231353;

    public static int aiwriter_background_write_style_selected = 2131231354;

    public static int aiwriter_embedded_adjust_select = 2131231355;

    public static int aiwriter_ic_action_background = 2131231356;

    public static int aiwriter_ic_control_background = 2131231357;

    /**
     * aiwriter_ic_copy, aiwriter_ic_copy_bg and aiwriter_ic_copy_finish are three consecutive
     * values, 2131231358 to 2131231360.
     */
    public static int aiwriter_ic_copy = 2131231358;

    public static int aiwriter_ic_copy_bg = 2131231359;

    public static int aiwriter_ic_copy_finish = 2131231360;

    public static int aiwriter_ic_edit = 2131231361;

    public static int aiwriter_ic_export = 2131231362;

    /**
     * icon for last.
     */
    public static int aiwriter_ic_last = 2131231363;

    /**
     * The disabled variant directly follows aiwriter_ic_last, 2131231364 after 2131231363.
     */
    public static int aiwriter_ic_last_disable = 2131231364;

    public static int aiwriter_ic_next = 2131231365;

    public static int aiwriter_ic_regenerate = 2131231366;

    /**
     * drawable resource "aiwriter_ic_regenerate_with_bg".
     */
    public static int aiwriter_ic_regenerate_with_bg = 2131231367;

    /**
     * drawable resource "aiwriter_input_modify_action_bg".
     */
    public static int aiwriter_input_modify_action_bg = 2131231368;

    /**
     * drawable resource "aiwriter_topic_container_edge".
     */
    public static int aiwriter_topic_container_edge = 2131231369;

    /**
     * The three background_state fields run 2131231372 to 2131231374: base name first, then
     * normal, then pressed.
     */
    public static int background_state = 2131231372;

    public static int background_state_normal = 2131231373;

    public static int background_state_pressed = 2131231374;

    public static int button_background = 2131231390;

    public static int cursor_color = 2131231676;

    public static int custom_seekbar_progress = 2131231677;

    /**
     * drawable resource "floating_menu_item_background_material".
     */
    public static int floating_menu_item_background_material = 2131231720;

    /**
     * This value, 2131231721, directly follows floating_menu_item_background_material; the render
     * package's file_not_exist, 2131231719, sits just before both.
     */
    public static int floating_popup_bg_text_select_main = 2131231721;

    public static int ic_action_close = 2131231722;

    /**
     * icon for embedded stop.
     */
    public static int ic_action_embedded_stop = 2131231723;

    /**
     * icon for action stop.
     */
    public static int ic_action_generate_stop = 2131231724;

    public static int ic_action_translate = 2131231725;

    /**
     * The three ic_action_tune fields, plain, disabled and with background, take consecutive
     * values 2131231726 to 2131231728.
     */
    public static int ic_action_tune = 2131231726;

    public static int ic_action_tune_disable = 2131231727;

    public static int ic_action_tune_with_bg = 2131231728;

    /**
     * ic_expression and ic_expression_more are adjacent, 2131231756 and 2131231757, like ic_words
     * and ic_words_more further down.
     */
    public static int ic_expression = 2131231756;

    public static int ic_expression_more = 2131231757;

    public static int ic_generate_stop = 2131231758;

    /**
     * The two ic_kit_view fields, loading and server error, hold 2131231762 and 2131231763.
     */
    public static int ic_kit_view_loading = 2131231762;

    public static int ic_kit_view_server_error = 2131231763;

    /**
     * icon for no style.
     */
    public static int ic_style_none = 2131231788;

    /**
     * icon for words.
     */
    public static int ic_words = 2131231795;

    public static int ic_words_more = 2131231796;

    public static int icon_copy_writing_ai = 2131231797;

    /**
     * The three kit_input fields run consecutively from 2131231808 to 2131231810.
     */
    public static int kit_input_back_icon = 2131231808;

    public static int kit_input_btn_text_color = 2131231809;

    public static int kit_input_view_bg = 2131231810;

    public static int menu_background = 2131231853;

    public static int runtime_interface_loading_bg = 2131231933;

    public static int runtime_menu_divider_with_margin = 2131231934;

    public static int shape_edittext_area = 2131231942;

    /**
     * shape_tab_bg, 2131231943, is directly followed by the render package's
     * skin_panel_download_icon, 2131231944.
     */
    public static int shape_tab_bg = 2131231943;

    public static int text_polish_more_background = 2131231956;

    private R$drawable() {
    }
}
