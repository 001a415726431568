/*
 * Turns a callback type and JSON payload into calls on an optional GetPPTRecommendedCallback,
 * logging both inputs first. On success, ret.data is read into a GeneratePPTRecommendedResult. On
 * error, errorCode goes through CallbackHandler.pptGenerateErrorCodeMap before onError is called.
 * Any other type is only logged.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.GetPPTRecommendedCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTRecommendedResult
import com.oplus.ai.sdk.multimodal.utils.AILogHelper

internal class PPTRecommendedResultHandler(
    private val callback: GetPPTRecommendedCallback?
) : Function2<String, String, Unit> {

    override fun invoke(callbackType: String, jsonString: String) {
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTRecommendedResult callbackType: $callbackType")
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTRecommendedResult jsonString: $jsonString")
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject

        if (callbackType == "CALLBACK_ON_SUCCESS") {
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val type = GetPPTRecommendedResultType().type
            // This reads ret.data, one level deeper than the markdown and writing-config handlers.
            // A missing ret or data gives null, and the !! below then throws.
            val result = Gson().fromJson<GeneratePPTRecommendedResult>(
                jsonObject.get("ret")?.asJsonObject?.get("data"),
                type
            )
            AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_SUCCESS result: $result")
            callback?.onSuccess(requestId, result!!)
        } else if (callbackType == "CALLBACK_ON_ERROR") {
            AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_ERROR")
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val errorCode = jsonObject.get("errorCode").asInt
            // A missing errorMsg becomes an empty string here, whereas the writing handlers pass
            // it as null.
            val errorMsg = jsonObject.get("errorMsg")?.asString ?: ""
            callback?.onError(requestId, CallbackHandler.pptGenerateErrorCodeMap(errorCode), errorMsg)
        }
    }
}
