/*
 * Maps each copy-writing drawable name (borders, selectors and an icon) to an int ID that code
 * reads as a static field. The fields are public static but not final, so they are not
 * compile-time constants and cannot be switch case labels.
 */
package com.oplus.aiwriter.subkit.copywriting;

public final class R$drawable {
    public static int border_blue = 2131231376;
    public static int border_full_yellow = 2131231377;
    public static int border_green = 2131231378;
    public static int border_oval = 2131231379;
    public static int border_red = 2131231380;
    public static int border_yellow = 2131231381;
    public static int copy_writing_select_item_bg = 2131231397;
    public static int ic_tiktok = 2131231790;
    public static int no_border = 2131231893;
    public static int select_app_platform_blue = 2131231936;
    public static int select_app_platform_green = 2131231937;
    public static int select_app_platform_red = 2131231938;
    public static int select_app_platform_yellow = 2131231939;
    public static int select_write_style = 2131231940;
    public static int select_write_style_yellow = 2131231941;
    public static int write_background_border = 2131231979;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * IDs.
     */
    private R$drawable() {
    }
}
