/*
 * Delivers the PPT preview result to GetPPTPreviewCallback after logging the raw tag and JSON. A
 * success event deserializes ret.data with Gson, using the type from GetPPTPreviewResultType, a
 * TypeToken for GeneratePPTPreviewResult. An error event maps errorCode through
 * CallbackHandler.pptGenerateErrorCodeMap, and other tags are ignored.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.GetPPTPreviewCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTPreviewResult
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import kotlin.Unit

/**
 * 描述: PPT 预览
 */
internal class GetPPTPreviewResultListener(
    private val callback: GetPPTPreviewCallback?,
) : (String, String) -> Unit {
    override fun invoke(callbackType: String, jsonString: String) {
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTPreviewResult callbackType: $callbackType")
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTPreviewResult jsonString: $jsonString")
        // Parsing happens even when callback is null, so malformed input still throws.
        val data = JsonParser.parseString(jsonString).asJsonObject
        when (callbackType) {
            "CALLBACK_ON_SUCCESS" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                val ret = data.get("ret")
                val resultType = GetPPTPreviewResultType().getType()
                // For {"requestId":"r1","ret":{"data":{...}}} Gson reads the inner data object,
                // and if ret or data is missing it returns null, so result!! below throws.
                val result = Gson().fromJson<GeneratePPTPreviewResult>(ret?.asJsonObject?.get("data"), resultType)
                AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_SUCCESS result: $result")
                callback?.onSuccess(requestId, result!!)
            }

            "CALLBACK_ON_ERROR" -> {
                AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_ERROR")
                val requestId = data.get("requestId")?.asString ?: ""
                // errorCode is required, so a missing key throws instead of reaching onError.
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
