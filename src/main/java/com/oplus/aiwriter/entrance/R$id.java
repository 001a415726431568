/*
 * Maps view ID names to integer values through public static fields. Code that looks up or tags
 * views reads these by name. The class carries no logic and cannot be instantiated.
 */
package com.oplus.aiwriter.entrance;

public final class R$id {
    public static int GuideDescription = 2131296261;
    public static int GuideImage = 2131296262;
    /**
     * app_bar_layout (2131296362) and appbar_layout (2131296363) are distinct IDs. A lookup by one
     * will not match a view tagged with the other.
     */
    public static int app_bar_layout = 2131296362;
    public static int appbar_layout = 2131296363;
    public static int btn_switch = 2131296410;
    public static int buttonPanel = 2131296411;
    public static int capsule_cancel = 2131296439;
    public static int capsule_icon = 2131296440;
    public static int capsule_title = 2131296441;
    public static int card_view = 2131296447;
    public static int contentLayout = 2131296494;
    public static int coordinator = 2131296501;
    public static int coui_dialog_button_divider_1 = 2131296531;
    public static int coui_dialog_button_divider_2 = 2131296532;
    public static int divider_line = 2131296607;
    public static int effectView = 2131296631;
    public static int empty_view = 2131296640;
    public static int error_view_group = 2131296653;
    public static int fragment_container = 2131296690;
    /**
     * full_loading_loadingView and full_loading_loadingView3 are separate consecutive IDs, not
     * aliases of each other.
     */
    public static int full_loading_loadingView = 2131296695;
    public static int full_loading_loadingView3 = 2131296696;
    public static int image_shadow_bg = 2131296734;
    public static int img_logo = 2131296739;
    public static int indicator = 2131296748;
    public static int item_divider = 2131296762;
    public static int layout_loading = 2131296833;
    public static int loading_container = 2131296860;
    public static int preference = 2131297063;
    public static int preference_header = 2131297065;
    public static int privacy_policy = 2131297067;
    public static int recycler_view = 2131297091;
    /**
     * scrollView (2131297131) and scrollview (2131297139) differ only in case but hold different
     * values. Renaming one to match the other would merge two distinct IDs.
     */
    public static int scrollView = 2131297131;
    public static int scrollview = 2131297139;
    public static int single_capsule_container = 2131297177;
    public static int toolbar = 2131297300;
    public static int tv_content = 2131297334;
    public static int tv_name = 2131297350;
    public static int viewpager = 2131297417;
    public static int webView = 2131297424;

    /**
     * The private constructor prevents instantiation of this holder of static fields.
     */
    private R$id() {
    }
}
