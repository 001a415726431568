/*
 * Holds int fields, one per named color; the private constructor prevents instances.
 */
package com.oplus.graphic.mindmap;

public final class R$color {
    /**
     * The fields are public static but not final, so they are not compile-time constants and
     * callers read their current value at run time.
     */
    public static int bg_white = 2131099809;
    public static int load_color_1 = 2131102058;
    public static int load_color_2 = 2131102059;
    public static int load_color_3 = 2131102060;
    public static int load_color_4 = 2131102061;
    public static int load_color_5 = 2131102062;
    public static int load_color_6 = 2131102063;
    /**
     * The mind_export fields come in families with dark, light, white or colorful suffixes; code
     * choosing one must use the matching family member.
     */
    public static int mind_export_bg_dark = 2131102660;
    public static int mind_export_bg_light = 2131102661;
    public static int mind_export_bg_white = 2131102662;
    public static int mind_export_logo_line_color_dark = 2131102663;
    public static int mind_export_logo_line_color_light = 2131102664;
    public static int mind_export_logo_line_colorful = 2131102665;
    public static int mind_export_logo_line_text_color_dark = 2131102666;
    public static int mind_export_logo_line_text_color_light = 2131102667;
    public static int mind_export_logo_line_text_colorful = 2131102668;
    /**
     * Each mind_index and mind_loading field has a twin with a _night suffix.
     */
    public static int mind_index_bg_color = 2131102669;
    public static int mind_index_bg_color_night = 2131102670;
    public static int mind_index_bg_select_color = 2131102671;
    public static int mind_index_bg_select_color_night = 2131102672;
    public static int mind_index_text_color = 2131102673;
    public static int mind_index_text_color_night = 2131102674;
    public static int mind_index_text_select_color = 2131102675;
    public static int mind_index_text_select_color_night = 2131102676;
    public static int mind_lite_root_text_color = 2131102677;
    public static int mind_lite_text_color = 2131102678;
    public static int mind_loading_bg = 2131102679;
    public static int mind_loading_bg_night = 2131102680;
    /**
     * mind_text_color also has a _night twin.
     */
    public static int mind_text_color = 2131102682;
    public static int mind_text_color_night = 2131102683;
    /**
     * ming_bg_color is spelled this way, and callers must use that spelling.
     */
    public static int ming_bg_color = 2131102684;
    public static int scale_shadow_color = 2131102790;

    private R$color() {
    }
}
