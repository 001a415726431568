/*
 * Maps the ppt kit's drawables to int IDs: input icons such as send, full-screen and zoom-out,
 * export menu icons, template borders and placeholders, and input backgrounds for one and for
 * multiple lines. The fields are public static and not final, so each read returns the current
 * value.
 */
package com.oplus.aiwriter.subkit.ppt;

public final class R$drawable {
    public static int ppt_export_menu_icon = 2131231912;
    public static int ppt_generate_change_template = 2131231913;
    public static int ppt_generate_edit_outline = 2131231914;
    public static int ppt_input_full_screen_icon = 2131231915;
    public static int ppt_input_send_icon = 2131231916;
    public static int ppt_input_zoom_out_icon = 2131231917;
    public static int ppt_outline_preview_border = 2131231918;
    public static int ppt_pdf_export_menu_icon = 2131231919;
    public static int ppt_preview_template_back = 2131231920;
    public static int ppt_template_category_bg = 2131231921;
    /**
     * The normal and select template borders have two separate IDs, 2131231922 and 2131231923, so
     * they are distinct resources.
     */
    public static int ppt_template_content_border_normal = 2131231922;
    public static int ppt_template_content_border_select = 2131231923;
    public static int ppt_template_place_holder = 2131231924;
    public static int ppt_template_viewpager_footer = 2131231925;
    public static int ppt_topic_input_bg = 2131231926;
    public static int ppt_topic_input_bg_multiple_lines = 2131231927;
    public static int ppt_topic_input_send_disable = 2131231928;

    private R$drawable() {
    }
}
