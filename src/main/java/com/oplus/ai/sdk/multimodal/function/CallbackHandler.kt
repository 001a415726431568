/*
 * Routes results that arrive in FramePackage objects into the caller's typed SDK callbacks. Each
 * public handle method passes the package to handleCallback, which takes the callback type string
 * and the JSON payload from the package, logs a filtered copy of the payload, and runs a handler.
 * The handler is either an inline lambda or a handler object built around the caller's callback.
 * The inline lambdas parse the payload with Gson and branch on type strings such as
 * CALLBACK_ON_SUCCESS and CALLBACK_ON_ERROR. Exceptions raised while the payload is read or a
 * handler runs are logged and go no further, so a malformed payload drops that one callback.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTCallback
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTExportCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTCategoryCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTOutlineCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTPreviewCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTRecommendedCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTTemplateCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpSseChatAssistantCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.callback.KitInitCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.result.GenerateReplyWithTextResult
import com.oplus.ai.sdk.multimodal.result.GetChatStyleConfigResult
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import com.oplus.aiunit.core.FramePackage

object CallbackHandler {

    /**
     * Shared entry for every handle method: the callbackHandler takes the callback type and the
     * raw JSON string, and all parsing happens inside it.
     */
    private fun handleCallback(
        framePackage: FramePackage?,
        callbackHandler: (callbackType: String, jsonString: String) -> Unit
    ) {
        // A null package makes the whole call a no-op, so neither the handler nor the caller's
        // callback runs.
        framePackage?.run {
            val callbackType = i("custom::KEY_MULTIMODAL_CALLBACK_TYPE")
            try {
                val jsonString: String =
                    framePackage.i("package::json_result")!!
                AILogHelper.i(
                    "MultimodalClient",
                    "handleCallback jsonString: ${AILogHelper.filterSensitiveString(jsonString)}"
                )
                // If the type or the payload is missing, the !! throws a NullPointerException
                // inside the try, so the handler is never called and the caller gets neither
                // onSuccess nor onError.
                callbackHandler(callbackType!!, jsonString)
            } catch (e: Exception) {
                // This also catches exceptions thrown by the caller's own callback methods,
                // because they run inside callbackHandler; they are logged under the
                // MultimodalClient tag and not rethrown.
                AILogHelper.e("MultimodalClient", e.stackTraceToString())
            }
        }
    }

    // Maps service error codes to PPT generation error codes; other codes pass through unchanged.
    fun pptGenerateErrorCodeMap(originCode:Int): Int {
        // Example: 200003 maps to 600005, while any code outside the nine listed, such as 100001,
        // comes back unchanged.
        return when (originCode) {
            100007-> 600000
            100018-> 600001
            100050-> 600002
            200001-> 600003
            200002-> 600004
            200003-> 600005
            200004-> 600006
            200005-> 600007
            200006-> 600008
            else -> originCode
        }
    }

    fun handleKitInitResult(framePackage: FramePackage?, callback: KitInitCallback?) {
        // A new KitInitResultHandler wraps the callback on each call and serves as the
        // (callbackType, jsonString) function that handleCallback invokes.
        handleCallback(framePackage, KitInitResultHandler(callback))
    }

    fun handleChatReplyResult(
        framePackage: FramePackage?,
        callback: IHttpRequestCallback?
    ) {
        // Callback types other than success and error are ignored here, with no log.
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" -> {
                    val requestId = jsonObject.get("requestId")?.asString ?: ""
                    // If "ret" is absent, Gson returns null for the null element, and the !! below
                    // throws; that exception is logged and onSuccess is skipped.
                    val result = jsonObject.get("ret")?.asJsonObject
                    val replyResult: GenerateReplyWithTextResult? =
                        Gson().fromJson(
                            result,
                            object : TypeToken<GenerateReplyWithTextResult?>() {}.type
                        )
                    callback?.onSuccess(requestId, replyResult!!)
                }

                "CALLBACK_ON_ERROR" -> {
                    val requestId = jsonObject.get("requestId")?.asString ?: ""
                    // errorCode and errorMsg are both required in this handler, so a missing field
                    // throws, and onError is never reached.
                    val errorCode = jsonObject.get("errorCode").asInt
                    val errorMsg = jsonObject.get("errorMsg").asString
                    callback?.onError(
                        requestId = requestId, errorCode = errorCode, msg = errorMsg
                    )
                }
            }
        }
    }

    fun handleChatAssistant(
        framePackage: FramePackage?,
        callback: IHttpSseChatAssistantCallback?
    ) {
        // The payload is parsed twice: once as a JsonObject for typed fields, and once as a
        // generic map so that "extend" can reach the callback as a plain Map.
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            val stringObjectMap = Gson().fromJson<Map<String, Any>>(
                jsonString,
                object : TypeToken<Map<String?, Any?>?>() {}.type
            )
            // The cast gives null when "extend" is missing or is not a JSON object. Gson's default
            // mapping applies to its values, so numbers come back as Double.
            val extend = stringObjectMap["extend"] as? Map<String, Any>
            when (callbackType) {
                "CALLBACK_ON_START" -> {
                    callback?.onStart(requestId = requestId, extend = extend)
                }

                "CALLBACK_ON_DATA_AVAILABLE" -> {
                    // "contents" holds the stream chunk as an embedded JSON string, so it must be
                    // a string primitive; a second fromJson decodes it into LlmStreamContent.
                    val contents = jsonObject.get("contents").asString
                    val llmResult: LlmStreamContent? =
                        Gson().fromJson(
                            contents,
                            object : TypeToken<LlmStreamContent?>() {}.type
                        )
                    // Data events decode "extend" again from the JsonElement instead of reusing
                    // the map from the generic parse; both come from the same key.
                    val extendJsonElement = jsonObject.get("extend")
                    val extendMap: Map<String, Any>? =
                        Gson().fromJson(
                            extendJsonElement,
                            object : TypeToken<Map<String?, Any?>?>() {}.type
                        )
                    callback?.onDataAvailable(
                        requestId = requestId,
                        contents = llmResult!!,
                        extend = extendMap
                    )
                }

                "CALLBACK_ON_STOP" -> {
                    callback?.onStop(requestId = requestId, extend = extend)
                }

                "CALLBACK_ON_FINISH" -> {
                    // finishReason and the fullText array are required; if either is missing, the
                    // call throws and onFinished is skipped. title is optional and may be null.
                    val finishReason = jsonObject.get("finishReason").asInt
                    val allresult = mutableListOf<String>()
                    // Each element of fullText is read as a string and copied in order into a
                    // plain list for the callback.
                    val fullText = jsonObject.getAsJsonArray("fullText")
                    fullText.forEach {
                        allresult.add(it.asString)
                    }
                    val title = jsonObject.get("title")?.asString
                    callback?.onFinished(
                        requestId = requestId,
                        finishReason = finishReason,
                        fullText = allresult,
                        title = title,
                        extend = extend
                    )
                }

                "CALLBACK_ON_ERROR" -> {
                    val errorCode = jsonObject.get("errorCode").asInt
                    // errorMsg is optional here and may reach onError as null, unlike in
                    // handleChatReplyResult.
                    val errorMsg = jsonObject.get("errorMsg")?.asString
                    callback?.onError(
                        requestId = requestId,
                        errorCode = errorCode,
                        msg = errorMsg,
                    )
                }

                else -> {

                }
            }
        }
    }

    fun handleChatStyleConfigResult(
        framePackage: FramePackage?,
        callback: IHttpRequestCallback?
    ) {
        // Same success and error shape as handleChatReplyResult, but "ret" is decoded as
        // GetChatStyleConfigResult and a missing errorMsg is allowed.
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" -> {
                    val requestId = jsonObject.get("requestId")?.asString ?: ""
                    val result = jsonObject.get("ret")?.asJsonObject
                    val llmResult: GetChatStyleConfigResult? =
                        Gson().fromJson(
                            result,
                            object : TypeToken<GetChatStyleConfigResult?>() {}.type
                        )
                    callback?.onSuccess(requestId, llmResult!!)
                }

                "CALLBACK_ON_ERROR" -> {
                    val requestId = jsonObject.get("requestId")?.asString ?: ""
                    val errorCode = jsonObject.get("errorCode").asInt
                    val errorMsg = jsonObject.get("errorMsg")?.asString
                    callback?.onError(
                        requestId = requestId, errorCode = errorCode, msg = errorMsg
                    )
                }
            }
        }
    }

    /**
     * The PPT methods below each wrap their callback in a new listener or handler object and pass
     * it to handleCallback; this file holds none of their parsing.
     */
    fun handleGeneratePPTResult(framePackage: FramePackage?, callback: GeneratePPTCallback?) {
        handleCallback(framePackage, GeneratePPTResultListener(callback))
    }

    fun handleGetPPTOutlineResult(
        framePackage: FramePackage?,
        callback: GetPPTOutlineCallback?
    ) {
        handleCallback(framePackage, GetPPTOutlineResultListener(callback))
    }

    fun handleGetPPTCategoryResult(
        framePackage: FramePackage?,
        callback: GetPPTCategoryCallback?
    ) {
        handleCallback(framePackage, GetPPTCategoryResultListener(callback))
    }

    fun handleGetPPTTemplateResult(
        framePackage: FramePackage?,
        callback: GetPPTTemplateCallback?
    ) {
        handleCallback(framePackage, PPTTemplateResultHandler(callback))
    }

    fun handleGetPPTRecommendedResult(
        framePackage: FramePackage?,
        callback: GetPPTRecommendedCallback?
    ) {
        handleCallback(framePackage, PPTRecommendedResultHandler(callback))
    }

    fun handleGetPPTPreviewResult(
        framePackage: FramePackage?,
        callback: GetPPTPreviewCallback?
    ) {
        handleCallback(framePackage, GetPPTPreviewResultListener(callback))
    }

    fun handleExportPPTResult(
        framePackage: FramePackage?,
        callback: GeneratePPTExportCallback?
    ) {
        handleCallback(framePackage, ExportPPTResultListener(callback))
    }

    fun handleTextToWritingResult(
        framePackage: FramePackage?,
        callback: IHttpSseWritingCallback?
    ) {
        // The writing, language-list and theme-writing methods follow the same pattern, one
        // handler object per call, built around the given callback.
        handleCallback(framePackage, TextToWritingCallbackHandler(callback))
    }

    fun handleMultiToWritingResult(
        framePackage: FramePackage?,
        callback: IHttpSseWritingCallback?
    ) {
        handleCallback(framePackage, MultiToWritingResultHandler(callback))
    }

    fun handleSupportLanListResult(
        framePackage: FramePackage?,
        callback: IHttpRequestCallback?
    ) {
        handleCallback(framePackage, SupportLanListCallbackHandler(callback))
    }

    fun handleThemeWritingQueryThemeResult(
        framePackage: FramePackage?,
        callback: IHttpRequestCallback?
    ) {
        handleCallback(framePackage, ThemeWritingQueryThemeCallbackHandler(callback))
    }

    fun handleThemeWritingQueryPromptResult(
        framePackage: FramePackage?,
        callback: IHttpRequestCallback?
    ) {
        handleCallback(framePackage, ThemeWritingQueryPromptCallbackHandler(callback))
    }

    fun handleThemeWritingGenerateTextResult(
        framePackage: FramePackage?,
        callback: IHttpSseWritingCallback?
    ) {
        handleCallback(framePackage, ThemeWritingGenerateTextCallbackHandler(callback))
    }

    fun handleGetWritingConfigResult(framePackage: FramePackage?, callback: IHttpRequestCallback?) {
        handleCallback(framePackage, WritingConfigResultHandler(callback))
    }

    /**
     * Image writing, text to image and image state: success data is the whole ret object, read as
     * [resultType].
     */
    fun handleHttpRequestResult(
        framePackage: FramePackage?,
        callback: IHttpRequestCallback?,
        resultType: Class<out BaseHttpResult>
    ) {
        // requestId is read once for both branches and defaults to an empty string. Any concrete
        // BaseHttpResult subclass passed as resultType decides how "ret" is decoded.
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject
            val requestId = jsonObject.get("requestId")?.asString ?: ""
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" ->
                    callback?.onSuccess(requestId, Gson().fromJson(jsonObject.get("ret")?.asJsonObject, resultType)!!)
                "CALLBACK_ON_ERROR" ->
                    callback?.onError(requestId, jsonObject.get("errorCode").asInt, jsonObject.get("errorMsg")?.asString)
            }
        }
    }

    fun handleMarkDownTransFormResult(
        framePackage: FramePackage?,
        callback: IHttpRequestCallback?
    ) {
        // Markdown transform results also go through a dedicated handler object built per call.
        handleCallback(framePackage, MarkDownTransFormResultHandler(callback))
    }


}
