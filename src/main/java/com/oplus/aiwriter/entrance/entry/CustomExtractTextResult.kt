/*
 * Represents the text part of an extraction, which CustomExtractManager stores and merges. Success
 * always has a list and code 0x64, while Error has only its code and a null list.
 */
package com.oplus.aiwriter.entrance.entry

import androidx.annotation.Keep

/**
 * 分析结果
 */
sealed class CustomExtractTextResult {

    abstract val code: Int

    abstract val textViewList: List<String>?

    abstract val isSuccess: Boolean

    @Keep
    data class Success(override val textViewList: List<String>) : CustomExtractTextResult() {

        override val code: Int
            get() = SUCCESS_CODE

        override val isSuccess: Boolean
            get() = true
    }

    @Keep
    data class Error(private val errorCode: Int) : CustomExtractTextResult() {

        override val code: Int
            get() = errorCode

        override val textViewList: List<String>?
            get() = null

        override val isSuccess: Boolean
            get() = false
    }

    companion object {
        /**
         * Only reported through code. isNullOrError decides by isSuccess, so an Error built with
         * 0x64 still counts as an error.
         */
        private const val SUCCESS_CODE = 0x64

        const val ERROR_CODE_EMPTY = 0x65
    }
}

/**
 * True for null and for any Error, false only for Success. CustomExtractManager uses it to choose
 * between its Error and Success results.
 */
fun CustomExtractTextResult?.isNullOrError() = this == null || !isSuccess
