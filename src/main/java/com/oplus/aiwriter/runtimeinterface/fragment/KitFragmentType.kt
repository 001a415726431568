/*
 * Enumerates the panel fragment kinds, giving each a key and the string values used for its back
 * and close actions. Keys are all distinct, but back and close values are not unique across types.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

/**
 * Type enumerates different fragment types.
 */
enum class KitFragmentType(val key: String, val backValue: String, val closeValue: String) {

    PANEL_INPUT(
        "panel_input_fragment",
        "return_input",
        "close_input"
    ),

    PANEL_RESULT(
        "panel_result_fragment",
        "return_panel",
        "close_panel"
    ),

    PANEL_SETTING(
        "panel_setting_fragment",
        "return_setting",
        "close_setting"
    ),

    PANEL_PREVIEW_TEMPLATE(
        "panel_preview_template_fragment",
        "return_prev_temp",
        "close_prev_temp"
    ),

    PANEL_PREVIEW_OUTLINE(
        "panel_preview_outline_fragment",
        "return_prev_outline",
        "close_prev_outline"
    ),

    /**
     * Shares its back and close values with PANEL_SETTING, so only the key tells these two apart.
     */
    PANEL_CHANGE_TEMPLATE(
        "panel_change_template_fragment",
        "return_setting",
        "close_setting"
    ),

    EMBEDDED(
        "embedded_fragment",
        "return_embedded",
        "close_embedded"
    ),

}
