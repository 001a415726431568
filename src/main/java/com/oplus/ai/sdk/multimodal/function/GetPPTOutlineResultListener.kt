/*
 * Relays streamed PPT outline events to GetPPTOutlineCallback, where start, data, toast, finish,
 * stop and error each map to one callback method and any other tag is ignored. Outline text
 * arrives in contents as a plain string and is handed on unchanged in GetPPTOutlineMessageData,
 * while the logs only see it after AILogHelper.filterSensitiveString. Error and toast codes both
 * go through CallbackHandler.pptGenerateErrorCodeMap.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.GetPPTOutlineCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTOutlineMessageData
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import kotlin.Unit

/**
 * 描述: PPT 大纲
 */
internal class GetPPTOutlineResultListener(
    private val callback: GetPPTOutlineCallback?,
) : (String, String) -> Unit {
    override fun invoke(callbackType: String, jsonString: String) {
        val data = JsonParser.parseString(jsonString).asJsonObject
        when (callbackType) {
            "CALLBACK_ON_DATA_AVAILABLE" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                // A missing contents key gives an empty chunk rather than an exception, so
                // onDataAvailable still fires.
                val content = data.get("contents")?.asString ?: ""
                AILogHelper.i(
                    "MultimodalClient",
                    "GPPT handleGetPPTOutlineResult CALLBACK_ON_DATA_AVAILABLE content:${AILogHelper.filterSensitiveString(content)}",
                )
                // The listener keeps no state between events, so each chunk is delivered on its
                // own as it arrives.
                callback?.onDataAvailable(
                    requestId,
                    GetPPTOutlineMessageData(
                        content = content,
                    ),
                )
            }

            "CALLBACK_ON_ERROR" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                // errorCode has no fallback, so an error event without it throws before logging or
                // onError.
                val errorCode = data.get("errorCode").asInt
                // A missing key makes get() return null, so the ?: "" fallback
                // applies.
                val errorMsg = data.get("errorMsg")?.asString ?: ""
                AILogHelper.i(
                    "MultimodalClient",
                    "GPPT handleGetPPTOutlineResult CALLBACK_ON_ERROR errorCode:$errorCode",
                )
                callback?.onError(
                    requestId,
                    CallbackHandler.pptGenerateErrorCodeMap(errorCode),
                    errorMsg,
                )
            }

            "CALLBACK_ON_START" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                AILogHelper.i(
                    "MultimodalClient",
                    "GPPT handleGetPPTOutlineResult CALLBACK_ON_START requestId:$requestId",
                )
                callback?.onStart(requestId)
            }

            "CALLBACK_ON_TOAST" -> {
                // Toast events read their code from code instead of errorCode and carry no
                // requestId, so onToast gets only the mapped code and the content, and code must
                // be present.
                val code = data.get("code").asInt
                val content = data.get("contents")?.asString ?: ""
                AILogHelper.i(
                    "MultimodalClient",
                    "GPPT handleGetPPTOutlineResult CALLBACK_ON_TOAST content:${AILogHelper.filterSensitiveString(content)}",
                )
                callback?.onToast(
                    CallbackHandler.pptGenerateErrorCodeMap(code),
                    GetPPTOutlineMessageData(
                        content = content,
                    ),
                )
            }

            "CALLBACK_ON_FINISH" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                // The ?: "" only covers a null result from asString, because a missing
                // finishReason key throws on .asString first.
                val finishReason = data.get("finishReason").asString ?: ""
                AILogHelper.i(
                    "MultimodalClient",
                    "GPPT handleGetPPTOutlineResult CALLBACK_ON_FINISH finishReason:$finishReason",
                )
                callback?.onFinished(requestId, finishReason)
            }

            "CALLBACK_ON_STOP" -> {
                val requestId = data.get("requestId")?.asString ?: ""
                callback?.onStop(requestId)
            }
        }
    }
}
