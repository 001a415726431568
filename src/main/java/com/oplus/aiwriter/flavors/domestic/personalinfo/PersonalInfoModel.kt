/*
 * Pairs each personal-info preference key with two string resource IDs, one describing the purpose
 * of use and one the scenario of use.
 */
package com.oplus.aiwriter.flavors.domestic.personalinfo

import com.oplus.aiwriter.common.resources.R

/**
 * purpose and scenario hold resource IDs, not text. Several entries share the same pair; for
 * example, INFO_BRAND, INFO_OS_VERSION and INFO_MODEL all use purpose_use_brand with
 * setting_help_and_feedback. Only key tells entries apart, so look them up by key.
 */
enum class PersonalInfoModel(val key: String, val purpose: Int, val scenario: Int) {
    INFO_CONTACT("preferences_contact", R.string.purpose_use_contact, R.string.setting_help_and_feedback),
    INFO_TXT("preferences_txt", R.string.purpose_use_txt, R.string.scenario_use_text_context_1),
    INFO_IMG("preferences_img", R.string.purpose_use_img, R.string.scenario_use_img_context_1),
    INFO_DOCUMENTATION("preferences_documentation", R.string.purpose_use_documentation, R.string.scenario_use_write_new),
    INFO_NOTE("preferences_note", R.string.purpose_use_note_new, R.string.scenario_use_write_new),
    INFO_FEEDBACK("preferences_feedback", R.string.purpose_use_help, R.string.setting_help_and_feedback),
    INFO_ERROR_LOG("preferences_error_log", R.string.purpose_use_help, R.string.setting_help_and_feedback),
    INFO_DEVICE_CODE("preferences_device_code", R.string.purpose_use_device_code, R.string.scenario_use_feedback),
    INFO_BRAND("preferences_device_brand", R.string.purpose_use_brand, R.string.setting_help_and_feedback),
    INFO_OS_VERSION("preferences_device_os_version", R.string.purpose_use_brand, R.string.setting_help_and_feedback),
    INFO_MODEL("preferences_device_model", R.string.purpose_use_brand, R.string.setting_help_and_feedback),
}
