/*
 * Runs type-setting generation for one page of text. startGenerate checks the length, opens a
 * request and sends the text with the device language to the multimodal client. Each streamed
 * callback is routed into the base view model's handle* methods. The id from startRequest links
 * the stream to the result sent through Bridges.aiWriter.typeSetting: "success" on finish or stop,
 * or the error code through onGenerateError. Factory builds instances for the base class, and
 * buildCacheSource gives the key that results are cached under.
 */
package com.oplus.aiwriter.subkit.typesetting

import android.content.Context
import android.os.Bundle
import annotations.KeepAnnotation
import app.beans.LayoutResultData
import AppFeatureHub.ComponentBinder
import app.bridge.Bridges
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.utils.KitLog
import contracts.ConfigProvider
import converter.ContentConverter
import java.util.Locale

class TypeSettingViewModel(ctx: Context, kitName: String) :
    BaseClientViewModel<MultimodalKit>(ctx, kitName) {
    /**
     * Supplies securityBizId for each request; while it is null, the request goes out with a null
     * securityBizId.
     */
    @KeepAnnotation
    private var securityProvider: ConfigProvider? = null

    private val contentConverter = ContentConverter()

    init {
        ComponentBinder.bind(this)
    }

    override fun createClientManager(): ClientManager<MultimodalKit> =
        MultimodalClientManager(appContext, kitName)

    /**
     * Reports the failure only when a request id is current; with none, nothing reaches the
     * bridge.
     */
    override fun onGenerateError(errorCode: String) {
        currentRequestId?.let {
            Bridges.aiWriter.typeSetting(LayoutResultData(it, errorCode))
        }
    }

    /**
     * Prefixes the page text with "typeSetting"; a null text or content gives the suffix "null",
     * so all such pages share one key.
     */
    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
        val text = pageContent.text
        return "typeSetting" + text?.content
    }

    /**
     * Measures with textCount when it is non-null and non-zero, else with the content length:
     * textCount 0 with content "abcd" measures 4. URI text is never checked. With no "typeSetting"
     * limit configured the cap is Int.MAX_VALUE, so no warning fires. Only a warning is raised and
     * nothing is returned, so startGenerate goes on either way.
     */
    private fun checkTextLength(data: PageContentBean?) {
        val text = data?.text
        val textCount = data?.textCount
        val textContent = text?.content ?: ""
        val isUri = text?.isUri ?: false
        val totalLength = if (textCount != null && textCount != 0) textCount else textContent.length
        if (!isUri && totalLength > (KitConfig.kitCharacterLimits["typeSetting"]
                ?: Int.MAX_VALUE)) {
            handleGenerateWarning(100005)
        }
    }

    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        checkTextLength(pageContent)
        // This id goes into the request, and the callbacks receive it back as requestId.
        val requestId = startRequest("typeSetting")
        var langCode = Locale.getDefault().language
        val content = pageContent.text?.content ?: ""
        // Missing text is sent as an empty string.
        val request = GenerateWritingWithTextRequest(requestId, langCode, 1, content)
        request.securityBizId = securityProvider?.id
        val handler = object : IHttpSseWritingCallback {

            override fun onDataAvailable(
                requestId: String,
                contents: LlmStreamContent,
                extend: Map<String, Any>?
            ) {
                KitLog.debug(TAG, "generate DataAvailable")
                // A null conversion is passed on as an empty chunk.
                handleGenerateData(contentConverter.convert(contents) ?: "")
            }

            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                KitLog.debug(TAG, "generate Error, errorCode: $errorCode, errorMsg: $msg")
                handleGenerateError(errorCode, msg)
            }

            override fun onFinished(
                requestId: String,
                finishReason: Int,
                fullText: String?,
                title: String?,
                extend: Map<String, Any>?,
            ) {
                KitLog.debug(TAG, "generate Finished")
                // The full text is handed on before the bridge is told of success; onStop does it
                // the other way round.
                handleFinishGenerate(fullText)
                Bridges.aiWriter.typeSetting(LayoutResultData(requestId, "success"))
            }

            override fun onStart(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "generate Start")
                handleStartGenerate()
            }


            override fun onStop(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "generate Stop")
                Bridges.aiWriter.typeSetting(LayoutResultData(requestId, "success"))
                handleStopGenerate(requestId)
            }
        }
        clientManager.client.generateWritingWithText(request, handler)
    }

    class Factory(private val context: Context, private val kitName: String) :
        BaseClientViewModel.ClientBase(context, kitName) {
        override fun createViewModel(): BaseClientViewModel<*> {
            return TypeSettingViewModel(context, kitName)
        }
    }

    companion object {
        private const val TAG = "TypeSettingPanelViewModel"
    }
}
