/*
 * Handles the reply to the writing-config request for AiCopyWritingViewModel. An error is only
 * logged. A success saves the result as JSON under "writeconfig", which is the key
 * AiCopyWritingSettingViewModel.loadConfigData reads, then sets hasRequest and posts the writing
 * styles.
 */
package com.oplus.aiwriter.subkit.copywriting.controller

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.result.GetWriteConfigResult
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog

class WritingConfigCallback(
    private val model: AiCopyWritingViewModel,
) : IHttpRequestCallback {
    override fun onError(requestId: String, errorCode: Int, msg: String?) {
        KitLog.error(
            "AiCopyWritingViewModel",
            "getWritingConfig onError = code = $errorCode msg = $msg",
        )
    }

    override fun onSuccess(requestId: String, ret: BaseHttpResult) {
        // The cast throws if the result is any other type.
        val result = ret as GetWriteConfigResult
        KitLog.debug("AiCopyWritingViewModel", "getWritingConfig onSuccess = $result")
        model.cache.putString("writeconfig", JsonUtils.toJson(result))
        model.hasRequest = true
        model.writeStyles.postValue(result.writingStyle)
    }
}
