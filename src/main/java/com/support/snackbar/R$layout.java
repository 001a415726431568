/*
 * Layout identifiers giving an item layout and a show layout for the plain snack bar and for the
 * notification snack bar.
 */
package com.support.snackbar;

public final class R$layout {
    public static int coui_notification_snack_bar_item = 2131492973;
    public static int coui_notification_snack_bar_show_layout = 2131492974;
    public static int coui_snack_bar_item = 2131493044;
    public static int coui_snack_bar_show_layout = 2131493045;

    private R$layout() {
    }
}
