/*
 * Relays theme-writing generation events from a tag and JSON payload to an
 * IHttpSseWritingCallback. The payload is parsed as a JsonObject for typed fields and also as a
 * Gson map. The optional "extend" entry comes from that map. The tag then chooses one of five
 * callbacks, and anything else is skipped. An absent requestId is sent as an empty string.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent

internal class ThemeWritingGenerateTextCallbackHandler(private val callback: IHttpSseWritingCallback?) :
    Function2<String, String, Unit> {
    override fun invoke(callbackType: String, jsonString: String) {
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        val requestId: String = jsonObject["requestId"]?.asString ?: ""
        val type = object : TypeToken<Map<String?, Any?>?>() {}.type
        val data = Gson().fromJson<Any>(jsonString, type) as Map<*, *>
        // This is null when extend is missing or not a map, and numbers inside it come back as
        // Double.
        val extend = data["extend"] as? Map<String, Any>
        when (callbackType) {
            "CALLBACK_ON_START" -> {
                callback?.onStart(requestId, extend)
            }

            "CALLBACK_ON_FINISH" -> {
                // Unlike title and fullText, finishReason must be present and numeric, or this
                // line throws.
                val finishReason = jsonObject["finishReason"].asInt
                val fullText = jsonObject["fullText"]?.asString
                val title = jsonObject["title"]?.asString
                callback?.onFinished(
                    requestId,
                    finishReason, fullText, title, extend
                )
            }

            "CALLBACK_ON_DATA_AVAILABLE" -> {
                // The string holds nested JSON that is parsed into LlmStreamContent. A null result
                // fails at the !! below.
                val contentsJsonStr = jsonObject["contents"].asString
                val contents = Gson().fromJson<LlmStreamContent>(
                    contentsJsonStr,
                    object : TypeToken<LlmStreamContent?>() {}.type
                )
                val extendJsonStr = jsonObject["extend"]
                val extend = Gson().fromJson<Map<String, Any>>(
                    extendJsonStr,
                    object : TypeToken<Map<String?, Any?>?>() {}.type
                )
                callback?.onDataAvailable(requestId, contents!!, extend)
            }

            "CALLBACK_ON_STOP" -> {
                // Stop, like start, carries only the id and the extend map read from the whole
                // payload.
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
