/*
 * Represents the text gathered by the custom extraction: Success wraps a non-null string list and
 * reports code 100, while Error wraps any error code and no list. Callers can branch on isSuccess
 * or code without type checks, and ERROR_CODE_EMPTY (101) is stored when traversal finds no text.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import androidx.annotation.Keep

/**
 * @description 自定义抽取逻辑的文本抽取结果模型
 */

internal sealed class CustomExtractTextResult {

    abstract val code: Int
    abstract fun getTextViewList(): List<String>?
    abstract val isSuccess: Boolean

    @Keep
    data class Success(private val textViewList: List<String>) : CustomExtractTextResult() {
        override val code: Int
            get() = SUCCESS_CODE

        override fun getTextViewList(): List<String>? = textViewList

        override val isSuccess: Boolean
            get() = true
    }

    @Keep
    data class Error(private val errorCode: Int) : CustomExtractTextResult() {
        override val code: Int
            get() = errorCode

        override fun getTextViewList(): List<String>? = null

        override val isSuccess: Boolean
            get() = false
    }

    companion object {

        /**
         * 抽取到文本为空
         */
        const val ERROR_CODE_EMPTY = 101

        private const val SUCCESS_CODE = 100
    }
}
