/*
 * Lists the view IDs of the main page's grid, list and office items as static ints. tv_title, img
 * and ll_content share their values with the same names in other kits' tables; for example,
 * tv_title is 2131297369 both here and in copy-writing.
 */
package com.oplus.aiwriter.subkit.mainpage;

public final class R$id {
    public static int card_list_item = 2131296445;
    public static int grid_item_img = 2131296708;
    public static int grid_item_txt = 2131296709;
    public static int img = 2131296735;
    public static int img_new = 2131296740;
    public static int img_theme_writing = 2131296743;
    public static int item_img = 2131296763;
    public static int item_txt = 2131296766;
    public static int kit_linear_layout = 2131296800;
    public static int kit_ll_office = 2131296802;
    public static int kit_office_scrollview = 2131296804;
    public static int kit_recycler_office = 2131296812;
    public static int ll_content = 2131296851;
    public static int recycler_item_img = 2131297088;
    public static int recycler_item_tv = 2131297089;
    public static int tv_content = 2131297334;
    public static int tv_title = 2131297369;

    private R$id() {
    }
}
