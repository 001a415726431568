/*
 * Lists the view IDs of the excel panels as static ints. button_operation, button_stop_generate
 * and li_bottom have the same values as in the correction and mindmap tables.
 */
package com.oplus.aiwriter.subkit.excel;

public final class R$id {
    public static int button_close = 2131296413;
    public static int button_left = 2131296424;
    public static int button_operation = 2131296428;
    public static int button_right = 2131296431;
    public static int button_stop_generate = 2131296432;
    public static int embedded_bottom_buttons = 2131296634;
    public static int embedded_generate_action_view = 2131296636;
    public static int embedded_operation_bar_layout = 2131296638;
    public static int li_bottom = 2131296839;

    private R$id() {
    }
}
