/*
 * Routes a callback type and JSON payload to an optional IHttpRequestCallback. On success, the
 * whole ret object is read into a GetWriteConfigResult; on error, errorCode and errorMsg are
 * forwarded.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.result.GetWriteConfigResult

internal class WritingConfigResultHandler(
    private val callback: IHttpRequestCallback?
) : Function2<String, String, Unit> {

    override fun invoke(callbackType: String, jsonString: String) {
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject

        if (callbackType == "CALLBACK_ON_SUCCESS") {
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val type = WritingConfigResultType().type
            val result = Gson().fromJson<GetWriteConfigResult>(
                jsonObject.get("ret")?.asJsonObject,
                type
            )
            // This throws NullPointerException when ret is absent, because Gson then returns null.
            callback?.onSuccess(requestId, result!!)
        } else if (callbackType == "CALLBACK_ON_ERROR") {
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            // errorCode is required: without it, get returns null and asInt fails. errorMsg may be
            // missing and is then passed on as null.
            val errorCode = jsonObject.get("errorCode").asInt
            val errorMsg = jsonObject.get("errorMsg")?.asString
            callback?.onError(requestId, errorCode, errorMsg)
        }
    }
}
