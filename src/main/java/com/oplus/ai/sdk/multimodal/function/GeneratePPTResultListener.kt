/*
 * Dispatches streamed PPT generation events to GeneratePPTCallback by type tag. The start, data,
 * finish, stop and error events each read requestId, which is empty when absent, and call the
 * matching method, and unknown tags fall through the when with no effect. Data events carry a
 * second JSON document inside the contents string, which is parsed separately into
 * GeneratePPTMessageData. Error codes pass through CallbackHandler.pptGenerateErrorCodeMap before
 * delivery.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTCallback
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTMessageData
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import kotlin.Unit
import org.json.JSONObject

/**
 * 描述: PPT 生成回调
 */
internal class GeneratePPTResultListener(
    private val callback: GeneratePPTCallback?,
) : (String, String) -> Unit {
    override fun invoke(callbackType: String, jsonString: String) {
        val data = JsonParser.parseString(jsonString).asJsonObject
        when (callbackType) {
            "CALLBACK_ON_DATA_AVAILABLE" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                AILogHelper.i("MultimodalClient", "GPPT handleGeneratePPTResult requestId: $requestId")
                // contents holds JSON as a string, so it is parsed a second time with org.json,
                // and a missing contents key throws here.
                val dataObj = JSONObject(data.get("contents").asString)
                AILogHelper.i("MultimodalClient", "GPPT handleGeneratePPTResult dataObj: $dataObj")
                // Absent fields take defaults: contents {"task_id":"t1","index":2,"total":5}
                // yields task_id t1, an empty thumb_url, index 2 and total 5.
                val taskId = if (dataObj.has("task_id")) dataObj.getString("task_id") else ""
                val thumbUrl = if (dataObj.has("thumb_url")) dataObj.getString("thumb_url") else ""
                val index = if (dataObj.has("index")) dataObj.getInt("index") else 0
                val total = if (dataObj.has("total")) dataObj.getInt("total") else 0
                val msgData =
                    GeneratePPTMessageData(
                        task_id = taskId,
                        thumb_url = thumbUrl,
                        index = index,
                        total = total,
                    )
                AILogHelper.i("MultimodalClient", "GPPT handleGeneratePPTResult msgData: $msgData")
                callback?.onDataAvailable(requestId, msgData)
            }

            "CALLBACK_ON_ERROR" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                // errorCode has no fallback, so an error event without it throws instead of
                // reaching onError.
                val errorCode = data.get("errorCode").asInt
                val errorMsg = data.get("errorMsg")?.asString ?: ""
                callback?.onError(
                    requestId,
                    CallbackHandler.pptGenerateErrorCodeMap(errorCode),
                    errorMsg,
                )
            }

            "CALLBACK_ON_START" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                callback?.onStart(requestId)
            }

            "CALLBACK_ON_FINISH" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                // finishReason is required, and a missing key throws before onFinished is called.
                val finishReason = data.get("finishReason").asString
                callback?.onFinished(requestId, finishReason!!)
            }

            "CALLBACK_ON_STOP" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                callback?.onStop(requestId)
            }
        }
    }
}
