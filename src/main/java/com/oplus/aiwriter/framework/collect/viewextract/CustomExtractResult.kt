/*
 * Models how a view extraction run ends: Success carries the collected strings and Error carries
 * an extraction code plus an optional text-result code. The companion's EXTRACT_CODE_* values are
 * the Int codes the view-tree callback resumes its continuation with, where 100 means a normal end
 * and 101 to 108 tell failures apart. Success overrides toString so that its string form shows the
 * list only after two Base64 passes.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import androidx.annotation.Keep
import com.oplus.aiwriter.utils.Base64Utils
import com.oplus.aiwriter.utils.KitLog

/**
 * @description 自定义的sdk抽取结果模型
 */
internal sealed class CustomExtractResult {
    @Keep
    data class Success(
        val textViewList: List<String>?,
    ) : CustomExtractResult() {
        override fun toString(): String {
            // The list's toString text is encoded twice, so a null list or a failed encoding gives
            // "textViewList=null".
            val str = textViewList?.toString()?.toBase64Twice()
            return "textViewList=$str"
        }
    }

    @Keep
    data class Error(
        val extractCode: Int,
        val extractTextCode: Int?,
    ) : CustomExtractResult()

    /**
     * Encodes the string with Base64Utils and then encodes those bytes again into a string. It
     * returns null if the first step yields null or if any Throwable is thrown; the Throwable is
     * logged under TAG.
     */
    fun String.toBase64Twice(): String? {
        return try {
            val bytes = Base64Utils.encodeStringToBase64(this) ?: return null
            Base64Utils.encodeBytesToBase64String(bytes)
        } catch (e: Throwable) {
            KitLog.errorWithThrowable(TAG, "toBase64Twice, error", e)
            null
        }
    }

    companion object {
        const val TAG = "CustomExtractResult"

        /**
         * 正常结束
         */
        const val EXTRACT_CODE_NORMAL_END = 100

        /**
         * 抽取超时
         */
        const val EXTRACT_CODE_TIMEOUT = 101

        /**
         * 抽取异常
         */
        const val EXTRACT_CODE_EXTRACT_ERROR = 102

        /**
         * 窗口node数量异常
         */
        const val EXTRACT_CODE_WINDOW_NODE_COUNT_ERROR = 103

        /**
         * 窗口node为空
         */
        const val EXTRACT_CODE_WINDOW_NODE_NULL = 104

        /**
         * viewNode节点为空
         */
        const val EXTRACT_CODE_VIEW_NODE_NULL = 105

        /**
         * 文本拼接错误
         */
        const val EXTRACT_CODE_TEXT_ERROR = 106

        /**
         * 遍历assistStructure异常
         */
        const val EXTRACT_CODE_TRAVER_ASSIST_STRUCTURE_ERROR = 107

        /**
         * 回调错误
         */
        const val EXTRACT_CODE_CALLBACK_ERROR = 108
    }
}
