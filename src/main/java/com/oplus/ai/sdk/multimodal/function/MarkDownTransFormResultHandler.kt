/*
 * Routes a callback type and JSON payload to an optional IHttpRequestCallback. On success, Gson
 * reads the ret object into a MarkDownTransFormResult; on error, errorCode and errorMsg are
 * forwarded. Any other callback type is ignored.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.result.MarkDownTransFormResult

internal class MarkDownTransFormResultHandler(
    private val callback: IHttpRequestCallback?
) : Function2<String, String, Unit> {

    override fun invoke(callbackType: String, jsonString: String) {
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject

        if (callbackType == "CALLBACK_ON_SUCCESS") {
            // A missing requestId becomes an empty string rather than null.
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val type = MarkDownTransFormResultType().type
            val result = Gson().fromJson<MarkDownTransFormResult>(
                jsonObject.get("ret")?.asJsonObject,
                type
            )
            // If ret is absent, Gson returns null and the !! throws NullPointerException before
            // the callback runs.
            callback?.onSuccess(requestId, result!!)
        } else if (callbackType == "CALLBACK_ON_ERROR") {
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val errorCode = jsonObject.get("errorCode").asInt
            val errorMsg = jsonObject.get("errorMsg")?.asString
            callback?.onError(requestId, errorCode, errorMsg)
        }
    }
}
