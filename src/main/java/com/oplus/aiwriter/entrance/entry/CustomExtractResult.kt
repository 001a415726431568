/*
 * Models the outcome of one extraction. Success carries the text list, and Error carries the
 * extract code plus the text result code, which may be null. Success's toString passes the list's
 * text through toBase64Twice instead of printing it directly.
 */
package com.oplus.aiwriter.entrance.entry

import androidx.annotation.Keep
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.f_2

/**
 * 分析结果
 */
sealed class CustomExtractResult {

    companion object {
        const val TAG = "CustomExtractResult"

        /**
         * These are extract codes carried by Error.extractCode. In CustomExtractManager, 101 comes
         * from a timeout and 102 from a thrown error.
         */
        const val EXTRACT_CODE_NORMAL_END = 100 // 正常结束
        const val EXTRACT_CODE_TIMEOUT = 101 // 超时
        const val EXTRACT_CODE_EXTRACT_ERROR = 102 // 异常结束
        const val EXTRACT_CODE_WINDOW_NODE_COUNT_ERROR = 103 // windowNode数量异常
        const val EXTRACT_CODE_WINDOW_NODE_NULL = 104 // windowNode为空
        const val EXTRACT_CODE_VIEW_NODE_NULL = 105 // viewNode为空
        const val EXTRACT_CODE_TEXT_ERROR = 106 // 文本出错
        const val EXTRACT_CODE_TRAVER_ASSIST_STRUCTURE_ERROR = 107 // 遍历节点子view出错
        const val EXTRACT_CODE_CALLBACK_ERROR = 108 // callback为null
    }

    fun String.toBase64Twice(): String? {
        try {
            // Returns null when either step returns null or throws; a throwable is logged first.
            return f_2.c(this)?.let { f_2.e(it) }
        } catch (throwable: Throwable) {
            KitLog.errorWithThrowable(TAG, "toBase64Twice, error", throwable)
        }
        return null
    }

    @Keep
    data class Error(val extractCode: Int, val extractTextCode: Int?) : CustomExtractResult()

    @Keep
    data class Success(val textViewList: List<String>?) : CustomExtractResult() {
        override fun toString(): String {
            // A null list prints as "null". A list whose conversion fails also prints "null", not
            // its contents.
            return "textViewList=${textViewList?.toString()?.toBase64Twice()}"
        }
    }
}
