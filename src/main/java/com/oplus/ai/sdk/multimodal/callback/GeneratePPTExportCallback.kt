/*
 * Reports a finished PPT export as a GeneratePPTExportResult, and sends failures through the
 * inherited onError.
 */
package com.oplus.ai.sdk.multimodal.callback

import com.oplus.ai.sdk.multimodal.result.GeneratePPTExportResult

interface GeneratePPTExportCallback : Callback {

    //子线程callback，应用内需判断当前线程是否为ui线程
    fun onSuccess(requestId: String, ret: GeneratePPTExportResult)
}
