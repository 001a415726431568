/*
 * Handles the PPT category lookup result for GetPPTCategoryCallback, logging the raw tag and JSON
 * before anything else. A success event passes ret.data on as a plain string wrapped in
 * GeneratePPTCategoryResult, with no further parsing. An error event maps errorCode through
 * CallbackHandler.pptGenerateErrorCodeMap, and other tags do nothing.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.GetPPTCategoryCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTCategoryResult
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import kotlin.Unit

/**
 * 描述: PPT 分类
 */
internal class GetPPTCategoryResultListener(
    private val callback: GetPPTCategoryCallback?,
) : (String, String) -> Unit {
    override fun invoke(callbackType: String, jsonString: String) {
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTCategoryResult callbackType: $callbackType")
        AILogHelper.i("MultimodalClient", "GPPT handleGetPPTCategoryResult jsonString: $jsonString")
        val data = JsonParser.parseString(jsonString).asJsonObject
        when (callbackType) {
            "CALLBACK_ON_SUCCESS" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                val ret = data.get("ret")
                // ret.data is read as a string, so a missing ret or data yields an empty result
                // string, while a JSON object in that place makes asString throw.
                val dataString = ret?.asJsonObject?.get("data")?.asString ?: ""
                AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_SUCCESS dataString: $dataString")
                callback?.onSuccess(
                    requestId,
                    GeneratePPTCategoryResult(dataString),
                )
            }

            "CALLBACK_ON_ERROR" -> {
                AILogHelper.i("MultimodalClient", "GPPT CALLBACK_ON_ERROR")
                val requestId = data.get("requestId")?.asString ?: ""
                // errorCode must be present, because unlike requestId and errorMsg it has no
                // fallback.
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
