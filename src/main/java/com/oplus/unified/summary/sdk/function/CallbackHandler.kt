/*
 * Turns FramePackage payloads into calls on typed result callbacks. Each public handler passes the
 * package to handleCallback, which reads a callback-type string and a JSON result string from it
 * and hands both to the handler's lambda. The lambda parses the JSON into a JsonObject, branches
 * on the type string, pulls out sessionId (or bizTag), extras and event-specific fields, and calls
 * the matching callback method. Type strings that match no branch produce no call. Failures while
 * reading the JSON or running the lambda, including failures thrown by the callback itself, are
 * logged and never reach the caller.
 */
package com.oplus.unified.summary.sdk.function

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.core.FramePackage
import com.oplus.unified.summary.sdk.callback.IEntityCompositionCallback
import com.oplus.unified.summary.sdk.callback.IParseFileCallback
import com.oplus.unified.summary.sdk.callback.IShareCallback
import com.oplus.unified.summary.sdk.callback.ISummaryCallback
import com.oplus.unified.summary.sdk.callback.ISummaryInitCallback
import com.oplus.unified.summary.sdk.callback.ISupportLanguageCallback
import com.oplus.unified.summary.sdk.callback.ITraceCallback
import com.oplus.unified.summary.sdk.process.EntityCompositionData
import com.oplus.unified.summary.sdk.process.ShareLinkData
import com.oplus.unified.summary.sdk.process.SupportLanguageData
import com.oplus.unified.summary.sdk.utils.AILogHelper
import java.lang.reflect.Type

/**
 * Holds no mutable state; the only field is the log tag, and every handler builds its own parser
 * objects per call.
 */
object CallbackHandler {
    private const val TAG = "CallbackHandler"

    /**
     * Handles the callback from a FramePackage.
     * The callback is handled by a lambda that receives the callback type and json result as parameters.
     *
     * @param framePackage the FramePackage containing the callback data.
     * @param callbackHandler a lambda that handles the callback type and json result.
     */
    private fun handleCallback(framePackage: FramePackage?, callbackHandler: (callback: String, jsonString: String) -> Unit) {
        // A null package returns at once, with no log line and no callback call.
        framePackage?.let {
            // This read sits outside the try, so a failure here goes to the caller instead of the
            // error log.
            val callback = it.i("custom::unified_summary_callback_type")
            try {
                // Reads from framePackage rather than it; after the null check both refer to the
                // same package.
                val jsonString = framePackage.i("package::json_result")
                // Logged before dispatch, so the raw payload shows in the log even when parsing or
                // the callback fails afterwards.
                AILogHelper.i(TAG, "handleCallback jsonString: $jsonString")
                callbackHandler(callback, jsonString)
            } catch (e: Exception){
                // Malformed JSON, a field with the wrong JSON type, a failed !! and an exception
                // from the callback all end here; the callback is not told about the failure.
                AILogHelper.e(TAG, e.stackTraceToString())
            }
        }
    }

    /**
     * @function handleEntityCompositionCallback
     * The actual callback will be delivered to the caller through this call;
     * @param framePackage the FramePackage containing the callback data.
     * @param callback the callback interface to deliver the result to.
     */
    fun handleEntityCompositionCallback(framePackage: FramePackage?, callback: IEntityCompositionCallback?){
        // Dispatches two type strings: CALLBACK_ON_SUCCESS with a parsed EntityCompositionData and
        // CALLBACK_ON_ERROR with a code and message.
        handleCallback(framePackage) { callbackType, jsonString ->
            val gson = Gson()
            // parseString fails on malformed text and asJsonObject fails when the top level is not
            // an object; handleCallback logs either failure.
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            var sessionId = ""
            var data : EntityCompositionData? = null
            var extras: Map<String, Any>? = null
            // The anonymous TypeToken subclass keeps the generic Map type at runtime so Gson can
            // build a Map; with Gson's default mapping, numbers in extras arrive as Double, e.g.
            // {"n":3} becomes n=3.0.
            val mapType: Type = object : TypeToken<Map<String, Any?>?>() {}.type
            val errorCode: Int
            val errorMsg: String?
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" -> {
                    // A missing sessionId keeps the empty default; a JSON null value fails in
                    // asString and is logged instead.
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    // Returns null when "data" is absent, and fails when it exists but is not an
                    // object.
                    val dataObject: JsonObject? = jsonObject.getAsJsonObject("data")
                    // Gson returns null for a null element, so an absent "data" leaves data null
                    // here.
                    data = gson.fromJson(dataObject, EntityCompositionData::class.java)

                    // Extras are parsed only when the key exists and is not JSON null; otherwise
                    // null is passed on.
                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    // With a null callback the arguments are not evaluated, so data!! cannot
                    // throw; with a callback and no "data" the !! throws, which is logged, and
                    // onSuccess is not called.
                    callback?.onSuccess(sessionId, data!!, extras)
                }

                "CALLBACK_ON_ERROR" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    // A missing errorCode falls back to 100008; e.g. {"sessionId":"s1"} gives
                    // onError("s1", 100008, null).
                    errorCode = jsonObject.get("errorCode")?.asInt ?: 100008
                    errorMsg = jsonObject.get("errorMsg")?.asString

                    callback?.onError(sessionId, errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * @function handleGetSummaryCallback
     * The actual callback will be delivered to the caller through this call;
     * @param framePackage the FramePackage containing the callback data.
     * @param callback the callback interface to deliver the result to.
     */
    fun handleGetSummaryCallback(framePackage: FramePackage?, callback: ISummaryCallback?){
        // Handles seven progress events of one summary session: start, uploading, cloud state,
        // data available, finish, error and stop.
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            var sessionId = ""
            var jsonResult: String? = null
            var extras: Map<String, Any>? = null
            val mapType: Type = object : TypeToken<Map<String, Any?>?>() {}.type
            val errorCode: Int
            val errorMsg: String?
            when (callbackType) {
                "CALLBACK_ON_START" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }
                    callback?.onStart(sessionId, extras)
                }
                "CALLBACK_ON_UPLOADING" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }
                    callback?.onUploading(sessionId, extras)
                }
                "CALLBACK_ON_CLOUD_STATE" -> {

                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    // A missing state falls back to 100008, the same default used for error codes
                    // here.
                    val state = jsonObject.get("state")?.asInt ?: 100008
                    // fileId may be null when the key is absent.
                    val fileId = jsonObject.get("fileId")?.asString
                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    callback?.onCloudState(sessionId, state, fileId, extras)
                }
                "CALLBACK_ON_DATA_AVAILABLE" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: ""
                    // jsonResult must be a JSON primitive; an embedded object or array makes
                    // asString throw and the event is only logged. Absent, it becomes the empty
                    // string.
                    jsonResult = jsonObject.get("jsonResult")?.asString ?: ""

                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    // Called per partial result; the finish branch below delivers the result
                    // through onFinished instead.
                    callback?.onDataAvailable(sessionId, jsonResult, extras)
                }

                "CALLBACK_ON_FINISH" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: ""
                    jsonResult = jsonObject.get("jsonResult")?.asString ?: ""

                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    // The type string is CALLBACK_ON_FINISH while the method called is onFinished.
                    callback?.onFinished(sessionId, jsonResult, extras)
                }

                "CALLBACK_ON_ERROR" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    errorCode = jsonObject.get("errorCode")?.asInt ?: 100008
                    errorMsg = jsonObject.get("errorMsg")?.asString

                    callback?.onError(sessionId, errorCode, errorMsg)
                }

                "CALLBACK_ON_STOP" -> {
                    // Stop carries only the session and extras, with no result text.
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId

                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    callback?.onStop(sessionId, extras)
                }
            }
        }
    }

    /**
     * @function handleGetSupportLanguageCallback
     * The actual callback will be delivered to the caller through this call;
     * @param framePackage the FramePackage containing the callback data.
     * @param callback the callback interface to deliver the result to.
     */
    fun handleGetSupportLanguageCallback(framePackage: FramePackage?, callback: ISupportLanguageCallback?){
        // Same success and error flow as the entity composition handler, with SupportLanguageData
        // as the payload type.
        handleCallback(framePackage) { callbackType, jsonString ->
            val gson = Gson()
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            var sessionId = ""
            var data : SupportLanguageData? = null
            var extras: Map<String, Any>? = null
            val mapType: Type = object : TypeToken<Map<String, Any?>?>() {}.type
            val errorCode: Int
            val errorMsg: String?
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    val dataObject: JsonObject? = jsonObject.getAsJsonObject("data")
                    data = gson.fromJson(dataObject, SupportLanguageData::class.java)

                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        // Reuses the local Gson instance, where the other handlers create a new
                        // one for extras.
                        extras = gson.fromJson(jsonObject.get("extras"), mapType)
                    }

                    // As above, a missing "data" makes the !! throw, which is logged, and
                    // onSuccess is not reached.
                    callback?.onSuccess(sessionId, data!!, extras)
                }

                "CALLBACK_ON_ERROR" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    errorCode = jsonObject.get("errorCode")?.asInt ?: 100008
                    errorMsg = jsonObject.get("errorMsg")?.asString

                    callback?.onError(sessionId, errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * The actual callback will be delivered to the caller through this call;
     */
    fun handleInitCallback(framePackage: FramePackage?, callback: ISummaryInitCallback?){
        // The success event is keyed by bizTag instead of a session id; the error event still
        // reads sessionId.
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            var extras: Map<String, Any>? = null
            val mapType: Type = object : TypeToken<Map<String, Any?>?>() {}.type
            val errorCode: Int
            val errorMsg: String?
            var bizTag = ""
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" -> {
                    // A missing bizTag is passed on as the empty string.
                    bizTag = jsonObject.get("bizTag")?.asString ?: bizTag
                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    callback?.onSuccess(bizTag, extras)
                }

                "CALLBACK_ON_ERROR" -> {
                    // The error branch declares its own sessionId because this lambda has none at
                    // its top level.
                    val sessionId: String = jsonObject.get("sessionId")?.asString ?: ""
                    errorCode = jsonObject.get("errorCode")?.asInt ?: 100008
                    errorMsg = jsonObject.get("errorMsg")?.asString

                    callback?.onError(sessionId, errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * @function handleParseFileCallback
     * The actual callback will be delivered to the caller through this call;
     * @param framePackage the FramePackage containing the callback data.
     * @param callback the callback interface to deliver the result to.
     */
    fun handleParseFileCallback(framePackage: FramePackage?, callback: IParseFileCallback?){
        // Only success, uploading and cloud-state type strings are dispatched; any other type
        // string leads to no callback call.
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            var sessionId = ""
            var taskId: String?
            var jsonResult: String?
            var extras: Map<String, Any>? = null
            val mapType: Type = object : TypeToken<Map<String, Any?>?>() {}.type
            var state: Int
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    // The key is spelled "taskID" here; taskId and jsonResult stay null when their
                    // keys are absent, unlike the summary handler, which substitutes "".
                    taskId = jsonObject.get("taskID")?.asString
                    jsonResult = jsonObject.get("jsonResult")?.asString

                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    callback?.onSuccess(sessionId, taskId, jsonResult, extras)
                }

                "CALLBACK_ON_UPLOADING" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    callback?.onUploading(sessionId, extras)
                }

                "CALLBACK_ON_CLOUD_STATE" -> {

                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    // A missing state falls back to 100008, as in the summary handler.
                    state = jsonObject.get("state")?.asInt ?: 100008
                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }
                    // Unlike the summary handler's cloud-state event, no fileId is read or passed
                    // here.
                    callback?.onCloudState(sessionId, state, extras)
                }
            }
        }
    }

    /**
     * @function handleSummaryShareCallback
     * The actual callback will be delivered to the caller through this call;
     * @param framePackage the FramePackage containing the callback data.
     * @param callback the callback interface to deliver the result to.
     */
    fun handleSummaryShareCallback(framePackage: FramePackage?, callback: IShareCallback?){
        // Same success and error flow as the other data handlers, with ShareLinkData as the
        // payload type.
        handleCallback(framePackage) { callbackType, jsonString ->
            val gson = Gson()
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            var sessionId = ""
            var data : ShareLinkData? = null
            var extras: Map<String, Any>? = null
            val mapType: Type = object : TypeToken<Map<String, Any?>?>() {}.type
            val errorCode: Int
            val errorMsg: String?
            when(callbackType){
                "CALLBACK_ON_SUCCESS" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    // An absent "data" yields null, and the !! at the success call then throws and
                    // is logged.
                    val dataObject: JsonObject? = jsonObject.getAsJsonObject("data")
                    data = gson.fromJson(dataObject, ShareLinkData::class.java)

                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    callback?.onSuccess(sessionId, data!!, extras)
                }

                "CALLBACK_ON_ERROR" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    errorCode = jsonObject.get("errorCode")?.asInt ?: 100008
                    errorMsg = jsonObject.get("errorMsg")?.asString

                    callback?.onError(sessionId, errorCode, errorMsg)
                }
            }

        }
    }

    /**
     * Delivers the session, the file id and a list of leaf chunk strings on success, or a code and
     * message on error.
     */
    fun handleTraceOriginLocationCallback(framePackage: FramePackage?, callback: ITraceCallback?) {
        handleCallback(framePackage) { callbackType, jsonString ->
            val jsonObject: JsonObject = JsonParser.parseString(jsonString).asJsonObject
            var sessionId = ""
            // Both the initial value and the fallback below are the empty string, so onSuccess
            // never receives a null fileId.
            var fileId: String? = ""
            var extras: Map<String, Any>? = null
            // Filled only in the success branch; it stays empty, not null, when the payload has no
            // leafChunks key.
            val leafChunks: MutableList<String> = mutableListOf()
            val mapType: Type = object : TypeToken<Map<String, Any?>?>() {}.type
            val errorCode: Int
            val errorMsg: String?
            when (callbackType) {
                "CALLBACK_ON_SUCCESS" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: ""
                    fileId = jsonObject.get("fileId")?.asString ?: ""
                    // Absent leafChunks gives null and is skipped; a JSON null or a non-array
                    // value makes asJsonArray throw, and the event is only logged.
                    val leafChunkList = jsonObject.get("leafChunks")?.asJsonArray
                    if (leafChunkList != null) {
                        leafChunkList.forEach{
                            // Numeric elements become their string form, e.g. 12 becomes "12";
                            // object or array elements make asString throw and abort the whole
                            // event.
                            leafChunks.add(it.asString)
                        }
                    }

                    if (jsonObject.has("extras") && !jsonObject.get("extras").isJsonNull) {
                        extras = Gson().fromJson(jsonObject.get("extras"), mapType)
                    }

                    // Chunks keep the order of the JSON array.
                    callback?.onSuccess(sessionId, fileId, leafChunks, extras)
                }

                "CALLBACK_ON_ERROR" -> {
                    sessionId = jsonObject.get("sessionId")?.asString ?: sessionId
                    // A missing errorCode falls back to 100008, and errorMsg stays null when
                    // absent.
                    errorCode = jsonObject.get("errorCode")?.asInt ?: 100008
                    errorMsg = jsonObject.get("errorMsg")?.asString

                    callback?.onError(sessionId, errorCode, errorMsg)
                }
            }
        }
    }

}
