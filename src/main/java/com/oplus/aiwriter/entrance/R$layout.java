/*
 * Maps layout resource names to integer IDs through public static fields. Callers read a field by
 * name when they need to inflate or reference a layout. The class holds only these values and
 * cannot be instantiated.
 */
package com.oplus.aiwriter.entrance;

public final class R$layout {
    /**
     * This is the only field without the entrance_ prefix. Every other layout here carries it.
     */
    public static int coui_center_alert_dialog_button_panel = 2131492912;
    public static int entrance_activity_agreement = 2131493077;
    public static int entrance_activity_base = 2131493078;
    public static int entrance_activity_multilingual = 2131493079;
    public static int entrance_activity_open_source_statement = 2131493080;
    public static int entrance_activity_personal_privacy = 2131493081;
    public static int entrance_dallator_app_setting = 2131493082;
    public static int entrance_appbar_with_divider_layout = 2131493083;
    /**
     * The values skip 2131493084 between the previous field and this one. Field order therefore
     * does not guarantee consecutive numbers.
     */
    public static int entrance_color_preference_list_fragment = 2131493085;
    public static int entrance_direct_guide_preference = 2131493086;
    public static int entrance_direct_setting_image = 2131493087;
    public static int entrance_fragment_multilingual = 2131493088;
    public static int entrance_fragment_support_app = 2131493089;
    public static int entrance_layout_floating_bubble = 2131493090;
    public static int entrance_layout_supportapp_item = 2131493091;
    public static int entrance_loading_container = 2131493092;
    public static int entrance_multilingual_item = 2131493093;
    public static int entrance_preference_header = 2131493094;
    public static int entrance_setting_footer_preference = 2131493095;
    public static int entrance_setting_head_preference = 2131493096;
    public static int entrance_settings_activity_layout = 2131493097;

    /**
     * The private constructor keeps the class uninstantiable.
     */
    private R$layout() {
    }
}
