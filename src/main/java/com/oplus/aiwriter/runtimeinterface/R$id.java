/*
 * Static integer identifiers for view entries: activity and panel containers, buttons, kit panel
 * parts such as loading, error, input and web views, network error views, and text and divider
 * views. Values rise with the alphabetical order of the field names, and the render package's R$id
 * values slot into the same order. The private constructor prevents instances.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$id {
    /**
     * The three activity_ identifiers, for the bottom sheet container, panel root container and
     * root view, fall within 2131296336 to 2131296339.
     */
    public static int activity_bottom_sheet_container = 2131296336;

    public static int activity_panel_root_container = 2131296338;

    public static int activity_root_view = 2131296339;

    public static int back = 2131296376;

    public static int bottom_content = 2131296392;

    public static int btn_floating = 2131296407;

    /**
     * The button_ identifiers run in name order from button_close at 2131296413 to button_tune at
     * 2131296433.
     */
    public static int button_close = 2131296413;

    public static int button_copy = 2131296414;

    public static int button_edit = 2131296416;

    public static int button_export = 2131296418;

    /**
     * Generate button action.
     */
    public static int button_generate = 2131296419;

    public static int button_layout = 2131296421;

    /**
     * button_left and button_right, 2131296424 and 2131296431, are distinct from left_button and
     * right_button, 2131296837 and 2131297103.
     */
    public static int button_left = 2131296424;

    public static int button_next = 2131296426;

    public static int button_previous = 2131296429;

    public static int button_retry = 2131296430;

    public static int button_right = 2131296431;

    /**
     * Tune button action.
     */
    public static int button_tune = 2131296433;

    public static int cancel = 2131296436;

    public static int checkbox_password = 2131296462;

    public static int control_index_bar = 2131296500;

    public static int coui_recycler_view = 2131296553;

    /**
     * view "dot_jump_loading_view".
     */
    public static int dot_jump_loading_view = 2131296608;

    /**
     * The render package's download identifier, 2131296609, falls between dot_jump_loading_view
     * and this field in the shared order.
     */
    public static int edittext_container = 2131296630;

    public static int embedded_card_view = 2131296635;

    public static int embedded_layout = 2131296637;

    public static int expand = 2131296655;

    public static int fl_modify_generate = 2131296678;

    public static int float_container = 2131296682;

    public static int floating_toolbar_menu_item_text = 2131296687;

    public static int fragment_container = 2131296690;

    public static int fragment_toolbar = 2131296692;

    /**
     * generate_btn, 2131296698, is a separate identifier from button_generate, 2131296419.
     */
    public static int generate_btn = 2131296698;

    public static int header_container = 2131296715;

    public static int horizontal = 2131296723;

    public static int image_shadow_bg = 2131296734;

    public static int input_count = 2131296751;

    public static int input_linear_layout = 2131296754;

    public static int iv_export_picture = 2131296769;

    /**
     * kit_base_panel_root and kit_base_web_panel_root are adjacent values, 2131296791 and
     * 2131296792.
     */
    public static int kit_base_panel_root = 2131296791;

    public static int kit_base_web_panel_root = 2131296792;

    public static int kit_embedded_generate_control_bar_layout = 2131296793;

    /**
     * view "kit_embedded_primary_operation_bar_layout".
     */
    public static int kit_embedded_primary_operation_bar_layout = 2131296794;

    public static int kit_float_layout = 2131296796;

    public static int kit_input_back = 2131296797;

    public static int kit_input_cl = 2131296798;

    public static int kit_input_edit_text = 2131296799;

    public static int kit_list_view = 2131296801;

    /**
     * The kit_panel_ identifiers cover loading, its text, the operation bar and the server error
     * view with its message and retry, spanning 2131296805 to 2131296811.
     */
    public static int kit_panel_loading = 2131296805;

    public static int kit_panel_loading_text = 2131296806;

    public static int kit_panel_operation_bar = 2131296807;

    public static int kit_panel_server_error = 2131296809;

    public static int kit_panel_server_error_msg = 2131296810;

    public static int kit_panel_server_error_retry = 2131296811;

    public static int kit_split_layout = 2131296816;

    public static int kit_webview = 2131296821;

    /**
     * language2 sorts after kit_webview by name, so it takes the next larger value listed,
     * 2131296824.
     */
    public static int language2 = 2131296824;

    public static int left_button = 2131296837;

    public static int linearlayout_container = 2131296844;

    public static int ll_main = 2131296854;

    /**
     * Primary operation bar.
     */
    public static int ll_panel_primary_operation_bar = 2131296856;

    public static int modify_input = 2131296914;

    public static int modify_panel_style_title = 2131296915;

    /**
     * The three no_network_ identifiers, animation, retry and title, take consecutive values
     * 2131296965 to 2131296967; panel_no_network_root, 2131297023, is a separate field.
     */
    public static int no_network_anim_view = 2131296965;

    public static int no_network_retry = 2131296966;

    public static int no_network_text_title = 2131296967;

    /**
     * The panel_ identifiers span 2131297011 to 2131297028, ordered by name from panel_anim_id to
     * panel_watermark.
     */
    public static int panel_anim_id = 2131297011;

    public static int panel_background_view = 2131297012;

    public static int panel_bottom_container = 2131297013;

    public static int panel_bottom_sheet_layout = 2131297014;

    public static int panel_container = 2131297015;

    public static int panel_coordinator_layout = 2131297018;

    public static int panel_drag_bar = 2131297019;

    public static int panel_input_style_in_list = 2131297020;

    public static int panel_input_style_tab_style = 2131297021;

    public static int panel_input_style_tab_style_area = 2131297022;

    public static int panel_no_network_root = 2131297023;

    public static int panel_result_tip_textview = 2131297026;

    /**
     * Panel tool bar layout.
     */
    public static int panel_tool_bar = 2131297027;

    public static int panel_watermark = 2131297028;

    /**
     * recyclerView, 2131297086, is distinct from coui_recycler_view, 2131296553; the render
     * package's progress, 2131297068, sorts just before it.
     */
    public static int recyclerView = 2131297086;

    public static int result_reference_area = 2131297098;

    public static int right_button = 2131297103;

    public static int rootView = 2131297115;

    public static int seek_bar = 2131297154;

    public static int single_card = 2131297178;

    public static int split_line = 2131297208;

    public static int text_index = 2131297273;

    public static int text_input_error = 2131297275;

    /**
     * This title, 2131297290, is a view identifier and differs from the title attribute in R$attr,
     * 2130970798.
     */
    public static int title = 2131297290;

    /**
     * The two topic_writing_container_edge identifiers, bottom and top, are adjacent at 2131297311
     * and 2131297312.
     */
    public static int topic_writing_container_edge_bottom = 2131297311;

    public static int topic_writing_container_edge_top = 2131297312;

    public static int transparent_text = 2131297330;

    public static int tv_export_text = 2131297338;

    /**
     * tv_tile and tv_title are distinct fields, 2131297367 and 2131297369.
     */
    public static int tv_tile = 2131297367;

    public static int tv_title = 2131297369;

    public static int tv_value = 2131297370;

    public static int vertical = 2131297403;

    public static int view_divider = 2131297409;

    private R$id() {
    }
}
