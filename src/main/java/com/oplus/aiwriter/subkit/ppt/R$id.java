/*
 * Lists the view IDs of the ppt kit as public static ints. They cover topic input, generation
 * controls, template category tabs and pagers, the preview web view, and the loading, retry and
 * server-error views. Values rise with the names, from back_view at 2131296377 to vp_template at
 * 2131297421, with gaps between entries.
 */
package com.oplus.aiwriter.subkit.ppt;

public final class R$id {
    public static int back_view = 2131296377;
    public static int border_view = 2131296387;
    public static int bottom_root = 2131296393;
    public static int btn_generate = 2131296408;
    public static int btn_stop = 2131296409;
    public static int button_export = 2131296418;
    public static int cancel = 2131296436;
    public static int cardView = 2131296443;
    public static int close = 2131296475;
    public static int edit_text = 2131296628;
    public static int fb_change_template = 2131296662;
    public static int fb_edit_outline = 2131296663;
    public static int frame_loading = 2131296693;
    public static int gradient_border_view = 2131296704;
    public static int img = 2131296735;
    public static int img_full_screen = 2131296737;
    public static int img_send = 2131296742;
    public static int img_vp_item = 2131296744;
    /**
     * input_view is 2131296755, the same value as in the copy-writing table.
     */
    public static int input_view = 2131296755;
    public static int iv_change_template = 2131296767;
    public static int iv_scanner = 2131296784;
    public static int kit_loading_text = 2131296803;
    public static int kit_view_loading = 2131296818;
    public static int kit_view_retry = 2131296819;
    public static int kit_view_server_error = 2131296820;
    public static int kit_webview = 2131296821;
    public static int ll_change_template = 2131296850;
    /**
     * ll_content holds 2131296851 both here and in the main-page table; img also matches there, at
     * 2131296735.
     */
    public static int ll_content = 2131296851;
    public static int loading_view = 2131296861;
    public static int message = 2131296902;
    public static int ppt_control = 2131297062;
    public static int pull_up_refresh_loading_view = 2131297073;
    public static int re_back = 2131297081;
    public static int recycler_content = 2131297087;
    public static int recycler_preview = 2131297090;
    /**
     * rootView has the same value, 2131297115, as in the correction table.
     */
    public static int rootView = 2131297115;
    public static int tab_layout = 2131297242;
    public static int textView = 2131297268;
    public static int title = 2131297290;
    public static int top_toolbar = 2131297303;
    public static int tv_change_template = 2131297333;
    public static int tv_error_msg = 2131297337;
    public static int tv_preview = 2131297356;
    public static int view_pager = 2131297411;
    public static int vp_template = 2131297421;

    private R$id() {
    }
}
