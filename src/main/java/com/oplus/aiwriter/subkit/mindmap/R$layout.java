/*
 * Gives IDs for the three mind-map layouts: the kit view, its operation bar and the map layout.
 */
package com.oplus.aiwriter.subkit.mindmap;

public final class R$layout {
    public static int mind_map_kit_button_operation_bar = 2131493186;
    public static int mind_map_kit_view = 2131493187;
    public static int mind_map_layout = 2131493188;

    private R$layout() {
    }
}
