/*
 * Two load states for the language screen, each with an integer value.
 */
package com.oplus.aiwriter.entrance.setting.multilingual

enum class MultilingualStatus(val value: Int) {
    STATUS_NORMAL(0),
    STATUS_LOADING(1);

    companion object
}
