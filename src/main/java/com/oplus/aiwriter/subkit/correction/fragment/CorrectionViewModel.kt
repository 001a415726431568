/*
 * Sends the page text to the multimodal client as a correction request and streams the answer into
 * the base view model. startGenerate checks length limits and network, saves the text in
 * lastContent, builds the request and registers an SSE callback. Each stream event goes through
 * handleResultData into the shared ResultMerger, whose output is appended as generated data.
 * onFinished resets the merger and finishes with the filtered full text, or with the untouched
 * input when nothing was generated. Errors, finish and stop are reported through
 * Bridges.aiWriter.spellingCheck with a request id.
 */
package com.oplus.aiwriter.subkit.correction.fragment

import android.content.Context
import android.os.Bundle
import app.beans.SpellingCheckBean
import app.bridge.Bridges
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.correction.utils.ResultMerger
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.maskMiddle
import kitcontext.KitContextAccessor
import java.util.Locale

/**
 * 纠错界面 ViewModel 实现类
 */
class CorrectionViewModel(ctx: Context, kitName: String) :
    BaseClientViewModel<MultimodalKit>(ctx, kitName) {

    companion object {
        private const val TAG = "CorrectionViewModel"
    }

    /**
     * Tells the base class to clear its cache when the view model stops.
     */
    override fun shouldClearCacheOnStop(): Boolean = true

    /**
     * Keeps state across the stream events of one request, and is reset in onFinished so the next
     * request starts fresh.
     */
    private val merger = ResultMerger()
    /**
     * Input text of the latest request, kept so onFinished can return it when the stream produced
     * nothing.
     */
    private var lastContent: String = ""

    /**
     * 构建请求对象
     */
    private fun buildRequest(content: String): GenerateWritingWithTextRequest {
        val requestId = startRequest("CorrectionKit")

        // The language is the device default locale's language, for example "en" for en_US.
        return GenerateWritingWithTextRequest(
            requestId,
            Locale.getDefault().language,
            2,
            content
        ).apply {
            timeout = 15000
            securityBizId = KitContextAccessor.securityBizId()
            customPrompt = ""
            KitLog.debug(TAG, "RequestId:$currentRequestId ,securityBizId=${this.content.maskMiddle()}")
        }
    }

    /**
     * Reports the error code with the current request id, and reports nothing if no request id is
     * set.
     */
    override fun onGenerateError(errorCode: String) {
        val requestId = currentRequestId
        requestId?.let {
            Bridges.aiWriter.spellingCheck(SpellingCheckBean(requestId, errorCode))
        }
    }

    /**
     * The cache key is the text with a "correction" prefix: "abc" gives "correctionabc", and
     * missing text gives just "correction".
     */
    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
        val content = pageContent.text?.content ?: ""
        return "correction$content"
    }

    override fun startGenerate(channel: PageContentBean, customArgs: Bundle?) {

        val content = channel.text?.content ?: ""
        val textCount = channel.textCount
        // A null or zero textCount falls back to the string length. A content of exactly "\r\n"
        // counts as 0 even when textCount is set, so it fails the minimum check below.
        val textLength = if (textCount == null || textCount == 0) {
            content.length
        } else {
            if ("\r\n" == content) 0 else textCount
        }
        KitLog.debug(TAG, "startGenerate textLength:$textLength ,content:${content.maskMiddle()}")
        // Limits come from KitConfig under the "correction" key, with defaults of 1 and 10800 when
        // no entry exists.
        val minLength = KitConfig.kitUsageLimits["correction"] ?: 1
        val maxLength = KitConfig.kitCharacterLimits["correction"] ?: 10800

        if (textLength < minLength) {
            handleGenerateError(100013)
            return
        }

        // Going over the maximum only warns, and the full text is still sent.
        if (textLength > maxLength) {
            handleGenerateWarning(100005)
        }

        // The network is checked after the length, so text that is too short reports the length
        // error even when offline.
        if (!NetworkMonitor.checkConnected()) {
            handleGenerateError(1003)
            return
        }

        // Set before the request goes out so the fallback in onFinished sees this request's input.
        lastContent = content
        val request = buildRequest(content)
        val callback = object : IHttpSseWritingCallback {

            override fun onDataAvailable(requestId: String,
                contents: LlmStreamContent, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "correction startGenerate  DataAvailable")
                handleResultData(contents.choices)
            }

            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                KitLog.debug(TAG, " startGenerate errorCode: $errorCode, errorMsg: $msg")
                handleGenerateError(errorCode, msg)
            }

            override fun onFinished(requestId: String,
                finishReason: Int, fullText: String?, title: String?, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "correction startGenerate  Finished ")
                Bridges.aiWriter.spellingCheck(SpellingCheckBean(requestId, "success"))
                // The merger is reset before the last filterChunks call, so fullText is filtered
                // against an empty merger and not against the streamed chunks.
                merger.reset()
                // If the stream produced no text, the original input is sent as both data and
                // final result, meaning nothing was changed.
                if (getGeneratedText().isEmpty()) {
                    handleGenerateData(lastContent)
                    handleFinishGenerate(lastContent)
                } else {
                    // A null fullText is filtered as an empty string.
                    handleFinishGenerate(merger.filterChunks(listOf(fullText ?: "")))
                }
            }

            override fun onStart(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "correction startGenerate  Start")
                handleStartGenerate()
            }

            override fun onStop(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "correction startGenerate  Stop")
                // Stop is reported as "success", the same as a normal finish.
                Bridges.aiWriter.spellingCheck(SpellingCheckBean(requestId, "success"))
                handleStopGenerate(requestId)
            }
        }
        // The call is made only after every check above has passed.
        clientManager.client.generateWritingWithText(request, callback)
    }

    private fun handleResultData(partsArray: ArrayList<LlmStreamContent.SseParts>?) {
        // Null or empty events emit nothing.
        if (partsArray.isNullOrEmpty()) {
            return
        }

        // 从 SSE 中提取内容
        val dataList = mutableListOf<String>()
        // Parts with null content are skipped, and the order of the rest is kept.
        partsArray.forEach { sseParts ->
            sseParts.content?.let {
                dataList.add(it)
            }
        }
        // The merger returns only the text this event adds, which the base appends.
        val result = merger.filterChunks(dataList)
        KitLog.debug(TAG, "ResultData ,dataList:${dataList.toString().maskMiddle()}")
        KitLog.debug(TAG, "handleResultData result:${result.maskMiddle()}")
        handleGenerateData(result)
    }

    override fun createClientManager(): ClientManager<MultimodalKit> =
        MultimodalClientManager(appContext, kitName)

    /**
     * ViewModel 工厂类
     */
    class Factory(
        private val context: Context,
        private val kitName: String
    ) : BaseClientViewModel.ClientBase(context, kitName) {

        // Each call builds a new CorrectionViewModel with the factory's context and kitName.
        override fun createViewModel(
        ): BaseClientViewModel<*> {
            return CorrectionViewModel(context, kitName)
        }
    }
}
