/*
 * Lists the view IDs of the copy-writing screens, one int field per name, so code can find
 * buttons, lists and containers by number. Several of these values also appear in other packages'
 * ID tables.
 */
package com.oplus.aiwriter.subkit.copywriting;

public final class R$id {
    /**
     * Values rise as the names go on, but they skip numbers: button_generate is 2131296419 and
     * button_more is 2131296425. An ID therefore can't be worked out by adding one to its
     * neighbour.
     */
    public static int button_generate = 2131296419;
    public static int button_more = 2131296425;
    public static int button_normal = 2131296427;
    public static int card_result = 2131296446;
    public static int close_button = 2131296476;
    public static int container_root = 2131296491;
    public static int copy_writing_input_generate = 2131296502;
    public static int copy_writing_list = 2131296503;
    public static int copy_writing_operation_bar = 2131296504;
    public static int copy_writing_operation_container = 2131296505;
    public static int embedded_panel_generate = 2131296639;
    /**
     * Same value, 2131296658, as export_button in the correction ID table.
     */
    public static int export_button = 2131296658;
    public static int img_center = 2131296736;
    public static int input_bottom = 2131296750;
    public static int input_view = 2131296755;
    public static int insert_button = 2131296756;
    public static int item_root = 2131296764;
    public static int kit_expression = 2131296795;
    public static int kit_recycler_view = 2131296813;
    public static int kit_scroll_view = 2131296814;
    public static int kit_style_recycler_view = 2131296817;
    public static int kit_word = 2131296822;
    public static int left_button = 2131296837;
    /**
     * The value 2131296839 also appears as li_bottom in the correction, excel and mindmap tables.
     */
    public static int li_bottom = 2131296839;
    public static int ll_panel_primary_operation_bar = 2131296856;
    public static int menu_back = 2131296898;
    public static int menu_cancel = 2131296899;
    public static int panel_result_root = 2131297025;
    public static int replace_button = 2131297094;
    public static int result_bottom_layout = 2131297097;
    public static int right_button = 2131297103;
    public static int sheet_content = 2131297170;
    public static int sure_insert_button = 2131297237;
    public static int topic_icon = 2131297305;
    public static int topic_title = 2131297309;
    public static int tv_small_title = 2131297359;
    public static int tv_title = 2131297369;

    private R$id() {
    }
}
