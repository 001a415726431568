/*
 * Converts a tagged JSON reply for the supported-language list into IHttpRequestCallback calls. On
 * success, Gson maps the "ret" object to GetSupportLanListResult using the Type from
 * SupportLanListResultType. On error, the code and message are passed on. Any other tag is
 * ignored.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.result.GetSupportLanListResult

internal class SupportLanListCallbackHandler(private val callback: IHttpRequestCallback?) :
    Function2<String, String, Unit> {
    override fun invoke(callbackType: String, jsonString: String) {
        // The payload must be a JSON object, or Gson throws here before any callback runs.
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        if (callbackType == "CALLBACK_ON_SUCCESS") {
            val requestId = jsonObject["requestId"]?.asString ?: ""
            val retObject = jsonObject["ret"]?.asJsonObject
            val type = SupportLanListResultType().type
            val result = Gson().fromJson<GetSupportLanListResult>(retObject, type)
            // If "ret" is absent, fromJson returns null, so the !! throws instead of calling
            // onSuccess.
            callback?.onSuccess(requestId, result!!)
        } else if (callbackType == "CALLBACK_ON_ERROR") {
            val requestId = jsonObject["requestId"]?.asString ?: ""
            val errorCode = jsonObject["errorCode"].asInt
            val errorMsg = jsonObject["errorMsg"]?.asString
            callback?.onError(requestId, errorCode, errorMsg)
        }
    }
}
