/*
 * Lists the view IDs of the correction screens as static ints. Several match other tables:
 * button_operation and button_stop_generate equal the excel and mindmap values, and left_button,
 * right_button, export_button and li_bottom equal the copy-writing ones.
 */
package com.oplus.aiwriter.subkit.correction;

public final class R$id {
    public static int button_operation = 2131296428;
    public static int button_stop_generate = 2131296432;
    public static int correction_button_close = 2131296506;
    public static int correction_button_left = 2131296507;
    public static int correction_button_right = 2131296508;
    public static int correction_embedded_operation_bar_layout = 2131296509;
    public static int correction_export_button = 2131296510;
    public static int embedded_card_view = 2131296635;
    public static int export_button = 2131296658;
    public static int kit_embedded_primary_operation_bar_layout = 2131296794;
    public static int left_button = 2131296837;
    public static int li_bottom = 2131296839;
    public static int right_button = 2131297103;
    public static int rootView = 2131297115;

    private R$id() {
    }
}
