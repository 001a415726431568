/*
 * Gives IDs for the ppt kit's layouts. These include the generate input, outline and ppt bottom
 * containers, the generate web view, and the template category, content and pager items with their
 * footers. They also include the template preview and scanner fragments and the topic input.
 */
package com.oplus.aiwriter.subkit.ppt;

public final class R$layout {
    public static int ppt_generate_input_container_layout = 2131493230;
    public static int ppt_generate_outline_bottom_container_layout = 2131493231;
    public static int ppt_generate_ppt_bottom_container_layout = 2131493232;
    public static int ppt_generate_webview_layout = 2131493233;
    public static int ppt_outline_template_item = 2131493234;
    public static int ppt_preview_template_viewpager_item = 2131493235;
    public static int ppt_scanner_image_fragment = 2131493236;
    public static int ppt_template_category_item = 2131493237;
    public static int ppt_template_content_footer = 2131493238;
    public static int ppt_template_content_recycler_item = 2131493239;
    public static int ppt_template_preview_fragment = 2131493240;
    public static int ppt_template_recycler_footer = 2131493241;
    /**
     * This is a layout ID, 2131493243, and differs from the drawable of the same name, whose ID is
     * 2131231925.
     */
    public static int ppt_template_view = 2131493242;
    public static int ppt_template_viewpager_footer = 2131493243;
    public static int ppt_template_viewpager_item = 2131493244;
    public static int ppt_topic_input_layout = 2131493245;

    private R$layout() {
    }
}
