/*
 * Lists the outcomes a download check can report: whether a download is needed, several fixed
 * failure states, or an Error carrying a numeric code.
 */
package com.oplus.aiwriter.runtime.aikitdownload

import androidx.annotation.Keep

sealed class CheckDownloadResult {
    @Keep
    data object NeedDownload : CheckDownloadResult()

    @Keep
    data object NoNeedDownload : CheckDownloadResult()

    @Keep
    data object NoDetectAbility : CheckDownloadResult()

    @Keep
    data object NoNetwork : CheckDownloadResult()

    @Keep
    data object CheckUpdateCallbackError : CheckDownloadResult()

    @Keep
    data object ConfigUpdateTimeout : CheckDownloadResult()

    @Keep
    data class Error(val errorCode: Int) : CheckDownloadResult()

    /**
     * These are the named codes for Error.errorCode, but Error accepts any Int.
     */
    companion object {
        const val ERROR_CODE_PERFORM_ERROR = 102
        const val ERROR_CODE_NOT_SUPPORT_GLOBAL = 103
        const val ERROR_CODE_CHECK_UPDATE_PERFORM_ERROR = 104
        const val ERROR_CODE_CHECK_DOWNLOAD_PERFORM_ERROR = 106
    }
}
