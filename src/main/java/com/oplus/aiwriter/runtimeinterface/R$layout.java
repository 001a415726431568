/*
 * Static integer identifiers for layout entries: the wrap-content fragment, the floating
 * text-select popup menu, kit base fragments with their error and loading layouts, kit action
 * views, operation bars, export popups, recycler and seek bar views, the modify input view and the
 * runtime activity container. Values rise with name order, and the private constructor prevents
 * instances.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$layout {
    public static int base_wrap_conent_fragment_layout = 2131492892;

    public static int floating_popup_menu_text_select_button = 2131493108;

    public static int floating_popup_menu_text_select_main = 2131493109;

    public static int kit_ai_generation_reference = 2131493128;

    public static int kit_base_embedded_fragment_layout = 2131493130;

    /**
     * The three kit_base_panel_fragment layouts, error, main and loading, hold consecutive values
     * 2131493131 to 2131493133.
     */
    public static int kit_base_panel_fragment_error_layout = 2131493131;

    /**
     * base kit panel fragment layout.
     */
    public static int kit_base_panel_fragment_layout = 2131493132;

    public static int kit_base_panel_fragment_loading_layout = 2131493133;

    /**
     * recycler panel fragment layout.
     */
    public static int kit_base_recycler_panel_fragment_layout = 2131493134;

    /**
     * web panel fragment layout.
     */
    public static int kit_base_web_panel_fragment_layout = 2131493135;

    /**
     * Embedded generate action view.
     */
    public static int kit_embedded_generate_action_view = 2131493141;

    /**
     * Embedded primary operation bar view.
     */
    public static int kit_embedded_primary_operation_bar = 2131493142;

    public static int kit_error_network = 2131493143;

    public static int kit_export_type_popup_window = 2131493144;

    public static int kit_float_recyler_view = 2131493145;

    public static int kit_input_generate_view_layout = 2131493146;

    /**
     * Input modify action view.
     */
    public static int kit_input_modify_action_view = 2131493147;

    public static int kit_item_export_type = 2131493148;

    public static int kit_panel_modify_action_view = 2131493150;

    /**
     * This bar and its reply_chat variant are adjacent, 2131493151 and 2131493152.
     */
    public static int kit_panel_secondary_operation_bar = 2131493151;

    /**
     * Secondary operation bar for reply chat.
     */
    public static int kit_panel_secondary_operation_bar_reply_chat = 2131493152;

    public static int kit_recyler_view = 2131493153;

    public static int kit_seek_bar = 2131493154;

    public static int kit_style_modify_action_view = 2131493155;

    public static int modify_input_view = 2131493190;

    /**
     * This is the largest value here; the render package's skin_board_item, 2131493267, is larger
     * still and sorts after it by name.
     */
    public static int runtime_activity_container_layout = 2131493263;

    private R$layout() {
    }
}
