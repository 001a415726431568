/*
 * Exposes each multimodal feature (writing from text, image or mixed input, image generation and
 * state queries, PPT generation and lookups, chat replies and assistant, configuration and theme
 * writing) as a public method that hands its request, callback and a method-name string to the
 * inherited process call. handleInput packs a request into a fresh MultimodalInputSlot according
 * to its type, calls detector.process with a fresh output slot and returns the JSON it produced.
 * handleResult maps the same method-name strings back to CallbackHandler functions, so adding a
 * feature means matching one string in its public method and in handleResult. The package name and
 * data-collection flag are read from GlobalInfoUtil on every request, and the class keeps no
 * fields of its own.
 */
package com.oplus.ai.sdk.multimodal.function

import android.content.Context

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
import com.oplus.ai.sdk.multimodal.common.BaseClient
import com.oplus.ai.sdk.multimodal.common.BaseOutputSlot
import com.oplus.ai.sdk.multimodal.common.ClientInterface
import com.oplus.ai.sdk.multimodal.model.CommonObject
import com.oplus.ai.sdk.multimodal.model.KitInitParam
import com.oplus.ai.sdk.multimodal.request.BaseRequest
import com.oplus.ai.sdk.multimodal.request.ChatAssistantRequest
import com.oplus.ai.sdk.multimodal.request.GenerateImageWithTextRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTCategoryRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTExportRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTGenRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTOutlineRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTPreviewRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTRecommendedRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTTemplateRequest
import com.oplus.ai.sdk.multimodal.request.GenerateReplyWithTextRequest
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithImageRequest
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithMultiRequest
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.ai.sdk.multimodal.request.GetChatStyleConfigRequest
import com.oplus.ai.sdk.multimodal.request.GetSupportLanListRequest
import com.oplus.ai.sdk.multimodal.request.GetWritingConfigRequest
import com.oplus.ai.sdk.multimodal.request.MarkDownTransFormRequest
import com.oplus.ai.sdk.multimodal.request.QueryImageStateRequest
import com.oplus.ai.sdk.multimodal.request.ThemeWritingGenerateTextRequest
import com.oplus.ai.sdk.multimodal.request.ThemeWritingQueryPromptRequest
import com.oplus.ai.sdk.multimodal.request.ThemeWritingQueryThemeRequest
import com.oplus.ai.sdk.multimodal.result.GenerateImageWithTextResult
import com.oplus.ai.sdk.multimodal.result.GenerateWritingWithImageResult
import com.oplus.ai.sdk.multimodal.result.QueryImageStateResult
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import com.oplus.ai.sdk.multimodal.utils.GlobalInfoUtil
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.callback.AppContextHolder

/**
 * Everything needed per call comes from the method arguments, the detector given to the
 * constructor and GlobalInfoUtil.
 */
public class MultimodalClient : BaseClient<MultimodalInputSlot, BaseOutputSlot, MultimodalDetector>, ClientInterface {
    companion object {
        /**
         * Log tag used by every AILogHelper call in this class.
         */
        const val TAG: String = "MultimodalClient"
    }


    /**
     * Passes a fixed client name to BaseClient that is separate from TAG, so renaming one does not
     * change the other.
     */
    public constructor(context: Context, detector: MultimodalDetector) : super(
        context,
        detector,
        "MultimodalClient"
    )

    /**
     * Routes a result frame to the CallbackHandler method matching originMethods. Method names
     * with no branch here, such as release and stop task, are ignored. The callback is cast with
     * as?, so a callback of the wrong type reaches the handler as null rather than throwing.
     */
    public override fun <C> handleResult(
        framePackage: FramePackage?,
        callback: C?,
        originMethods: String
    ) {
        // Logged before matching, so a name with no branch still leaves a log line even though
        // nothing else happens.
        AILogHelper.i(TAG, "handling result for method: $originMethods")
        // IMAGE_TO_WRITING, TEXT_TO_IMAGE and QUERY_IMAGE_STATE share the generic
        // handleHttpRequestResult and differ only in the result class handed to it; every other
        // branch has a dedicated handler. A typo in a key here or in the matching public method
        // produces no error, only a missing callback.
        when (originMethods) {
            "METHOD_TEXT_TO_WRITING" -> CallbackHandler.handleTextToWritingResult(
                framePackage,
                callback as? IHttpSseWritingCallback
            )
            "METHOD_MULTI_TO_WRITING" -> CallbackHandler.handleMultiToWritingResult(
                framePackage,
                callback as? IHttpSseWritingCallback
            )

            "METHOD_GENERATE_PPT" -> CallbackHandler.handleGeneratePPTResult(
                framePackage,
                callback as? GeneratePPTCallback
            )

            "METHOD_GET_PPT_OUTLINE" -> CallbackHandler.handleGetPPTOutlineResult(
                framePackage,
                callback as? GetPPTOutlineCallback
            )

            "METHOD_GET_PPT_RECOMMENDED" -> CallbackHandler.handleGetPPTRecommendedResult(
                framePackage,
                callback as? GetPPTRecommendedCallback
            )

            "METHOD_GET_PPT_TEMPLATE" -> CallbackHandler.handleGetPPTTemplateResult(
                framePackage,
                callback as? GetPPTTemplateCallback
            )

            "METHOD_GET_PPT_PREVIEW" -> CallbackHandler.handleGetPPTPreviewResult(
                framePackage,
                callback as? GetPPTPreviewCallback
            )

            "METHOD_GET_PPT_CATEGORY" -> CallbackHandler.handleGetPPTCategoryResult(
                framePackage,
                callback as? GetPPTCategoryCallback
            )

            "METHOD_EXPORT_PPT" -> CallbackHandler.handleExportPPTResult(
                framePackage,
                callback as? GeneratePPTExportCallback
            )

            "METHOD_INIT_KIT" -> CallbackHandler.handleKitInitResult(
                framePackage,
                callback as? KitInitCallback
            )

            "METHOD_CHAT_ASSISTANT" -> CallbackHandler.handleChatAssistant(
                framePackage,
                callback as? IHttpSseChatAssistantCallback
            )
            "METHOD_CHAT_REPLY" -> CallbackHandler.handleChatReplyResult(
                framePackage,
                callback as? IHttpRequestCallback
            )

            "METHOD_GET_WRITING_CONFIG" -> CallbackHandler.handleGetWritingConfigResult(
                framePackage,
                callback as? IHttpRequestCallback
            )
            "METHOD_GET_CHAT_STYLE_CONFIG" -> CallbackHandler.handleChatStyleConfigResult(
                framePackage,
                callback as? IHttpRequestCallback
            )

            "METHOD_GET_SUPPORT_LAN_LIST" -> CallbackHandler.handleSupportLanListResult(
                framePackage,
                callback as? IHttpRequestCallback
            )
            "METHOD_MARKDOWN_TRANSFORM" -> CallbackHandler.handleMarkDownTransFormResult(
                framePackage,
                callback as? IHttpRequestCallback
            )

            "METHOD_THEME_WRITING_QUERY_PROMPT" -> CallbackHandler.handleThemeWritingQueryPromptResult(
                framePackage,
                callback as? IHttpRequestCallback
            )

            "METHOD_THEME_WRITING_QUERY_THEME" -> CallbackHandler.handleThemeWritingQueryThemeResult(
                framePackage,
                callback as? IHttpRequestCallback
            )

            "METHOD_THEME_WRITING_GENERATE_TEXT" -> CallbackHandler.handleThemeWritingGenerateTextResult(
                framePackage,
                callback as? IHttpSseWritingCallback
            )

            "METHOD_IMAGE_TO_WRITING" -> CallbackHandler.handleHttpRequestResult(
                framePackage,
                callback as? IHttpRequestCallback,
                GenerateWritingWithImageResult::class.java
            )

            "METHOD_TEXT_TO_IMAGE" -> CallbackHandler.handleHttpRequestResult(
                framePackage,
                callback as? IHttpRequestCallback,
                GenerateImageWithTextResult::class.java
            )

            "METHOD_QUERY_IMAGE_STATE" -> CallbackHandler.handleHttpRequestResult(
                framePackage,
                callback as? IHttpRequestCallback,
                QueryImageStateResult::class.java
            )
        }
    }

    /**
     * Its result is parsed as GenerateWritingWithImageResult and delivered through a plain
     * IHttpRequestCallback, unlike text2Writing and multi2Writing, which take
     * IHttpSseWritingCallback.
     */
    public fun image2Writing(
        request: GenerateWritingWithImageRequest,
        callback: IHttpRequestCallback,
    ) {
        process(request, callback, "METHOD_IMAGE_TO_WRITING")
    }

    /**
     * Sent under METHOD_CHAT_REPLY, which handleResult routes to handleChatReplyResult.
     */
    public fun generateReplyWithText(
        request: GenerateReplyWithTextRequest,
        callback: IHttpRequestCallback,
    ) {
        process(request, callback, "METHOD_CHAT_REPLY")
    }


    public fun text2Writing(
        request: GenerateWritingWithTextRequest,
        callback: IHttpSseWritingCallback,
    ) {
        process(request, callback, "METHOD_TEXT_TO_WRITING")
    }

    /**
     * Shares the callback type with text2Writing but uses its own key, so handleResult sends it to
     * handleMultiToWritingResult instead.
     */
    public fun multi2Writing(
        request: GenerateWritingWithMultiRequest,
        callback: IHttpSseWritingCallback,
    ) {
        process(request, callback, "METHOD_MULTI_TO_WRITING")
    }

    /**
     * Its result is parsed as GenerateImageWithTextResult; queryImageState below is a separate
     * call whose result is parsed as QueryImageStateResult.
     */
    public fun text2Image(
        request: GenerateImageWithTextRequest,
        callback: IHttpRequestCallback,
    ) {
        process(request, callback, "METHOD_TEXT_TO_IMAGE")
    }

    public fun queryImageState(request: QueryImageStateRequest, callback: IHttpRequestCallback) {
        process(request, callback, "METHOD_QUERY_IMAGE_STATE")
    }

    public fun generatePPT(request: GeneratePPTGenRequest, callback: GeneratePPTCallback) {
        process(request, callback, "METHOD_GENERATE_PPT")
    }

    public fun getPPTCategory(request: GeneratePPTCategoryRequest, callback: GetPPTCategoryCallback) {
        // getPPTCategory, getPPTTemplate, getPPTPreview and getPPTRecommended log a GPPT line
        // before sending; generatePPT, getPPTOutline and exportPPT send without logging here.
        AILogHelper.i(TAG, "GPPT getPPTCategory")
        process(request, callback, "METHOD_GET_PPT_CATEGORY")
    }

    public fun getPPTTemplate(request: GeneratePPTTemplateRequest, callback: GetPPTTemplateCallback) {
        AILogHelper.i(TAG, "GPPT getPPTTemplate")
        process(request, callback, "METHOD_GET_PPT_TEMPLATE")
    }

    public fun getPPTPreview(request: GeneratePPTPreviewRequest, callback: GetPPTPreviewCallback) {
        AILogHelper.i(TAG, "GPPT getPPTPreview")
        process(request, callback, "METHOD_GET_PPT_PREVIEW")
    }

    public fun getPPTRecommended(request: GeneratePPTRecommendedRequest, callback: GetPPTRecommendedCallback) {
        AILogHelper.i(TAG, "GPPT getPPTRecommended")
        process(request, callback, "METHOD_GET_PPT_RECOMMENDED")
    }

    public fun getPPTOutline(request: GeneratePPTOutlineRequest, callback: GetPPTOutlineCallback) {
        process(request, callback, "METHOD_GET_PPT_OUTLINE")
    }

    /**
     * The export key is METHOD_EXPORT_PPT, and handleResult sends it to handleExportPPTResult.
     */
    public fun exportPPT(request: GeneratePPTExportRequest, callback: GeneratePPTExportCallback) {
        process(request, callback, "METHOD_EXPORT_PPT")
    }

    /**
     * No callback is supplied, so the caller gets no completion signal from this client. The
     * package name is read at call time and sent without the empty check that cancelTask applies.
     */
    public override fun release() {
        AILogHelper.i(TAG, "GPPT release GlobalInfoUtil.appPackageNam\uff1a${GlobalInfoUtil.appPackageName}")
        process(CommonObject(GlobalInfoUtil.appPackageName), null, "METHOD_RELEASE")
    }

    /**
     * Uses the same process path as the feature calls; the METHOD_INIT_KIT key sends its result to
     * handleKitInitResult.
     */
    public override fun initKit(initParam: KitInitParam, initCallback: KitInitCallback) {
        process(initParam, initCallback, "METHOD_INIT_KIT")
    }

    /**
     * The only method taking IHttpSseChatAssistantCallback; its result goes to
     * handleChatAssistant.
     */
    public fun chatAssistant(request: ChatAssistantRequest, callback: IHttpSseChatAssistantCallback) {
        process(request, callback, "METHOD_CHAT_ASSISTANT")
    }

    public fun cancelTask(requestId: String) {
        AILogHelper.i(
            TAG,
            "GPPT cancelTask GlobalInfoUtil.appPackageNam\uff1a${GlobalInfoUtil.appPackageName}, requestId: $requestId"
        )
        // When appPackageName is empty, only the log line runs and nothing reaches the detector.
        // Otherwise a CommonObject carrying the package name and requestId is sent with a null
        // callback.
        if (GlobalInfoUtil.appPackageName != "") {
            process(CommonObject(GlobalInfoUtil.appPackageName, requestId), null, "METHOD_STOP_TASK")
        }
    }

    /**
     * The three configuration getters all take IHttpRequestCallback, but each key has its own
     * handler in handleResult.
     */
    public fun getWritingConfig(request: GetWritingConfigRequest, callback: IHttpRequestCallback) {
        process(request, callback, "METHOD_GET_WRITING_CONFIG")
    }

    public fun getChatStyleConfig(request: GetChatStyleConfigRequest, callback: IHttpRequestCallback) {
        process(request, callback, "METHOD_GET_CHAT_STYLE_CONFIG")
    }

    public fun getSupportLanList(request: GetSupportLanListRequest, callback: IHttpRequestCallback) {
        process(request, callback, "METHOD_GET_SUPPORT_LAN_LIST")
    }

    public fun markDownTransForm(request: MarkDownTransFormRequest, callback: IHttpRequestCallback) {
        // Only this call logs with the MDTF prefix.
        AILogHelper.i(TAG, "MDTF markDownTransForm")
        process(request, callback, "METHOD_MARKDOWN_TRANSFORM")
    }

    /**
     * The two theme queries take IHttpRequestCallback, while themeWritingGenerateText takes
     * IHttpSseWritingCallback.
     */
    public fun themeWritingQueryPrompt(
        request: ThemeWritingQueryPromptRequest,
        callback: IHttpRequestCallback
    ) {
        process(request, callback, "METHOD_THEME_WRITING_QUERY_PROMPT")
    }

    public fun themeWritingQueryTheme(
        request: ThemeWritingQueryThemeRequest,
        callback: IHttpRequestCallback
    ) {
        process(request, callback, "METHOD_THEME_WRITING_QUERY_THEME")
    }

    public fun themeWritingGenerateText(
        request: ThemeWritingGenerateTextRequest,
        callback: IHttpSseWritingCallback
    ) {
        process(request, callback, "METHOD_THEME_WRITING_GENERATE_TEXT")
    }

    /**
     * Returns the detector's JSON for this call, or null when the request is none of the three
     * supported types. In that case the detector is never called and no result is handled.
     */
    public override fun <T, C> handleInput(
        request: T?,
        callback: C?,
        method: String,
        messenger: AppContextHolder,
    ): String? {
        AILogHelper.i(TAG, "process:$method")

        // createInputSlot builds a new slot on each call, so parameters from one request never
        // carry into the next.
        val inputSlot = detector.createInputSlot()
        // A fixed version tag is set on every slot before the type check, so all three request
        // kinds carry it.
        inputSlot.setCustomParam("sdk_version", "0.0.1.7-alphad9013c0")
        // BaseRequest is tested first, so a class that fits more than one branch is packed as
        // request data.
        if (request is BaseRequest) {
            // These lines overwrite the caller's own request object. A request reused across calls
            // carries the GlobalInfoUtil values from its latest call, and any bizTag the caller
            // set is replaced.
            request.bizTag = GlobalInfoUtil.appPackageName
            request.isSupportDataTraining = GlobalInfoUtil.isSupportDataCollection
            inputSlot.setInputRequestData(request, method)
        } else if (request is CommonObject) {
            inputSlot.setInputCommonObject(request, method)
        } else if (request is KitInitParam) {
            inputSlot.setInputKitInitParam(request, method)
        } else {
            // Unsupported types are logged and dropped before any detector work, and the caller
            // sees only the null return.
            AILogHelper.e(TAG, "method: $method, error requestType")
            return null
        }

        // The messenger is attached after the data and before process, so the detector has it for
        // this call.
        inputSlot.messenger = messenger
        val outputSlot = detector.createOutputSlot()
        detector.process(inputSlot, outputSlot)
        // The non-null assertion requires detector.process to have set jsonResult. The JSON is
        // passed on with the request, the callback and the same method name.
        this.handleOSlotResult(request, outputSlot.jsonResult!!, callback, method)

        // This is the same JSON just handed on, and it is non-null at this point.
        return outputSlot.jsonResult
    }
}
