/*
 * Color resource identifiers for the snack bar's background, shadow and action text, and for the
 * support menu's icon and text colors. Values are resolved through Android resources, not fixed
 * here.
 */
package com.support.snackbar;

public final class R$color {
    public static int coui_menu_icon_color = 2131101714;
    /**
     * The action text has a plain color, separate enabled and disabled colors, and a selector key,
     * so each state has its own entry.
     */
    public static int coui_snack_bar_action_text_color = 2131101898;
    public static int coui_snack_bar_action_text_disable = 2131101899;
    public static int coui_snack_bar_action_text_enable = 2131101900;
    public static int coui_snack_bar_action_text_selector = 2131101901;
    public static int coui_snack_bar_background = 2131101902;
    public static int coui_snack_bar_background_color = 2131101903;
    public static int coui_snack_bar_background_shadow_color = 2131101904;
    public static int coui_support_menu_textcolor_normal = 2131101912;
    public static int coui_support_menu_textcolor_select = 2131101913;
    public static int icon_tint = 2131102013;

    private R$color() {
    }
}
