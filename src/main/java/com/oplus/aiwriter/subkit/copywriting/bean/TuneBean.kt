/*
 * Carries the tuning options of a copywriting request as a Serializable data class. Every option
 * is null unless set, and the adjust flag is false by default; CacheBean.extractTuneData builds
 * one.
 */
package com.oplus.aiwriter.subkit.copywriting.bean

import androidx.annotation.Keep
import com.oplus.aiwriter.utils.TextFormatUtils
import java.io.Serializable

@Keep
data class TuneBean(
    // 微调状态标志
    var isAdjustGenerate : Boolean = false,
    var appPlatform: String? = null,
    var writeStyle: String? = null,
    var wordsStyle: String? = null,
    var emojiStyle: String? = null,
    var customPrompt: String? = null
): Serializable {
    /**
     * Options that are not set print as 'null', and customPrompt is shortened only when present.
     */
    override fun toString(): String {
        return "TuneBean(" +
                "isAdjustGenerate=$isAdjustGenerate, " +
                "appPlatform='${appPlatform}', " +
                "writeStyle='${writeStyle}', " +
                "wordsStyle='${wordsStyle}', " +
                "emojiStyle='${emojiStyle}', " +
                "customPrompt='${customPrompt?.let { TextFormatUtils.truncate(it) }}'" +
                ")"
    }

    companion object {
        /**
         * Version identifier for [Serializable] classes.
         */
        private const val serialVersionUID = 2L
    }
}
