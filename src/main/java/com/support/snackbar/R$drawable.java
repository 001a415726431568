/*
 * Drawable identifiers for the snack bar background, the notification close icon and the support
 * menu item cover. They also include the menu's cancel and save icons, each with a normal entry, a
 * disabled entry and an entry with no suffix.
 */
package com.support.snackbar;

public final class R$drawable {
    public static int coui_menu_ic_cancel = 2131231548;
    public static int coui_menu_ic_cancel_disable = 2131231549;
    public static int coui_menu_ic_cancel_normal = 2131231550;
    public static int coui_menu_ic_save = 2131231553;
    public static int coui_menu_ic_save_disable = 2131231554;
    public static int coui_menu_ic_save_normal = 2131231555;
    public static int coui_snack_bar_background = 2131231635;
    public static int coui_support_menu_item_cover = 2131231644;
    public static int notification_snackbar_close = 2131231903;

    private R$drawable() {
    }
}
