/*
 * Maps color resource names to integer IDs through public static fields. Callers read a field by
 * name and pass its value on wherever a color ID is expected. The class holds no state beyond
 * these fields and cannot be instantiated.
 */
package com.oplus.aiwriter.entrance;

public final class R$color {
    /**
     * These fields are plain int and not final, so they are not compile-time constants. They can't
     * be used as switch case labels, and each read sees the field's current value.
     */
    public static int C05 = 2131099667;
    public static int C17 = 2131099668;
    public static int C20 = 2131099669;
    public static int activity_background_color = 2131099801;
    public static int big_tag_text_color = 2131099810;
    public static int black = 2131099811;
    public static int black_alpha_50_color = 2131099833;
    public static int black_alpha_55_color = 2131099834;
    public static int black_alpha_85_color = 2131099835;
    public static int card_title_color = 2131099855;
    public static int color_arrow = 2131099865;
    public static int color_green = 2131099866;
    public static int color_match_follow_suit_background = 2131099867;
    public static int color_page_indicator_dot_color_in_light_bg = 2131099868;
    public static int color_press_circle_paint = 2131099869;
    public static int color_statement_bottom_text = 2131099870;
    public static int color_top_tips_background_color = 2131099871;
    public static int color_top_tips_stroke = 2131099872;
    /**
     * The IDs are not contiguous: after color_top_tips_stroke (2131099872) the next value jumps by
     * 1407 to 2131101279. Arithmetic or ranges over these numbers therefore don't line up with the
     * field order.
     */
    public static int coui_color_card_pressed = 2131101279;
    public static int desc_text_color = 2131101945;
    public static int divider_color = 2131101988;
    public static int guide_content_text_color = 2131102006;
    public static int guide_title_color = 2131102007;
    public static int guide_title_text_color = 2131102008;
    public static int intruduction_indicator_dot_color = 2131102016;
    public static int preference_highlight_default = 2131102770;
    public static int preference_highlight_normal = 2131102771;
    public static int ripple_color = 2131102787;
    public static int text_black_color = 2131102839;
    public static int touch_area_progress_color = 2131102851;
    public static int ui_base_line_color = 2131102855;
    public static int ui_base_text_black_color = 2131102856;

    /**
     * The private constructor blocks instances, since the class only carries static fields.
     */
    private R$color() {
    }
}
