/*
 * Holds int IDs for four main-page color resources, covering the office background and border and
 * the item press state.
 */
package com.oplus.aiwriter.subkit.mainpage;

public final class R$color {
    public static int kit_main_page_border_office = 2131102043;
    public static int kit_main_page_item_press = 2131102044;
    public static int office_bg = 2131102742;
    public static int office_border = 2131102743;

    private R$color() {
    }
}
