/*
 * Delivers a GeneratePPTPreviewResult on success; failures use the inherited onError.
 */
package com.oplus.ai.sdk.multimodal.callback

import com.oplus.ai.sdk.multimodal.result.GeneratePPTPreviewResult

interface GetPPTPreviewCallback : Callback {
    //子线程callback，应用内需判断当前线程是否为ui线程
    fun onSuccess(requestId: String, ret: GeneratePPTPreviewResult)
}
