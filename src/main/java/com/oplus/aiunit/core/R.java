package com.oplus.aiunit.core;

public final class R {

/**
 * Wrapper for resource integer values of drawable category
 */
public static final class drawable {
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080226;
    
    public static int abc_action_bar_item_background_material = 0x7f080227;
    
    public static int abc_btn_borderless_material = 0x7f080228;
    
    public static int abc_btn_check_material = 0x7f080229;
    
    public static int abc_btn_check_material_anim = 0x7f08022a;
    
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f08022b;
    
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f08022c;
    
    public static int abc_btn_colored_material = 0x7f08022d;
    
    public static int abc_btn_default_mtrl_shape = 0x7f08022e;
    
    public static int abc_btn_radio_material = 0x7f08022f;
    
    public static int abc_btn_radio_material_anim = 0x7f080230;
    
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080231;
    
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080232;
    
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080233;
    
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080234;
    
    public static int abc_cab_background_internal_bg = 0x7f080235;
    
    public static int abc_cab_background_top_material = 0x7f080236;
    
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080237;
    
    public static int abc_control_background_material = 0x7f080238;
    
    public static int abc_dialog_material_background = 0x7f080239;
    
    public static int abc_edit_text_material = 0x7f08023a;
    
    public static int abc_ic_ab_back_material = 0x7f08023b;
    
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f08023c;
    
    public static int abc_ic_clear_material = 0x7f08023d;
    
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08023e;
    
    public static int abc_ic_go_search_api_material = 0x7f08023f;
    
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080240;
    
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f080241;
    
    public static int abc_ic_menu_overflow_material = 0x7f080242;
    
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080243;
    
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080244;
    
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080245;
    
    public static int abc_ic_search_api_material = 0x7f080246;
    
    public static int abc_ic_voice_search_api_material = 0x7f080247;
    
    public static int abc_item_background_holo_dark = 0x7f080248;
    
    public static int abc_item_background_holo_light = 0x7f080249;
    
    public static int abc_list_divider_material = 0x7f08024a;
    
    public static int abc_list_divider_mtrl_alpha = 0x7f08024b;
    
    public static int abc_list_focused_holo = 0x7f08024c;
    
    public static int abc_list_longpressed_holo = 0x7f08024d;
    
    public static int abc_list_pressed_holo_dark = 0x7f08024e;
    
    public static int abc_list_pressed_holo_light = 0x7f08024f;
    
    public static int abc_list_selector_background_transition_holo_dark = 0x7f080250;
    
    public static int abc_list_selector_background_transition_holo_light = 0x7f080251;
    
    public static int abc_list_selector_disabled_holo_dark = 0x7f080252;
    
    public static int abc_list_selector_disabled_holo_light = 0x7f080253;
    
    public static int abc_list_selector_holo_dark = 0x7f080254;
    
    public static int abc_list_selector_holo_light = 0x7f080255;
    
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080256;
    
    public static int abc_popup_background_mtrl_mult = 0x7f080257;
    
    public static int abc_ratingbar_indicator_material = 0x7f080258;
    
    public static int abc_ratingbar_material = 0x7f080259;
    
    public static int abc_ratingbar_small_material = 0x7f08025a;
    
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f08025b;
    
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08025c;
    
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08025d;
    
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f08025e;
    
    public static int abc_scrubber_track_mtrl_alpha = 0x7f08025f;
    
    public static int abc_seekbar_thumb_material = 0x7f080260;
    
    public static int abc_seekbar_tick_mark_material = 0x7f080261;
    
    public static int abc_seekbar_track_material = 0x7f080262;
    
    public static int abc_spinner_mtrl_am_alpha = 0x7f080263;
    
    public static int abc_spinner_textfield_background_material = 0x7f080264;
    
    public static int abc_star_black_48dp = 0x7f080265;
    
    public static int abc_star_half_black_48dp = 0x7f080266;
    
    public static int abc_switch_thumb_material = 0x7f080267;
    
    public static int abc_switch_track_mtrl_alpha = 0x7f080268;
    
    public static int abc_tab_indicator_material = 0x7f080269;
    
    public static int abc_tab_indicator_mtrl_alpha = 0x7f08026a;
    
    public static int abc_text_cursor_material = 0x7f08026b;
    
    public static int abc_text_select_handle_left_mtrl = 0x7f08026c;
    
    public static int abc_text_select_handle_middle_mtrl = 0x7f08026d;
    
    public static int abc_text_select_handle_right_mtrl = 0x7f08026e;
    
    public static int abc_textfield_activated_mtrl_alpha = 0x7f08026f;
    
    public static int abc_textfield_default_mtrl_alpha = 0x7f080270;
    
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f080271;
    
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f080272;
    
    public static int abc_textfield_search_material = 0x7f080273;
    
    public static int abc_vector_test = 0x7f080274;
    
    public static int avd_hide_password = 0x7f08028a;
    
    public static int avd_show_password = 0x7f08028b;
    
    public static int btn_checkbox_checked_mtrl = 0x7f080296;
    
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080297;
    
    public static int btn_checkbox_unchecked_mtrl = 0x7f080298;
    
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080299;
    
    public static int btn_radio_off_mtrl = 0x7f08029a;
    
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f08029b;
    
    public static int btn_radio_on_mtrl = 0x7f08029c;
    
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f08029d;
    
    public static int design_fab_background = 0x7f0803be;
    
    public static int design_ic_visibility = 0x7f0803bf;
    
    public static int design_ic_visibility_off = 0x7f0803c0;
    
    public static int design_password_eye = 0x7f0803c1;
    
    public static int design_snackbar_background = 0x7f0803c2;
    
    public static int ic_clock_black_24dp = 0x7f080400;
    
    public static int ic_keyboard_black_24dp = 0x7f08040f;
    
    public static int ic_mtrl_checked_circle = 0x7f08041d;
    
    public static int ic_mtrl_chip_checked_black = 0x7f08041e;
    
    public static int ic_mtrl_chip_checked_circle = 0x7f08041f;
    
    public static int ic_mtrl_chip_close_circle = 0x7f080420;
    
    public static int material_cursor_drawable = 0x7f080463;
    
    public static int material_ic_calendar_black_24dp = 0x7f080464;
    
    public static int material_ic_clear_black_24dp = 0x7f080465;
    
    public static int material_ic_edit_black_24dp = 0x7f080466;
    
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080467;
    
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080468;
    
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080469;
    
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f08046a;
    
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f08046b;
    
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f08046c;
    
    public static int mtrl_dialog_background = 0x7f080479;
    
    public static int mtrl_dropdown_arrow = 0x7f08047a;
    
    public static int mtrl_ic_arrow_drop_down = 0x7f08047b;
    
    public static int mtrl_ic_arrow_drop_up = 0x7f08047c;
    
    public static int mtrl_ic_cancel = 0x7f08047d;
    
    public static int mtrl_ic_error = 0x7f080481;
    
    public static int mtrl_navigation_bar_item_background = 0x7f080483;
    
    public static int mtrl_popupmenu_background = 0x7f080484;
    
    public static int mtrl_tabs_default_indicator = 0x7f080492;
    
    public static int navigation_empty_icon = 0x7f080494;
    
    public static int notification_action_background = 0x7f080496;
    
    public static int notification_bg = 0x7f080497;
    
    public static int notification_bg_low = 0x7f080498;
    
    public static int notification_bg_low_normal = 0x7f080499;
    
    public static int notification_bg_low_pressed = 0x7f08049a;
    
    public static int notification_bg_normal = 0x7f08049b;
    
    public static int notification_bg_normal_pressed = 0x7f08049c;
    
    public static int notification_icon_background = 0x7f08049d;
    
    public static int notification_template_icon_bg = 0x7f0804a0;
    
    public static int notification_template_icon_low_bg = 0x7f0804a1;
    
    public static int notification_tile_bg = 0x7f0804a2;
    
    public static int notify_panel_notification_icon_bg = 0x7f0804a3;
    
    public static int test_level_drawable = 0x7f0804d3;
    
    public static int tooltip_frame_dark = 0x7f0804d7;
    
    public static int tooltip_frame_light = 0x7f0804d8;

    private drawable() {
    }
}
}
