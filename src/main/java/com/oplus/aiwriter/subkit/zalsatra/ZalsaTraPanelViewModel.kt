/*
 * Runs the text-polish flow. It builds a generate request from the page text and the style
 * settings held in ZalsaTraSettingManager, streams the reply through the multimodal client's SSE
 * callback, and passes finished, stopped or failed output to base-class handlers as JSON cache
 * items that carry the style used. Writing config is applied from the in-memory JSON, then from
 * preferences, then from built-in defaults, and a network fetch replaces it until one fetch
 * succeeds. Style changes reach collectors through a shared flow, and the loading state reaches
 * observers through LiveData.
 */
package com.oplus.aiwriter.subkit.zalsatra

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import annotations.KeepAnnotation
import app.beans.PolishBean
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.ai.sdk.multimodal.request.GetWritingConfigRequest
import com.oplus.ai.sdk.multimodal.result.GetWriteConfigResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultReceiver
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.zalsatra.bean.PolishCacheItem
import com.oplus.aiwriter.subkit.zalsatra.bean.SettingPolishStyleBean
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraOptions
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.aiwriter.utils.JsonUtils
import contracts.ConfigProvider
import converter.ContentConverter
import AppFeatureHub
import app.bridge.Bridges
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Open so subclasses can replace the partial-result hook and the finished, stopped and error hooks
 * that turn stream events into cache entries.
 */
open class ZalsaTraPanelViewModel(ctx: Context, kitName: String) :
    BaseClientViewModel<MultimodalKit>(ctx, kitName) {
    /**
     * Written and read only through the public and protected accessor pairs below. Generation
     * takes its page content as a parameter instead.
     */
    private var pageContent: PageContentBean? = null

    /**
     * Filled by the binder in init. Its id becomes the request's securityBizId through
     * securityCode.
     */
    @KeepAnnotation
    private var securityCodeProvider: ConfigProvider? = null

    /**
     * Set to true only in a successful config callback. Once it is true, loadWritingConfig stops
     * after applying stored config, and startGenerate skips loading. It is volatile because the
     * callback writes it on an IO thread.
     */
    @Volatile
    private var configLoaded = false
    /**
     * The config JSON last applied. A fetched result equal to it skips both the preference write
     * and the reapply.
     */
    private var cachedConfigJson: String? = null
    /**
     * Has no replay and no buffer, so emit suspends until every collector takes the value, and
     * values sent with no collector are dropped. This is why emits run in a launched coroutine.
     */
    private val styleChangeFlow: MutableSharedFlow<String> = MutableSharedFlow()

    /**
     * Set to true when a result arrives with isPolish, and set back to false by resetLoading.
     */
    private var loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Cleared at the start of each text-write request. It is otherwise changed only through
     * setStopped.
     */
    @Volatile
    private var stopped = AtomicBoolean(false)

    /**
     * Turns each streamed chunk into text. A null conversion is passed on as an empty string.
     */
    private val streamParser = ContentConverter()

    /**
     * Copies the received isPolish flag into ZalsaTraSettingManager.emojiOverridden. When the flag
     * is true, it also switches loading on.
     */
    val activityResultReceiver: ActivityResultReceiver = object : ActivityResultReceiver {
        override fun getReceiverName(): String {
            return "zalsaTra"
        }

        override fun onReceive(bundle: Bundle) {
            val isPolish = bundle.getBoolean("isPolish", false)
            KitLog.debug(
                "ZalsaTraPanelViewModel",
                "[onReceiveResult] isPolish=$isPolish"
            )
            ZalsaTraSettingManager.emojiOverridden = isPolish
            if (isPolish) {
                // LiveData.setValue is only allowed on the main thread, so the update is posted to
                // Dispatchers.Main.
                viewModelScope.launch(Dispatchers.Main) {
                    this@ZalsaTraPanelViewModel.loadingLiveData.setValue(
                        true
                    )
                }
            }
        }
    }

    /**
     * Gives the content of the current cache entry. If the entry does not parse as a
     * PolishCacheItem, it gives the raw string, or an empty string when there is no entry.
     */
    val cachedContent: String
        get() {
            val item = this.cachedPolishItem
            return item.content
        }

    val currentPolishRequestId: String?
        get() = currentRequestId

    init {
        // Fills the fields marked for injection, such as securityCodeProvider
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * Fallback used when no stored config parses. It takes the option lists from
     * ZalsaTraOptions.
     */
    private fun buildDefaultConfig(): GetWriteConfigResult {
        val config = GetWriteConfigResult(0, "use default")
        val options = ZalsaTraOptions

        config.writingStyle = options.writeStyles
        config.emojiStyle = options.degreeLevels
        config.wordsStyle = options.intensityLevels

        return config
    }

    /**
     * Applies and emits any pending style first, so the request uses it. For example, with 3 cache
     * entries and no write style just chosen, the content comes from resolveInputText instead of
     * resText. retryCount is the cache count capped at 10, so 12 entries give 10.
     */
    private fun buildGenerateRequest(resText: String): GenerateWritingWithTextRequest {
        val manager = ZalsaTraSettingManager
        val stylePending = manager.pendingStyle
        if (stylePending != null) {
            val writeStyle = stylePending.writeStyle
            manager.applyStyleBean(stylePending)
            sendWriteStyleChange(writeStyle)
        }
        val style = manager.defaultStyle
        val cacheCount = caches?.count() ?: 0
        // A chosen write style counts only outside an active session. The flag is reset either
        // way, so it affects a single request.
        val isWriteStyleChosen =
            manager.writeStyleChosen && !manager.sessionActive
        manager.writeStyleChosen = false
        var content = resText
        if (cacheCount > 0 && !isWriteStyleChosen) {
            content = resolveInputText(resText)
        }

        // Called only after the style and content are settled. The value it returns is the
        // request's first argument.
        val scenarioId = super.startRequest("text_polish")
        val request = GenerateWritingWithTextRequest(
            scenarioId,
            Locale.getDefault().language,
            0, content
        )
        request.writingStyle = style.writeStyle
        request.wordsStyle = style.wordStyle
        request.emojiStyle = style.emojiStyle
        request.customPrompt = style.customPrompt
        // A null security code is sent as an empty string.
        request.securityBizId = securityCode ?: ""
        request.retryCount = cacheCount.coerceAtMost(10)
        request.timeout = 15000L
        return request
    }

    /**
     * Emitting runs on IO because emit may suspend until collectors receive the value.
     */
    private fun sendWriteStyleChange(writeStyle: String) {
        viewModelScope.launch(Dispatchers.IO) {
            styleChangeFlow.emit(writeStyle)
        }
    }

    override fun createClientManager(): ClientManager<MultimodalKit> {
        return MultimodalClientManager(appContext, this.kitName)
    }

    /**
     * Each read makes a new id, so requestWritingConfig reads it once into a local.
     */
    private val scenarioId: String
        get() = KitConfig.generateRequestId("text_polish")

    /**
     * Ignores the cache text and only starts a config load.
     */
    override fun onCacheTextReady(cacheText: String) {
        loadWritingConfig()
    }

    open fun onPartialResult(data: String) {
        handleGenerateData(data)
    }

    /**
     * Restores the style saved with a cache entry, applying and emitting it, and returns the
     * entry's content. When parsing yields null, or the entry has no content, the input is
     * returned unchanged.
     */
    override fun transformCacheText(cacheText: String?): String? {
        var text: String? = cacheText
        val cacheItem =
            JsonUtils.fromJson(cacheText, PolishCacheItem::class.java)
        if (cacheItem != null) {
            val style = cacheItem.styleBean
            if (style != null) {
                ZalsaTraSettingManager.applyStyleBean(style)
                sendWriteStyleChange(style.writeStyle)
            }
        }
        if (cacheItem != null) {
            val content = cacheItem.content
            if (content != null) {
                text = content
            }
        }
        return text
    }

    private val cachedPolishItem: PolishCacheItem
        get() {
            val raw = caches?.getCurrentValue()
            val cacheItem =
                JsonUtils.fromJson(raw, PolishCacheItem::class.java)
            if (cacheItem == null) {
                // Text that is not a cache item is wrapped with no style, so callers always get an
                // item.
                return PolishCacheItem(null, raw ?: "")
            }
            return cacheItem
        }

    /**
     * Picks the text to polish again. It uses the current entry's content if that entry is full
     * text. Otherwise it uses the previous entry's content if that entry is full text. For
     * example, at index 3 with a stopped entry whose previous entry is full, the previous content
     * is used. At index 1 the previous entry is never consulted. A blank or missing base falls
     * back to resText.
     */
    private fun resolveInputText(resText: String): String {
        val current = this.cachedPolishItem
        val index = caches?.getIndex() ?: 0
        val values: List<String?> = caches?.getValues() ?: emptyList()
        val base = if (current.isFullText) current.content else {
            if (index > 1) {
                val prev =
                    JsonUtils.fromJson(
                        values.getOrNull(index - 1),
                        PolishCacheItem::class.java
                    )
                if (prev != null && prev.isFullText) prev.content else null
            } else null
        }
        return if (base != null && !base.isBlank()) base else resText
    }

    /**
     * Fetches the writing config with a new id and the device language. Only onSuccess changes any
     * state.
     */
    private fun requestWritingConfig() {
        val scenarioId = this.scenarioId
        val request = GetWritingConfigRequest(
            scenarioId,
            Locale.getDefault().language, 2
        )
        request.platformType = ""
        request.timeout = 15000L

        KitLog.debug(
            "ZalsaTraPanelViewModel",
            "getWritingConfig request：" + JsonUtils.toJson(request)
        )

        AppContextProvider.ioScope.launch {
            this@ZalsaTraPanelViewModel.clientManager.client.getWritingConfig(
                request,
                object : IHttpRequestCallback {
                    override fun onSuccess(requestId: String, ret: BaseHttpResult) {
                        // The result is cast to GetWriteConfigResult without a check.
                        val config = ret as GetWriteConfigResult
                        val configJson = JsonUtils.toJson(config)

                        KitLog.info(
                            "ZalsaTraPanelViewModel",
                            "getWritingConfig success：reqId: " + requestId + ", ret: " + configJson
                        )

                        // Saves and reapplies only when the JSON has changed. The loaded flag is
                        // set either way, so later loads skip the fetch.
                        if (cachedConfigJson != configJson) {
                            PreferenceUtils.putValue(
                                appContext,
                                "text_polish_config",
                                configJson
                            )
                            applyConfig(config)
                            cachedConfigJson = configJson
                        }
                        configLoaded = true
                    }

                    // Only logs. configLoaded stays false, so the next load or startGenerate
                    // fetches again.
                    override fun onError(requestId: String, errorCode: Int, msg: String?) {
                        KitLog.error(
                            "ZalsaTraPanelViewModel",
                            "[getWritingConfig]：onError requestId: " + requestId +
                                    ",errorCode: " + errorCode +
                                    ",msg: " + msg
                        )
                    }
                })
        }
    }

    /**
     * Applies a config before any network call, so options exist even offline. The order is
     * memory, then preferences, then parse, then the default when parsing gives nothing. After
     * that it fetches only if nothing has been fetched yet and the client is ready.
     */
    private fun loadWritingConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            if (cachedConfigJson.isNullOrEmpty()) {
                cachedConfigJson = PreferenceUtils.getValue(
                    this@ZalsaTraPanelViewModel.appContext,
                    "text_polish_config",
                    ""
                )
            }
            var cachedConfig: GetWriteConfigResult? = null
            if (!cachedConfigJson.isNullOrEmpty()) {
                cachedConfig =
                    JsonUtils.fromJson(
                        cachedConfigJson,
                        GetWriteConfigResult::class.java
                    )
            }
            applyConfig(cachedConfig ?: buildDefaultConfig())

            if (this@ZalsaTraPanelViewModel.configLoaded) {
                return@launch
            }

            val ready = isClientReady()
            // A null readiness result counts as not ready, and it reports error code -3 without
            // fetching.
            if (ready != true) {
                handleGenerateError(-3)
                return@launch
            }

            requestWritingConfig()
        }
    }

    /**
     * Building the request may change the stored style, so it happens before logging and sending.
     * Each callback captures this request, so the cache entries record the style the text was
     * written with.
     */
    private fun requestTextWrite(resText: String) {
        val request = buildGenerateRequest(resText)

        setStopped(false)
        KitLog.debug(
            "ZalsaTraPanelViewModel",
            "requestTextWrite, request: " + describeRequest(request)
        )

        val callback: IHttpSseWritingCallback = object : IHttpSseWritingCallback {
            override fun onStart(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug("ZalsaTraPanelViewModel", "generate Start")
                this@ZalsaTraPanelViewModel.handleStartGenerate()
            }

            override fun onDataAvailable(
                requestId: String,
                contents: LlmStreamContent,
                extend: Map<String, Any>?
            ) {
                val data = streamParser.convert(contents)
                this@ZalsaTraPanelViewModel.onPartialResult((data ?: ""))
            }

            override fun onFinished(
                requestId: String,
                finishReason: Int,
                fullText: String?,
                title: String?,
                extend: Map<String, Any>?
            ) {
                KitLog.debug("ZalsaTraPanelViewModel", "generate Finished")
                // The full text is cached before the result record is reported.
                this@ZalsaTraPanelViewModel.onGenerateFinished(request, fullText)
                // The record's style fields come from the current default style, not from the
                // request.
                Bridges.aiWriter.polish(
                    this@ZalsaTraPanelViewModel.buildResultRecord(
                        requestId,
                        "success"
                    )
                )
            }

            override fun onStop(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug("ZalsaTraPanelViewModel", "generate Stop")
                // A stop is reported with the result "success", and then the partial text is
                // cached.
                Bridges.aiWriter.polish(
                    this@ZalsaTraPanelViewModel.buildResultRecord(
                        requestId,
                        "success"
                    )
                )
                this@ZalsaTraPanelViewModel.onGenerateStopped(request)
            }

            override fun onError(requestId: String, errorCode: Int, errorMsg: String?) {
                KitLog.debug(
                    "ZalsaTraPanelViewModel", "generate Error" +
                            ", errorCode: " + errorCode +
                            ", errorMsg: " + errorMsg
                )
                this@ZalsaTraPanelViewModel.onGenerateError(request, errorCode, errorMsg)
            }
        }

        AppContextProvider.ioScope.launch {
            this@ZalsaTraPanelViewModel.clientManager.client.generateWritingWithText(
                request,
                callback
            )
        }
    }

    /**
     * Missing option lists become empty lists. The default write style is then emitted so
     * collectors see the style that results from the new options.
     */
    private fun applyConfig(config: GetWriteConfigResult?) {
        KitLog.debug(
            "ZalsaTraPanelViewModel",
            "setAndShowConfigData from = " + config?.message
        )
        val manager = ZalsaTraSettingManager
        manager.writeStyleOptions = config?.writingStyle ?: emptyList()
        manager.setWordStyleOptions(config?.wordsStyle ?: emptyList())
        manager.setEmojiStyleOptions(config?.emojiStyle ?: emptyList())

        sendWriteStyleChange(manager.defaultStyle.writeStyle)
    }

    /**
     * Produces a JSON-like string for logging. Only the content and the custom prompt go through
     * formatForLog. The other fields are appended as they are.
     */
    private fun describeRequest(request: GenerateWritingWithTextRequest): String {
        val requestId = request.requestId
        val contentJson: String = TextFormatUtils.formatForLog(request.content)
        val writingStyle = request.writingStyle
        val wordsStyle = request.wordsStyle
        val emojiStyle = request.emojiStyle
        val customPrompt = request.customPrompt
        val customPromptJson: String? =
            (if (customPrompt != null) TextFormatUtils.formatForLog(customPrompt) else null)
        val retryCount = request.retryCount
        val securityBizId = request.securityBizId

        return "{" +
                "\"requestId\":" + requestId +
                ",\"content\":" + contentJson +
                ",\"writingStyle\":" + writingStyle +
                ",\"wordsStyle\":" + wordsStyle +
                ",\"emojiStyle\":" + emojiStyle +
                ",\"customPrompt\":" + customPromptJson +
                ",\"retryCount\":" + retryCount +
                ",\"securityBizId\":" + securityBizId +
                "}"
    }

    /**
     * Returns null for an empty result, so nothing is cached. Null style fields are stored as "",
     * for example a null emojiStyle becomes "", while the custom prompt is kept as it is.
     */
    protected fun buildCacheItemJson(
        request: GenerateWritingWithTextRequest,
        jsonResult: String,
        isFullText: Boolean
    ): String? {
        if (jsonResult.length == 0) {
            return null
        }
        val writingStyle = request.writingStyle ?: ""
        val wordsStyle = request.wordsStyle ?: ""
        val emojiStyle = request.emojiStyle ?: ""
        val styleBean =
            SettingPolishStyleBean(
                writingStyle, wordsStyle, emojiStyle, request.customPrompt
            )
        return JsonUtils.toJson(
            PolishCacheItem(
                request.requestId,
                jsonResult, styleBean, isFullText
            )
        )
    }

    /**
     * enableCustom is "1" only for a non-empty custom prompt. A null prompt gives "0" and is
     * stored as "".
     */
    fun buildResultRecord(requestId: String, result: String): PolishBean {
        val defaultStyle = ZalsaTraSettingManager.defaultStyle
        val customPrompt = defaultStyle.customPrompt
        val enableCustom = if (customPrompt != null && !customPrompt.isEmpty()) "1" else "0"
        val record = PolishBean(
            requestId,
            enableCustom,
            defaultStyle.writeStyle,
            (if (customPrompt != null) customPrompt else ""),
            defaultStyle.wordStyle,
            defaultStyle.emojiStyle,
            result
        )
        return record
    }

    /**
     * The public accessors and the protected Internal accessors read and write the same field.
     */
    fun getPageContent(): PageContentBean? {
        return pageContent
    }

    fun setPageContent(pageContent: PageContentBean?) {
        this.pageContent = pageContent
    }

    protected fun setPageContentInternal(pageContent: PageContentBean?) {
        this.pageContent = pageContent
    }

    protected fun getPageContentInternal(): PageContentBean? {
        return pageContent
    }

    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
        val text: String = pageContent.text?.content ?: ""
        // The "zalsaTra" prefix keeps these cache keys apart from those of other kits that hash
        // the same page text.
        return "zalsaTra" + text
    }

    /**
     * The request is sent before any config load, so it uses whatever style the manager holds at
     * that moment.
     */
    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        val text = pageContent.text?.content ?: ""
        requestTextWrite(text)
        if (!configLoaded) {
            loadWritingConfig()
        }
    }

    /**
     * Reports the error code as the record result, but only while a request id exists.
     */
    override fun onGenerateError(errorCode: String) {
        val requestId = currentRequestId
        if (requestId != null) {
            Bridges.aiWriter.polish(this.buildResultRecord(requestId, errorCode))
        }
    }

    /**
     * Caches the text generated so far, marked as not full text, and passes it to the base error
     * handler.
     */
    open fun onGenerateError(
        request: GenerateWritingWithTextRequest, errorCode: Int, errorMsg: String?
    ) {
        val cacheText =
            buildCacheItemJson(request, getGeneratedText(), false)
        super.handleGenerateError(errorCode, errorMsg, cacheText, false)
    }

    /**
     * A null full text becomes "", so buildCacheItemJson returns null and no entry content is
     * given.
     */
    open fun onGenerateFinished(request: GenerateWritingWithTextRequest, jsonResult: String?) {
        val cacheText = buildCacheItemJson(request, (jsonResult ?: ""), true)
        super.handleFinishGenerate(cacheText)
    }

    /**
     * Caches the partial text as not full, keyed by the request's id.
     */
    open fun onGenerateStopped(request: GenerateWritingWithTextRequest) {
        val cacheText =
            buildCacheItemJson(request, getGeneratedText(), false)
        super.handleStopGenerate(request.requestId, cacheText, true)
    }

    fun getStyleChanges(): SharedFlow<String> {
        return styleChangeFlow
    }

    val loadingState: LiveData<Boolean>
        get() = loadingLiveData

    /**
     * Returns the bound provider's id, or null when the provider is unbound.
     */
    open val securityCode: String?
        get() {
            val TAG = "ZalsaTraPanelViewModel"
            KitLog.debug(TAG, "getSecurityCodeForText")
            return securityCodeProvider?.id
        }

    fun isStopped(): Boolean {
        return stopped.get()
    }

    open fun resetLoading() {
        // Uses setValue, so callers must be on the main thread.
        loadingLiveData.setValue(false)
    }

    fun setStopped(stopped: Boolean) {
        this.stopped.set(stopped)
    }

    companion object

    /**
     * Creates a ZalsaTraPanelViewModel with the same context and kit name it was given.
     */
    class Factory(
        private val context: Context,
        private val kitName: String
    ) : BaseClientViewModel.ClientBase(context, kitName) {
        override fun createViewModel(): BaseClientViewModel<*> {
            return ZalsaTraPanelViewModel(context, kitName)
        }
    }
}
