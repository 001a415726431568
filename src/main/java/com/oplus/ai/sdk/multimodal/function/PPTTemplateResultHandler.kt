/*
 * Turns a callback type and JSON payload into calls on an optional GetPPTTemplateCallback, logging
 * both inputs before parsing. A success payload's ret.data becomes a GeneratePPTTemplateResult. An
 * error's code is passed through CallbackHandler.pptGenerateErrorCodeMap before it reaches
 * onError.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.GetPPTTemplateCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateResult
import com.oplus.ai.sdk.multimodal.utils.AILogHelper

internal class PPTTemplateResultHandler(
    private val callback: GetPPTTemplateCallback?
) : Function2<String, String, Unit> {

    override fun invoke(callbackType: String, jsonString: String) {
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTTemplateResult callbackType: $callbackType")
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTTemplateResult jsonString: $jsonString")
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject

        if (callbackType == "CALLBACK_ON_SUCCESS") {
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val type = PPTTemplateResultType().type
            // Both ret and data are read null-safely, but if either is absent Gson returns null
            // and the !! throws NullPointerException.
            val result = Gson().fromJson<GeneratePPTTemplateResult>(
                jsonObject.get("ret")?.asJsonObject?.get("data"),
                type
            )
            AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_SUCCESS result: $result")
            callback?.onSuccess(requestId, result!!)
        } else if (callbackType == "CALLBACK_ON_ERROR") {
            AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_ERROR")
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val errorCode = jsonObject.get("errorCode").asInt
            // errorMsg defaults to an empty string, so onError always receives a non-null message.
            val errorMsg = jsonObject.get("errorMsg")?.asString ?: ""
            callback?.onError(requestId, CallbackHandler.pptGenerateErrorCodeMap(errorCode), errorMsg)
        }
    }
}
