/*
 * Drives an optional IHttpSseWritingCallback through a streamed writing session. Each event
 * carries a callback type and a JSON payload, and the start, data, finish, stop and error types
 * map onto the matching callback methods. The payload is read twice: once as a JsonObject for its
 * fields, and once as a generic map to pull out the extend object that start, finish and stop pass
 * on.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent

internal class MultiToWritingResultHandler(
    private val callback: IHttpSseWritingCallback?
) : Function2<String, String, Unit> {

    override fun invoke(callbackType: String, jsonString: String) {
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        val requestId = jsonObject.get("requestId")?.asString ?: ""
        val type = MultiToWritingResultType().type
        // Gson reads untyped numbers as Double, so {"extend":{"count":3}} yields count 3.0.
        // extendMap is null when extend is missing or is not an object.
        val extendMap = Gson().fromJson<Map<String, Any>>(jsonString, type)["extend"] as? Map<String, Any>
        when (callbackType) {
            "CALLBACK_ON_START" -> {
                callback?.onStart(requestId, extendMap)
            }

            "CALLBACK_ON_DATA_AVAILABLE" -> {
                // contents holds a JSON string, which is parsed a second time into
                // LlmStreamContent.
                val content = jsonObject.get("contents").asString
                val contentType = LlmStreamContentType().type
                val response = Gson().fromJson<LlmStreamContent>(content, contentType)
                val extend = jsonObject.get("extend")
                val extendType = MultiToWritingExtendType().type
                val result = Gson().fromJson<Map<String, Any>>(extend, extendType)
                callback?.onDataAvailable(requestId, response!!, result)
            }

            "CALLBACK_ON_FINISH" -> {
                val finishReason = jsonObject.get("finishReason").asInt
                val fullText = jsonObject.get("fullText")?.asString
                val title = jsonObject.get("title")?.asString
                callback?.onFinished(requestId, finishReason, fullText, title, extendMap)
            }

            "CALLBACK_ON_STOP" -> {
                callback?.onStop(requestId, extendMap)
            }

            "CALLBACK_ON_ERROR" -> {
                val errorCode = jsonObject.get("errorCode").asInt
                val errorMsg = jsonObject.get("errorMsg")?.asString
                callback?.onError(requestId, errorCode, errorMsg)
            }
        }
    }
}
