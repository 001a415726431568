/*
 * Holds int fields, one per named size or margin; the private constructor prevents instances.
 */
package com.oplus.graphic.mindmap;

public final class R$dimen {
    /**
     * Like every field here, these are static but not final, so they are read at run time and not
     * inlined into callers.
     */
    public static int btn_save_margin_bottom = 2131165305;
    public static int btn_save_margin_end = 2131165306;
    public static int btn_save_margin_start = 2131165307;
    public static int btn_save_width = 2131165308;
    public static int btn_share_margin_end = 2131165309;
    public static int common_margin = 2131165331;
    public static int iv_theme_margin_bottom = 2131167280;
    public static int iv_theme_margin_horizontal = 2131167281;
    public static int iv_theme_margin_top = 2131167282;
    public static int iv_theme_size = 2131167283;
    /**
     * Three max-length fields: one shared by level 1 and level 2, one for level 2 only, and one
     * for level 3.
     */
    public static int level1_level2_mind_node_max_length = 2131167295;
    public static int level2_mind_node_max_length = 2131167296;
    public static int level3_mind_node_max_length = 2131167297;
    /**
     * Per-level node margins and text sizes; level 1 has a text margin field that level 2 lacks.
     */
    public static int level_1_node_margin_end = 2131167298;
    public static int level_1_node_margin_start = 2131167299;
    public static int level_1_node_text_margin = 2131167300;
    public static int level_1_node_text_size = 2131167301;
    public static int level_2_node_margin_end = 2131167302;
    public static int level_2_node_margin_start = 2131167303;
    public static int level_2_node_text_size = 2131167304;
    public static int loading_rect_line_width = 2131167307;
    public static int loading_text_margin = 2131167308;
    /**
     * The mind_export_logo group; mind_export_logon_line_dx keeps that spelling and belongs with
     * it.
     */
    public static int mind_export_logo_icon_height = 2131167728;
    public static int mind_export_logo_icon_width = 2131167729;
    public static int mind_export_logo_line_margin_bottom = 2131167730;
    public static int mind_export_logo_margin_bottom = 2131167731;
    public static int mind_export_logo_margin_start = 2131167732;
    public static int mind_export_logo_region_height = 2131167733;
    public static int mind_export_logo_region_margin_hor = 2131167734;
    public static int mind_export_logo_region_margin_top = 2131167735;
    public static int mind_export_logo_text_size = 2131167736;
    public static int mind_export_logon_line_dx = 2131167737;
    /**
     * The mind_index fields use the spelling margin_star, as does mind_margin_star below.
     */
    public static int mind_index_first_rect_margin_star = 2131167738;
    public static int mind_index_rect_margin_star = 2131167739;
    public static int mind_index_rect_radius = 2131167740;
    public static int mind_index_rect_y_dx = 2131167741;
    public static int mind_index_text_size = 2131167742;
    public static int mind_line_width = 2131167743;
    public static int mind_load_height = 2131167744;
    public static int mind_load_width = 2131167745;
    /**
     * Loading sizes; there are two radius fields, one for a single line and one with the
     * multi_line suffix.
     */
    public static int mind_loading_dot_width = 2131167746;
    public static int mind_loading_radius = 2131167747;
    public static int mind_loading_radius_multi_line = 2131167748;
    public static int mind_loading_text_max_length = 2131167749;
    public static int mind_margin_star = 2131167750;
    public static int mind_node_cross_circle_radius = 2131167751;
    public static int mind_node_line_height = 2131167752;
    public static int mind_node_line_radius = 2131167753;
    public static int mind_node_text_margin_bottom = 2131167754;
    /**
     * Vertical node margins exist only for levels 0 to 2.
     */
    public static int mind_node_ver_margin_level0 = 2131167755;
    public static int mind_node_ver_margin_level1 = 2131167756;
    public static int mind_node_ver_margin_level2 = 2131167757;
    public static int mind_panel_margin_top_offset = 2131167758;
    public static int mind_text_root_loading_size = 2131167759;
    public static int mind_theme_bg_border_size = 2131167760;
    public static int mind_theme_bg_radius = 2131167761;
    public static int root_node_end_line = 2131168067;
    /**
     * scale_Text_size keeps its capital T, and callers must match it.
     */
    public static int scale_Text_size = 2131168068;
    public static int scale_height = 2131168069;
    public static int scale_width = 2131168070;
    public static int share_iv_middle_screen_width = 2131168077;
    public static int share_mind_map_view_size = 2131168078;
    public static int text_max_width = 2131168234;

    private R$dimen() {
    }
}
