/*
 * Wraps one MultimodalClient, built around a MultimodalDetector keyed by detectName, and forwards
 * each chat, writing, image, markdown and presentation request with its callback to that client
 * unchanged, some after logging the client. initKit first stores the caller's package name and
 * data-collection flag in GlobalInfoUtil and only then initialises the client, and only if the
 * client implements ClientInterface. release reads that stored package name to decide whether to
 * release the client, so a release without a non-empty name from initKit does nothing.
 * grantUriPermission and revokeUriPermission open and close read access to content URIs for one
 * fixed receiving package.
 */
package com.oplus.ai.sdk.multimodal

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.oplus.ai.sdk.multimodal.common.ClientInterface
import com.oplus.ai.sdk.multimodal.function.MultimodalClient
import com.oplus.ai.sdk.multimodal.function.MultimodalDetector
import com.oplus.ai.sdk.multimodal.model.KitInitParam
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
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import com.oplus.ai.sdk.multimodal.utils.GlobalInfoUtil

class MultimodalKit(private val context: Context) {
    /**
     * Built during construction, so every forwarding method below reaches the same client for the
     * life of this kit; nothing checks whether initKit has run before a request is forwarded.
     */
    private val client = buildClient(context)

    private fun buildClient(context: Context): MultimodalClient {
        // The detector is keyed by the companion's detectName, which returns "multimodal_kit", and
        // is handed to the client together with the same context.
        val detector = MultimodalDetector(context, detectName)
        return MultimodalClient(context, detector)
    }

    fun initKit(
        initParam: KitInitParam,
        initCallback: KitInitCallback
    ) {
        // These values go into GlobalInfoUtil before the client is initialised, so they are
        // already set when the client's initKit runs. They are written through GlobalInfoUtil
        // rather than into this instance, and release later reads appPackageName from there.
        GlobalInfoUtil.apply {
            appPackageName = initParam.appPackageName
            isSupportDataCollection = initParam.isSupportDataTraining
        }
        (client as? ClientInterface)?.initKit(initParam, initCallback)
    }

    fun getChatStyleConfig(
        request: GetChatStyleConfigRequest,
        callback: IHttpRequestCallback
    ) {
        // The log line prints the client object itself, so the client's identity shows up in the
        // log next to each forwarded call.
        AILogHelper.i(TAG, "GPPT getChatStyleConfig: client = $client")
        client.getChatStyleConfig(request, callback)
    }

    fun chatAssistant(request: ChatAssistantRequest, callback: IHttpSseChatAssistantCallback) {
        AILogHelper.i(TAG, "GPPT ChatAssistant: client = $client")
        client.chatAssistant(request, callback)
    }

    fun getPPTRecommended(
        request: GeneratePPTRecommendedRequest,
        callback: GetPPTRecommendedCallback
    ) {
        AILogHelper.i(TAG, "GPPT getPPTTemplate: client = $client")
        client.getPPTRecommended(request, callback)
    }

    fun getPPTCategory(request: GeneratePPTCategoryRequest, callback: GetPPTCategoryCallback) {
        AILogHelper.i(TAG, "GPPT getPPTTemplate: client = $client")
        client.getPPTCategory(request, callback)
    }

    fun getPPTTemplate(request: GeneratePPTTemplateRequest, callback: GetPPTTemplateCallback) {
        AILogHelper.i(TAG, "GPPT getPPTTemplate: client = $client")
        client.getPPTTemplate(request, callback)
    }

    /**
     * Unlike most of the other presentation calls, this one and generatePPT and exportPPT forward
     * without writing a log line.
     */
    fun getPPTOutline(request: GeneratePPTOutlineRequest, callback: GetPPTOutlineCallback) {
        client.getPPTOutline(request, callback)
    }

    fun getPPTPreview(request: GeneratePPTPreviewRequest, callback: GetPPTPreviewCallback) {
        AILogHelper.i(TAG, "GPPT getPPTPreview: client = $client")
        client.getPPTPreview(request, callback)
    }

    fun generatePPT(request: GeneratePPTGenRequest, callback: GeneratePPTCallback) {
        client.generatePPT(request, callback)
    }

    fun exportPPT(request: GeneratePPTExportRequest, callback: GeneratePPTExportCallback) {
        client.exportPPT(request, callback)
    }

    fun themeWritingQueryTheme(request: ThemeWritingQueryThemeRequest, callback: IHttpRequestCallback) {
        AILogHelper.i(TAG, "GPPT themeWritingQueryTheme: client = $client")
        client.themeWritingQueryTheme(request, callback)
    }

    fun themeWritingQueryPrompt(request: ThemeWritingQueryPromptRequest, callback: IHttpRequestCallback) {
        AILogHelper.i(TAG, "GPPT themeWritingQueryPrompt: client = $client")
        client.themeWritingQueryPrompt(request, callback)
    }

    /**
     * Theme-based text generation takes IHttpSseWritingCallback rather than IHttpRequestCallback,
     * so its result is handled through the streaming writing callback type.
     */
    fun themeWritingGenerateText(request: ThemeWritingGenerateTextRequest, callback: IHttpSseWritingCallback) {
        AILogHelper.i(TAG, "GPPT themeWritingGenerateText: client = $client")
        client.themeWritingGenerateText(request, callback)
    }

    fun markDownTransForm(request: MarkDownTransFormRequest, callback: IHttpRequestCallback) {
        AILogHelper.i(TAG, "MDTF markDownTransForm: client = $client")
        client.markDownTransForm(request, callback)
    }

    fun getWritingConfig(request: GetWritingConfigRequest, callback: IHttpRequestCallback) {
        client.getWritingConfig(request, callback)
    }

    fun getSupportLanList(request: GetSupportLanListRequest, callback: IHttpRequestCallback) {
        client.getSupportLanList(request, callback)
    }

    fun generateImageWithText(
        request: GenerateImageWithTextRequest,
        callback: IHttpRequestCallback
    ) {
        // The public name differs from the client method it calls; the same holds for the writing
        // methods below, which map to text2Writing, image2Writing and multi2Writing.
        client.text2Image(request, callback)
    }

    fun generateReplyWithText(
        request: GenerateReplyWithTextRequest,
        callback: IHttpRequestCallback
    ) {
        client.generateReplyWithText(request, callback)
    }

    /**
     * Text-only and mixed-input writing use IHttpSseWritingCallback, while image-only writing uses
     * the plain IHttpRequestCallback, so callers must supply the matching callback type for each
     * input kind.
     */
    fun generateWritingWithText(
        request: GenerateWritingWithTextRequest,
        callback: IHttpSseWritingCallback
    ) {
        client.text2Writing(request, callback)
    }

    fun generateWritingWithImage(
        request: GenerateWritingWithImageRequest,
        callback: IHttpRequestCallback
    ) {
        client.image2Writing(request, callback)
    }

    fun generateWritingWithMulti(
        request: GenerateWritingWithMultiRequest,
        callback: IHttpSseWritingCallback
    ) {
        client.multi2Writing(request, callback)
    }

    fun queryImageState(
        request: QueryImageStateRequest,
        callback: IHttpRequestCallback
    ) {
        client.queryImageState(request, callback)
    }

    /**
     * Only the request id is passed on; this class keeps no record of running tasks, so the client
     * alone decides what an unknown or finished id does.
     */
    fun cancelTask(requestId: String) {
        client.cancelTask(requestId)
    }

    fun release() {
        // The package name comes from initParam in initKit; if initKit was never called with a
        // non-empty name, the client is not released here.
        if (GlobalInfoUtil.appPackageName.isNotEmpty()) {
            (client as? ClientInterface)?.release()
        }
    }

    // Lets the AI unit service read the given content URIs
    fun grantUriPermission(uriList: List<Uri>) {
        // Each URI is granted separately with read access only, so write access is never given; an
        // empty list grants nothing.
        for (uri in uriList) {
            AILogHelper.i(TAG, "grantUriPermission: uri = $uri")
            context.grantUriPermission(
                "com.oplus.aiunit",
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }

    /**
     * Revocation uses the same target package and read flag as the grant, so it undoes access that
     * grantUriPermission gave for the same URIs.
     */
    fun revokeUriPermission(uriList: List<Uri>) {
        for (uri in uriList) {
            AILogHelper.i(TAG, "revokeUriPermission: uri = $uri")
            context.revokeUriPermission(
                "com.oplus.aiunit",
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }

    /**
     * detectName and sceneName are getter-backed properties that return fixed strings on each
     * access, while TAG is a compile-time constant used by every log line in this class.
     */
    companion object {
        const val TAG = "MultimodalKit"
        val detectName: String
            get() = "multimodal_kit"
        val sceneName: String
            get() = "read_write_assistant"
    }
}
