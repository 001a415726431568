/*
 * Represents an initialization outcome as Success or an Error with a numeric code, and isSuccess
 * lets callers branch without matching on the subtype.
 */
package com.oplus.aiwriter.runtime.aikitdownload

import androidx.annotation.Keep

sealed class InitResult {
    abstract fun isSuccess(): Boolean

    @Keep
    data object Success : InitResult() {
        override fun isSuccess(): Boolean = true
    }

    @Keep
    data class Error(val errorCode: Int) : InitResult() {
        override fun isSuccess(): Boolean = false
    }

    /**
     * 103 means a callback error here but a global-support error in CheckDownloadResult, so always
     * read a code together with its result type.
     */
    companion object {
        const val ERROR_CODE_TIMEOUT = 101
        const val ERROR_CODE_PERFORM_ERROR = 102
        const val ERROR_CODE_CALLBACK_ERROR = 103
    }
}
