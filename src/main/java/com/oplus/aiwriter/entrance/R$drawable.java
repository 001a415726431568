/*
 * Maps drawable resource names to integer IDs through public static fields, which callers read by
 * name.
 */
package com.oplus.aiwriter.entrance;

public final class R$drawable {
    public static int entrance_adjust_table = 2131231687;
    public static int entrance_coui_window_background_with_card_selector = 2131231688;
    public static int entrance_float_cancel = 2131231691;
    /**
     * The _night variant has its own ID, one above the plain field (2131231692 against
     * 2131231691). This class stores both values and does not choose between them.
     */
    public static int entrance_float_cancel_night = 2131231692;
    public static int entrance_intelligent_help = 2131231693;
    public static int entrance_intelligent_help_fold = 2131231694;
    public static int ic_launcher_background = 2131231764;
    public static int ic_launcher_foreground = 2131231765;
    public static int multilingual_dot = 2131231891;

    private R$drawable() {
    }
}
