/*
 * Maps animation resource names to integer IDs through public static fields, which callers read by
 * name.
 */
package com.oplus.aiwriter.entrance;

public final class R$anim {
    public static int activity_exit_no_alpha = 2130771980;
    public static int activity_exit_no_anim = 2130771981;
    public static int anim_float_bubble_enter = 2130771990;
    public static int anim_float_bubble_exit = 2130771991;
    public static int dialog_center_enter = 2130772067;
    public static int dialog_center_exit = 2130772068;
    public static int dialog_enter = 2130772069;
    public static int dialog_exit = 2130772070;
    public static int user_to_know_alert_enter = 2130772090;

    /**
     * The private constructor keeps the class from being instantiated, so only its static fields
     * are used.
     */
    private R$anim() {
    }
}
