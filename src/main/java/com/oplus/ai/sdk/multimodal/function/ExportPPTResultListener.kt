/*
 * Turns one PPT export callback, given as a type tag plus a JSON string, into a call on
 * GeneratePPTExportCallback, and as a (String, String) -> Unit function it can be passed wherever
 * such a lambda is expected. A success event deserializes ret.data into GeneratePPTExportResult
 * with Gson. An error event maps errorCode through CallbackHandler.pptGenerateErrorCodeMap, and
 * any other tag is ignored.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTExportCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTExportResult
import kotlin.Unit

/**
 * 描述: PPT 导出回调
 */
internal class ExportPPTResultListener(
    private val callback: GeneratePPTExportCallback?,
) : (String, String) -> Unit {
    override fun invoke(callbackType: String, jsonString: String) {
        // Parsing runs even when callback is null, and it throws if the string is not a JSON
        // object.
        val data = JsonParser.parseString(jsonString).asJsonObject
        when (callbackType) {
            "CALLBACK_ON_SUCCESS" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                val ret = data.get("ret")
                val resultType = GeneratePPTExportResult::class.java
                val result = Gson().fromJson<GeneratePPTExportResult>(ret?.asJsonObject?.get("data"), resultType)
                // Gson returns null when ret or ret.data is absent, so result!! throws in that
                // case, while a missing requestId only becomes an empty string.
                callback?.onSuccess(requestId, result!!)
            }

            "CALLBACK_ON_ERROR" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                val errorCode = data.get("errorCode").asInt
                val errorMsg = data.get("errorMsg")?.asString ?: ""
                callback?.onError(
                    requestId,
                    CallbackHandler.pptGenerateErrorCodeMap(errorCode),
                    errorMsg,
                )
            }
        }
    }
}
