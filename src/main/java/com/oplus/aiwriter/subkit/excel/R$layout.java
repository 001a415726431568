/*
 * Gives IDs for the excel layouts: the embedded and panel kit views, the bottom bar and the panel
 * action view.
 */
package com.oplus.aiwriter.subkit.excel;

public final class R$layout {
    public static int excel_embedded_bottom_operation_bar = 2131493098;
    public static int excel_embedded_kit_view = 2131493099;
    public static int excel_panel_kit_view = 2131493100;
    public static int kit_panel_excel_action_view = 2131493149;

    private R$layout() {
    }
}
