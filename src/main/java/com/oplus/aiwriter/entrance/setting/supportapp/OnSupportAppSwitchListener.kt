package com.oplus.aiwriter.entrance.setting.supportapp

/**
 * Hears the switch of a supported-app row.
 */
interface OnSupportAppSwitchListener {
    /**
     * isChecked true means the app should stay supported; SupportAppActivity then drops it from
     * the switched-off list.
     */
    fun onSwitchChanged(packageName: String, isChecked: Boolean)
}
