/*
 * Holds one cached copywriting result together with the style choices that produced it, in a
 * Serializable form kept under code shrinking. extractTuneData copies the style choices into a
 * TuneBean and maps actionType to appPlatform. toString shortens the prompt and result for logs
 * and leaves out requestId, the adjust flag and the history list.
 */
package com.oplus.aiwriter.subkit.copywriting.bean

import androidx.annotation.Keep
import com.oplus.aiwriter.utils.TextFormatUtils
import java.io.Serializable

@Keep
class CacheBean(
        var requestId: String = "",
        var writeStyle: String,
        var title: String,
        var actionType: String = "",
        var wordsStyle: String = "",
        var emojiStyle: String = "",
        var customPrompt: String = "",
        var resultText: String,
        // 微调状态标志
        var isAdjustGenerate: Boolean = false,
        var historyRequestId : List<String>? = null
) : Serializable {

    fun extractTuneData(): TuneBean {
        return TuneBean(
            isAdjustGenerate = isAdjustGenerate,
            appPlatform=actionType,
            writeStyle=writeStyle,
            wordsStyle=wordsStyle,
            emojiStyle=emojiStyle,
            customPrompt=customPrompt
        )
    }

    override fun toString(): String {
        return "CacheBean(" +
                "writeStyle='${writeStyle}', " +
                "title='${title}', " +
                "actionType='${actionType}', " +
                "wordsStyle='${wordsStyle}', " +
                "emojiStyle='${emojiStyle}', " +
                "customPrompt='${TextFormatUtils.truncate(customPrompt)}', " +
                "resultText='${TextFormatUtils.truncate(resultText)}'" +
                ")"
    }

    /**
     * If this value changes, instances serialized under the old value will fail to deserialize.
     */
    companion object {
        /**
         * Version identifier for [Serializable] classes.
         */
        private const val serialVersionUID = 2L
    }
}
