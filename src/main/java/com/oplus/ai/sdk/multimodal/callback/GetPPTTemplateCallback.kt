/*
 * Delivers a GeneratePPTTemplateResult on success; failures use the inherited onError.
 */
package com.oplus.ai.sdk.multimodal.callback

import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateResult

interface GetPPTTemplateCallback : Callback {
    fun onSuccess(requestId: String, ret: GeneratePPTTemplateResult)
}
