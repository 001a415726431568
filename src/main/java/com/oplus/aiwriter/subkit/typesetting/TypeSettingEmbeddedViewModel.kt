/*
 * Runs an embedded typesetting kit. It loads page content from the host, checks the text length,
 * streams an AI rewrite through a multimodal client and relays chunks, finish signals and cache
 * counts back to the host through TypeSettingManager.kitContext.invokeMethod. getDataSource
 * validates and then calls generate, while the callbacks in startGenerate forward data and call
 * the base class's handle methods. The volatile flags stopped, modified, hasResult and operated
 * are shared between callbacks, UI calls and coroutines. saveGeneratedData and showLastCacheOrBack
 * resend cached results, and operateTypeSettingData hands the final markdown to the host once,
 * falling back to the clipboard.
 */
package com.oplus.aiwriter.subkit.typesetting

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import annotations.KeepAnnotation
import app.beans.LayoutResultData
import AppFeatureHub.ComponentBinder
import app.bridge.Bridges
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.base.AppContextProvider.defaultScope
import com.oplus.aiwriter.common.base.AppContextProvider.ioScope
import com.oplus.aiwriter.common.base.AppContextProvider.mainScope
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.typesetting.manager.TypeSettingManager
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.FeatureFlags
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import contracts.ConfigProvider
import converter.ContentConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class TypeSettingEmbeddedViewModel(context: Context, kitName: String) : BaseClientViewModel<MultimodalKit>(context, kitName) {
    /**
     * Set by getDataSource and reused by reloadPageContent, so it stays null until getDataSource
     * has run.
     */
    private var pageContent: PageContentBean? = null
    /**
     * Holds the most recent converted stream chunk, overwritten on every onDataAvailable.
     */
    private var generatedText: String = ""

    @KeepAnnotation
    private var securityInfo: ConfigProvider? = null

    init {
        ComponentBinder.bind(this)
    }

    @Volatile
    private var operated = false

    @Volatile
    var modified: Boolean = false

    @Volatile
    var stopped: Boolean = false

    @Volatile
    var hasResult: Boolean = false

    /**
     * runCatching swallows any failure, so a host error never reaches the stream callbacks;
     * contentType is always 1.
     */
    private fun sendTypeSettingData(text: String, isCacheData: Boolean, isFinished: Boolean) {
        runCatching {
            val resultBundle = Bundle()
            resultBundle.putString("content", text)
            resultBundle.putBoolean("isFinished", isFinished)
            resultBundle.putInt("contentType", 1)
            resultBundle.putBoolean("isCacheData", isCacheData)
            TypeSettingManager.kitContext?.invokeMethod("onDataAvailable", resultBundle)

            KitLog.debug(TAG, "passEmbeddedTypeSettingData, data: ${TextFormatUtils.preview(text)}, isCacheData: $isCacheData, isFinished: $isFinished")
        }
    }

    private fun sendKitCacheMessage(isSaveToCache: Boolean) {
        // The count is taken on the caller's thread before the coroutine starts. With 3 cached
        // entries, isSaveToCache false reports 4 at index 3 (the result about to be added), and
        // true reports 3 at index 2; with null caches it reports 1 or 2.
        val currentCount = caches?.count() ?: 1
        fun getCacheCount(): Int = currentCount + if (isSaveToCache) 0 else 1
        val cacheCount = getCacheCount()
        viewModelScope.launch(Dispatchers.IO) {
            val resultBundle = Bundle()
            // Only the reported numbers are capped: a count of 12 is sent as 10 with index 9.
            resultBundle.putInt("cacheCount", cacheCount.coerceAtMost(MAX_CACHE_COUNT))
            resultBundle.putInt("currentCacheIndex", (cacheCount - 1).coerceAtMost(MAX_CACHE_COUNT - 1))
            TypeSettingManager.kitContext?.invokeMethod("onDataFinished", resultBundle)
        }
        KitLog.debug(TAG, "currentCount: $cacheCount")
    }

    private fun sendKitStartLoading(requestId: String) {
        KitLog.debug(TAG, "sendKitStartLoading")
        val resultBundle = Bundle()
        resultBundle.putString("ai_unique_id", requestId)
        TypeSettingManager.kitContext?.invokeMethod("onKitStartLoading", resultBundle)
    }

    /**
     * The side "getLastCache" steps to the next value and any other string steps to the previous
     * one; a null cache gives empty content, count 1 and index 0.
     */
    fun getCache(side: String): Bundle {
        KitLog.debug(TAG, "getCache, side: $side")
        val content = if (side == "getLastCache") {
            caches?.getNextValue() ?: ""
        } else {
            caches?.getPreviousValue() ?: ""
        }
        val currentCount = caches?.count() ?: 1
        val currentIndex = caches?.getIndex() ?: 0
        val resultBundle = Bundle()
        resultBundle.putString("content", content)
        resultBundle.putInt("cacheCount", currentCount)
        resultBundle.putInt("currentCacheIndex", currentIndex)
        KitLog.debug(TAG, "currentCache\uff1a${caches}, " +
                " currentCount: ${currentCount}, " +
                "currentIndex: ${currentIndex}")

        return resultBundle
    }

    /**
     * Checks run in order: an invalid note fails first, then textCount is used when it is
     * non-zero, otherwise the raw text length. Going over the max only shows a toast and still
     * succeeds. With min 50, max 2000 and textCount 3000, the toast appears and then onSuccess
     * runs. A null data yields too_few_words.
     */
    private fun validateDataSource(
        data: PageContentBean?,
        onSuccess: () -> Unit,
        onFail: (messageId: Int) -> Unit,
    ) {
        KitLog.debug(TAG, "validateDataSource")
        val textCount = data?.textCount
        val inputData = data?.text?.content
        val isInvalid = data?.isNoteInvalid() ?: false
        // A missing limit becomes Int.MAX_VALUE, so a missing minimum makes almost every text fail
        // as too short.
        val minCount = KitConfig.kitUsageLimits[TYPE_TYPESETTING] ?: Int.MAX_VALUE
        val maxCount = KitConfig.kitCharacterLimits[TYPE_TYPESETTING] ?: Int.MAX_VALUE
        val format = "ValidateDataSource Fail"
        val logTag = TAG
        if (isInvalid) {
            KitLog.debug(logTag, "$format Format Invalid")
            onFail(R.string.kit_content_not_supported_type_setting)
        } else {
            // A textCount of zero is treated like a missing count, and the check falls back to the
            // content length.
            if (textCount != null && textCount != 0) {
                if (textCount < minCount) {
                    KitLog.debug(logTag, "$format Few Words")
                    onFail(R.string.too_few_words)
                } else {
                    if (textCount > maxCount) {
                        TypeSettingManager.showToast(appContext, appContext.getString(R.string.intercept_words))
                    }
                    KitLog.debug(logTag, "inputData: ${inputData?.let { TextFormatUtils.preview(it) }}")
                    onSuccess()
                }
            } else {
                if (inputData.isNullOrEmpty()) {
                    onFail(R.string.too_few_words)
                } else if (inputData.length < minCount) {
                    KitLog.debug(logTag, "$format Few Words")
                    onFail(R.string.too_few_words)
                } else {
                    if (inputData.length > maxCount) {
                        TypeSettingManager.showToast(appContext, appContext.getString(R.string.intercept_words))
                    }
                    KitLog.debug(logTag, "inputData: $inputData")
                    onSuccess()
                }
            }
        }
    }

    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        // The id returned here is used for the request, while the start-loading message uses
        // currentRequestId and is sent only when that is non-null.
        val requestId = startRequest(TYPE_TYPESETTING)
        val req = GenerateWritingWithTextRequest(
            requestId,
            Locale.getDefault().language,
            1,
            pageContent.text?.content ?: ""
        )

        req.securityBizId = securityInfo?.id
        stopped = false

        currentRequestId?.let { sendKitStartLoading(it) }

        clientManager.client.generateWritingWithText(req, object : IHttpSseWritingCallback {
            override fun onStart(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "generate Start")
                handleStartGenerate()
            }

            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                KitLog.debug(TAG, "generate Error, errorCode: $errorCode, errorMsg: $msg")
                handleGenerateError(errorCode, msg)
            }

            override fun onDataAvailable(
                requestId: String,
                contents: LlmStreamContent,
                extend: Map<String, Any>?,
            ) {
                KitLog.debug(TAG, "generate DataAvailable , isStopped: $stopped")
                // Chunks that arrive after a stop are ignored, so the host sees nothing more.
                if (stopped) {
                    return
                }
                // A null conversion is sent as an empty chunk rather than skipped.
                generatedText = ContentConverter().convert(contents) ?: ""
                // The base keeps the whole text for the cache; the host gets only this part.
                handleGenerateData(generatedText)

                sendTypeSettingData(generatedText, false, false)
            }

            override fun onFinished(
                requestId: String,
                finishReason: Int,
                fullText: String?,
                title: String?,
                extend: Map<String, Any>?,
            ) {
                KitLog.debug(TAG, "generate Finished")
                // The cache message goes out first and counts the new result; then the base class
                // finishes with fullText, an empty finished signal tells the host the stream has
                // ended, and the bridge records success.
                sendKitCacheMessage(false)
                handleFinishGenerate(fullText)
                sendTypeSettingData("", false, true)
                Bridges.aiWriter.typeSetting(LayoutResultData(requestId, "success"))
            }

            override fun onStop(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "generate Stop")
                // Success is reported to the bridge even on a stop, before any cache handling.
                Bridges.aiWriter.typeSetting(LayoutResultData(requestId, "success"))
                if (hasResult) {
                    // An unmodified, error-free result counts as a new cache entry; otherwise only
                    // the existing entries are counted.
                    if (!modified && !isGenerateError()) {
                        sendKitCacheMessage(false)
                    } else {
                        sendKitCacheMessage(true)
                    }
                }
                handleStopGenerate(requestId, isSaveCache = hasResult)
            }
        })
    }

    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
        // The key is the type name plus the input text, so the same text maps to the same cache
        // key.
        return "$TYPE_TYPESETTING${pageContent.text?.content}"
    }

    /**
     * The current cached result, the text that insert and replace hand to the host.
     */
    fun getCachedText(): String? {
        return caches?.getCurrentValue()
    }

    fun getDataSource(arguments: Bundle?) {
        KitLog.debug(TAG, "getDataSource")
        // Loading and validation run on IO; on failure the host closes the kit and then shows the
        // toast and calls exitKit in the finishSelf callback.
        viewModelScope.launch(Dispatchers.IO) {
            pageContent = TypeSettingManager.kitContext?.getPageContent(arguments, kitName)
            validateDataSource(data = pageContent,
                onSuccess = { generate(pageContent, false, false, arguments) },
                onFail = { messageId ->
                    TypeSettingManager.kitContext?.finishSelf(true) {
                        TypeSettingManager.showToast(appContext, appContext.getString(messageId))
                        exitKit()
                    }
                }
            )
        }
    }

    fun operateTypeSettingData(method: String, markdown: String) {
        // The host's finishSelf(false) runs before the host method is invoked. If the returned
        // bundle lacks isSuccess true, the plain text and the markdown go to the clipboard and a
        // toast follows after a 2.5 second delay on the main scope.
        ioScope.launch {
            if (operated) {
                KitLog.debug(TAG, "operateTypeSettingData return by isOperated")
                return@launch
            }
            operated = true
            TypeSettingManager.kitContext?.finishSelf(false)
            val resultBundle = Bundle().apply { putString("text", markdown) }
            val ret = TypeSettingManager.kitContext?.invokeMethod(method, resultBundle)
            if (ret?.getBoolean("isSuccess") == true) {
                KitLog.debug(TAG, "First Party Insert Succeed")
            } else {
                val plainText = MarkdownUtils.markdownToPlainText(markdown)
                ClipboardUtils.copyHtmlToClipboard(appContext, plainText, markdown)
                KitLog.debug(TAG, "Insert First Party Copy Succeed")
                defaultScope.launch {
                    delay(2500)
                    mainScope.launch {
                        TypeSettingManager.showToast(appContext, appContext.getString(R.string.kit_copied_paste_manually))
                    }
                }
            }
        }
    }

    fun reloadPageContent(arguments: Bundle?) {
        // Regenerates from the stored content, which is null if getDataSource never ran.
        generate(pageContent, true, true, arguments)
    }

    fun exitKit() {
        // Any throwable from the host is ignored, and the exit is logged in every case.
        try {
            val resultBundle = Bundle()
            TypeSettingManager.kitContext?.invokeMethod("onKitExit", resultBundle)
        } catch (e: Throwable) {
        }
        KitLog.debug(TAG, "EXIT_EMBEDDED_KIT")
    }

    fun stopKit() {
        // Only notifies the host; it does not set stopped.
        viewModelScope.launch(Dispatchers.IO) {
            val resultBundle = Bundle()
            TypeSettingManager.kitContext?.invokeMethod("onKitStopLoading", resultBundle)
        }
        KitLog.debug(TAG, "Stop_EMBEDDED_KIT")
    }

    override fun createClientManager(): ClientManager<MultimodalKit> {
        return MultimodalClientManager(appContext, kitName)
    }

    fun showLastCacheOrBack(callback: (Boolean) -> Unit) {
        val isSupport = FeatureFlags.isEnabled(
            appContext,
            TypeSettingManager.kitContext?.getKitId(),
            "embedded_stop_modification_support"
        )
        val cacheCount = caches?.count() ?: 0
        KitLog.debug(
            TAG,
            "showLastCacheOrBack, new stop logic isSupport:" + isSupport + ",cacheCount:" + cacheCount
        )
        // The flag and a non-empty cache are both needed to resend the current cached text as
        // cached and finished. Otherwise the kit exits and the callback gets the flag value, which
        // is true when the flag is on but the cache is empty.
        if (isSupport && cacheCount > 0) {
            val content = transformCacheText(caches?.getCurrentValue())
            sendTypeSettingData(content ?: "", true, true)
        } else {
            exitKit()
            callback(isSupport)
        }
    }

    fun saveGeneratedData(data: String) {
        // Save the result and send it to the embedded kit
        val ai_unique_id = caches?.getCurrentItem()?.id ?: ""
        sendKitStartLoading(ai_unique_id)
        sendTypeSettingData(data, true, true)
        // Report the cache count
        sendKitCacheMessage(true)
        // Lets a later onStop send cache counts and save the stopped result.
        hasResult = true
    }

    class Factory(
        private val context: Context,
        private val kitName: String,
    ) : BaseClientViewModel.ClientBase(context, kitName) {
        override fun createViewModel(): TypeSettingEmbeddedViewModel {
            return TypeSettingEmbeddedViewModel(context, kitName)
        }
    }

    override fun onGenerateError(errorCode: String) {
        // The error code goes to the bridge under the current request id, and nothing is sent when
        // that id is null.
        currentRequestId?.let {
            Bridges.aiWriter.typeSetting(LayoutResultData(it, errorCode))
        }
    }

    companion object {
        private const val TAG = "TypeSettingEmbeddedViewModel"
        private const val TYPE_TYPESETTING = "typeSetting"
        /**
         * Caps only the cache count and index sent to the host, not the cache itself.
         */
        private const val MAX_CACHE_COUNT = 10
    }
}
