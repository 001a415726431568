/*
 * Gives int IDs for the copy-writing layouts, from the fragment screens to list items and the
 * embedded panel, each read as a public static field.
 */
package com.oplus.aiwriter.subkit.copywriting;

public final class R$layout {
    public static int copy_writing_fragment_layout = 2131492893;
    public static int copy_writing_input_select_item_layout = 2131492894;
    public static int copywriting_setting_fragment_layout = 2131492895;
    public static int item_app_plaform = 2131493113;
    public static int item_more = 2131493114;
    public static int item_plaform = 2131493115;
    public static int item_type = 2131493119;
    public static int kit_app_platform = 2131493129;
    public static int kit_button_operation_bar = 2131493136;
    public static int kit_embedded_copy_write = 2131493140;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * IDs.
     */
    private R$layout() {
    }
}
