/*
 * Routes streamed writing events, each a tag plus a JSON payload, to an IHttpSseWritingCallback.
 * Every payload is read twice. It is read once as a JsonObject for typed fields, and once by Gson
 * into a generic map that supplies an optional "extend" map. The tag selects start, data, finish,
 * stop or error, and unknown tags are dropped. A requestId missing from the payload becomes an
 * empty string.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent

internal class TextToWritingCallbackHandler(private val callback: IHttpSseWritingCallback?) :
    Function2<String, String, Unit> {
    override fun invoke(callbackType: String, jsonString: String) {
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        val requestId: String = jsonObject["requestId"]?.asString ?: ""
        val type = object : TypeToken<Map<String?, Any?>?>() {}.type
        var data = Gson().fromJson<Any>(jsonString, type) as Map<*, *>
        // as? gives null when extend is absent or not an object. Gson turns its numbers into
        // Double, so {"n":1} arrives as 1.0.
        val extend = data["extend"] as? Map<String, Any>
        when (callbackType) {
            "CALLBACK_ON_START" -> {
                callback?.onStart(requestId, extend)
            }

            "CALLBACK_ON_FINISH" -> {
                // finishReason has no null fallback, so every finish payload must carry it as a
                // number.
                val finishReason = jsonObject["finishReason"].asInt
                val fullText = jsonObject["fullText"]?.asString
                val title = jsonObject["title"]?.asString
                callback?.onFinished(
                    requestId,
                    finishReason,
                    fullText,
                    title,
                    extend
                )
            }

            "CALLBACK_ON_DATA_AVAILABLE" -> {
                // contents is JSON text held inside a string, so it is decoded again into
                // LlmStreamContent. If the field is missing, the call throws.
                val contentsJsonStr = jsonObject["contents"].asString
                val contents = Gson().fromJson<LlmStreamContent>(
                    contentsJsonStr,
                    object : TypeToken<LlmStreamContent?>() {}.type
                )
                // This branch reads extend again from the JsonElement, hiding the map taken above.
                val extendJsonStr = jsonObject["extend"]
                val extend = Gson().fromJson<Map<String, Any>>(
                    extendJsonStr,
                    object : TypeToken<Map<String?, Any?>?>() {}.type
                )
                callback?.onDataAvailable(requestId, contents!!, extend)
            }

            "CALLBACK_ON_STOP" -> {
                callback?.onStop(requestId, extend)
            }

            "CALLBACK_ON_ERROR" -> {
                val errorCode = jsonObject["errorCode"].asInt
                val errorMessage = jsonObject["errorMsg"]?.asString
                callback?.onError(requestId, errorCode, errorMessage)
            }
        }
    }
}
