/*
 * View identifiers for the snack bar's container, icon, content, sub content and action text, and
 * for the notification snack bar's button, close icon, icon and text layout.
 */
package com.support.snackbar;

public final class R$id {
    public static int bt_notification_snack_bar = 2131296402;
    public static int iv_notification_snack_bar_close = 2131296782;
    public static int iv_notification_snack_bar_icon = 2131296783;
    public static int iv_snack_bar_icon = 2131296786;
    public static int notification_snack_bar_text_layout = 2131296976;
    public static int snack_bar = 2131297194;
    public static int tv_snack_bar_action = 2131297360;
    public static int tv_snack_bar_content = 2131297361;
    public static int tv_snack_bar_sub_content = 2131297362;

    private R$id() {
    }
}
