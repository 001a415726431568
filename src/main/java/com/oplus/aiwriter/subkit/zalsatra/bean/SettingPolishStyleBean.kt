/*
 * Mutable set of three style keys plus an optional custom prompt, which the setting manager edits
 * in place on one shared instance.
 */
package com.oplus.aiwriter.subkit.zalsatra.bean

import androidx.annotation.Keep

@Keep
data class SettingPolishStyleBean(
    var writeStyle: String = "",
    var wordStyle: String = "",
    var emojiStyle: String = "",
    var customPrompt: String? = null,
) {
    /**
     * All fields are strings, so a fresh instance with the same values lets a copy change without
     * touching the original.
     */
    fun deepCopy(): SettingPolishStyleBean {
        return SettingPolishStyleBean(
            writeStyle = writeStyle,
            wordStyle = wordStyle,
            emojiStyle = emojiStyle,
            customPrompt = customPrompt,
        )
    }
}
