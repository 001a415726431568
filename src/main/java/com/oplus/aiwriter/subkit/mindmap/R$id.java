/*
 * Lists the view IDs of the mind-map kit, including its export and insert buttons and its
 * operation bars. button_operation, button_stop_generate, li_bottom and
 * ll_panel_primary_operation_bar match values in other kits' tables.
 */
package com.oplus.aiwriter.subkit.mindmap;

public final class R$id {
    public static int button_operation = 2131296428;
    public static int button_stop_generate = 2131296432;
    public static int kit_panel_secondary_bar = 2131296808;
    public static int li_bottom = 2131296839;
    public static int ll_panel_primary_operation_bar = 2131296856;
    public static int mindMapLayout = 2131296907;
    public static int mind_map_export_button = 2131296908;
    public static int mind_map_export_button_middle = 2131296909;
    public static int mind_map_insert_button = 2131296910;
    public static int operation_bar_group = 2131297001;
    public static int vi_line = 2131297406;

    private R$id() {
    }
}
