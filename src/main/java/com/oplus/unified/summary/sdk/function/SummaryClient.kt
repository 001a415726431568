/*
 * Exposes the summary kit's operations as typed calls. Each public method logs, then hands the
 * inherited process a request object, an optional callback and one of the method-name constants.
 * The handleInput override turns that request into a SummaryInputSlot from the detector, stamps
 * the stored bizTag onto summary, parse and process requests, runs the detector and forwards the
 * JSON result to handleOSlotResult. The handleResult override routes a FramePackage to the
 * CallbackHandler function that matches the method name. The bizTag field is shared state: initKit
 * sets it and later requests and stopTask read it, so calls made before initKit carry "default".
 */
package com.oplus.unified.summary.sdk.function

import android.content.Context

import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.callback.AppContextHolder
import com.oplus.unified.summary.sdk.callback.Callback
import com.oplus.unified.summary.sdk.callback.IEntityCompositionCallback
import com.oplus.unified.summary.sdk.callback.IParseFileCallback
import com.oplus.unified.summary.sdk.callback.IShareCallback
import com.oplus.unified.summary.sdk.callback.ISummaryCallback
import com.oplus.unified.summary.sdk.callback.ISummaryInitCallback
import com.oplus.unified.summary.sdk.callback.ISupportLanguageCallback
import com.oplus.unified.summary.sdk.callback.ITraceCallback
import com.oplus.unified.summary.sdk.common.BaseClient
import com.oplus.unified.summary.sdk.common.BaseOutputSlot
import com.oplus.unified.summary.sdk.common.BaseParseRequest
import com.oplus.unified.summary.sdk.common.BaseProcessRequest
import com.oplus.unified.summary.sdk.common.BaseSummaryRequest
import com.oplus.unified.summary.sdk.common.SummaryInitParam
import com.oplus.unified.summary.sdk.model.CommonObject
import com.oplus.unified.summary.sdk.process.EntityCompositionRequest
import com.oplus.unified.summary.sdk.process.ShareLinkRequest
import com.oplus.unified.summary.sdk.process.SupportLanguagesRequest
import com.oplus.unified.summary.sdk.utils.AILogHelper

class SummaryClient(context: Context, detector: SummaryDetector) :
    BaseClient<SummaryInputSlot, BaseOutputSlot, SummaryDetector>(context, detector, TAG) {

    /**
     * Holds the appTag from the latest initKit call; it stays "default" until then, and release
     * does not reset it.
     */
    private var bizTag: String = "default"

    /**
     * Fire-and-forget variant: it passes a null callback, so handleResult has no init callback to
     * notify.
     */
    fun initKit(param: SummaryInitParam) {
        AILogHelper.i(TAG, "initKit: bizTag = ${param.appTag}")
        bizTag = param.appTag
        // The fourth argument is the slot that stopTask fills with a session id; init leaves it
        // null.
        val commonObject = CommonObject(
            param.appTag, param.secondAppTag, param.thirdAppTag,
            null, param.isSupportDataTraining
        )
        process(commonObject, null, METHOD_INIT_KIT)
    }

    /**
     * Sends the same init payload as the overload above, but the callback lets handleResult report
     * through CallbackHandler.handleInitCallback.
     */
    fun initKit(param: SummaryInitParam, callback: ISummaryInitCallback) {
        AILogHelper.i(TAG, "initKit: bizTag = ${param.appTag}")
        bizTag = param.appTag
        val commonObject = CommonObject(
            param.appTag, param.secondAppTag, param.thirdAppTag,
            null, param.isSupportDataTraining
        )
        process(commonObject, callback, METHOD_INIT_KIT)
    }

    fun isDeviceSupport(): Boolean {
        return true
    }

    fun isPluginSupport(): Boolean {
        return true
    }

    fun getEntityCombination(request: EntityCompositionRequest, callback: IEntityCompositionCallback) {
        AILogHelper.i(TAG, "[getEntityCombination]: request = $request")
        process(request, callback, METHOD_ENTITY_COMPOSITION)
    }

    fun getSummary(request: BaseSummaryRequest, callback: ISummaryCallback) {
        AILogHelper.i(TAG, "[getSummary] request = $request")
        process(request, callback, METHOD_GET_SUMMARY)
    }

    fun getSupportLanguages(request: SupportLanguagesRequest, callback: ISupportLanguageCallback) {
        AILogHelper.i(TAG, "[getSupportLanguages]: request = $request")
        process(request, callback, METHOD_GET_SUPPORT_LANGUAGE)
    }

    fun parseFile(request: BaseParseRequest, callback: IParseFileCallback) {
        AILogHelper.i(TAG, "[uploadFile] request:$request")
        process(request, callback, METHOD_PARSE_FILE)
    }

    /**
     * Uses the bizTag passed in rather than the stored field, and leaves the field unchanged; it
     * passes no callback, and handleResult has no branch for METHOD_RELEASE.
     */
    fun release(bizTag: String) {
        AILogHelper.i(TAG, "release: bizTag = $bizTag")
        val releaseCommonObject = CommonObject(bizTag)
        process(releaseCommonObject, null, METHOD_RELEASE)
    }

    /**
     * Builds a CommonObject from the stored bizTag plus the session to stop; like release, it
     * passes no callback.
     */
    fun stopTask(sessionId: String) {
        AILogHelper.i(TAG, "stopMindMapSummary: bizTag = $bizTag, sessionId = $sessionId")
        val stopTaskCommonObject = CommonObject(bizTag, null, null, sessionId)
        process(stopTaskCommonObject, null, METHOD_STOP_TASK)
    }

    fun summaryShare(request: ShareLinkRequest, callback: IShareCallback) {
        AILogHelper.i(TAG, "[summaryShare]: request = $request")
        process(request, callback, METHOD_SUMMARY_SHARE)
    }

    fun traceOriginLocation(request: BaseSummaryRequest, callback: ITraceCallback) {
        AILogHelper.i(TAG, "[traceOriginLocation]: request = $request")
        process(request, callback, METHOD_TRACE_ORIGIN_LOCATION)
    }

    /**
     * Returns null without touching the detector when the request is null or of an unsupported
     * type; otherwise returns the detector's JSON result.
     */
    override fun <T> handleInput(
        request: T?,
        callback: Callback?,
        method: String,
        messenger: AppContextHolder,
    ): String? {
        val inputRequest = request ?: run {
            AILogHelper.e(TAG, "[handleInput] request == null")
            return null
        }
        AILogHelper.i(TAG, "[handleInput] process:$method")

        // Each call builds a fresh input slot from the detector and tags it with the SDK version
        // before the payload is added.
        val inputSlot: SummaryInputSlot = detector.createInputSlot()
        inputSlot.setCustomParam("sdk_version", "1.0.0")
        // Branch order matters: a request that matches several base types takes the first matching
        // branch. Only summary, parse and process requests get their bizTag overwritten, while a
        // CommonObject keeps the tags it was built with.
        when (inputRequest) {
            is BaseSummaryRequest -> {
                inputRequest.bizTag = bizTag
                inputSlot.setInputRequestData(inputRequest, method)
            }

            is BaseParseRequest -> {
                inputRequest.bizTag = bizTag
                inputSlot.setParseRequestData(inputRequest, method)
            }

            is BaseProcessRequest -> {
                inputRequest.bizTag = bizTag
                inputSlot.setProcessRequestData(inputRequest, method)
            }

            is CommonObject -> {
                inputSlot.setInputCommonObject(inputRequest, method)
            }

            else -> {
                AILogHelper.e(TAG, "method: $method, error requestType")
                return null
            }
        }

        // The messenger is attached after the payload, just before the detector runs.
        inputSlot.setMessenger(messenger)
        val outputSlot: BaseOutputSlot = detector.createOutputSlot()
        detector.process(inputSlot, outputSlot)
        // jsonResult must be non-null after detector.process; otherwise the !! throws before
        // anything is returned.
        handleOSlotResult(inputRequest, outputSlot.jsonResult!!, callback, method)
        return outputSlot.jsonResult
    }

    /**
     * Dispatches on the method name sent with the request; METHOD_RELEASE and METHOD_STOP_TASK
     * match no branch, so nothing happens for them.
     */
    override fun handleResult(framePackage: FramePackage?, callback: Callback?, originMethods: String) {
        AILogHelper.i(TAG, "handling result for method: $originMethods")
        when (originMethods) {
            // This is the only branch that skips the handler when the callback has the wrong type;
            // the others pass a possibly null cast result on to CallbackHandler.
            METHOD_INIT_KIT -> (callback as? ISummaryInitCallback)?.let {
                CallbackHandler.handleInitCallback(framePackage, it)
            }

            METHOD_GET_SUMMARY -> CallbackHandler.handleGetSummaryCallback(framePackage, callback as? ISummaryCallback)
            METHOD_ENTITY_COMPOSITION -> CallbackHandler.handleEntityCompositionCallback(
                framePackage,
                callback as? IEntityCompositionCallback
            )

            METHOD_TRACE_ORIGIN_LOCATION -> CallbackHandler.handleTraceOriginLocationCallback(
                framePackage,
                callback as? ITraceCallback
            )

            METHOD_PARSE_FILE -> CallbackHandler.handleParseFileCallback(
                framePackage,
                callback as? IParseFileCallback
            )

            METHOD_GET_SUPPORT_LANGUAGE -> CallbackHandler.handleGetSupportLanguageCallback(
                framePackage,
                callback as? ISupportLanguageCallback
            )

            METHOD_SUMMARY_SHARE -> CallbackHandler.handleSummaryShareCallback(
                framePackage,
                callback as? IShareCallback
            )
        }
    }

    /**
     * These strings are written into the slot under custom::unified_summary_method and also key
     * the branches of handleResult, so changing one value affects both sides.
     */
    companion object {
        const val METHOD_ENTITY_COMPOSITION = "entityComposition"
        const val METHOD_GET_SUMMARY = "method_get_summary"
        const val METHOD_GET_SUPPORT_LANGUAGE = "getSupportLanguage"
        const val METHOD_INIT_KIT = "method_init_kit"
        const val METHOD_PARSE_FILE = "method_parse_file"
        const val METHOD_RELEASE = "method_release"
        const val METHOD_STOP_TASK = "method_stop_task"
        const val METHOD_SUMMARY_SHARE = "summaryShare"
        const val METHOD_TRACE_ORIGIN_LOCATION = "method_trace_origin_location"
        const val TAG = "SummaryClient"
    }
}
