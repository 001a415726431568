/*
 * Delivers a GeneratePPTCategoryResult on success; errors arrive through the inherited onError.
 */
package com.oplus.ai.sdk.multimodal.callback

import com.oplus.ai.sdk.multimodal.result.GeneratePPTCategoryResult

interface GetPPTCategoryCallback : Callback {
    fun onSuccess(requestId: String, ret: GeneratePPTCategoryResult)
}
