package com.oplus.aiwriter.subkit.zalsatra

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import annotations.KeepAnnotation
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.FeatureFlags
import com.oplus.aiwriter.utils.maskMiddle
import contracts.ConfigProvider
import AppFeatureHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Embedded Text Polish ViewModel
 *
 * Embedded specific data and settings
 *
 * @param ctx context
 * @param kitName kit name
 */
class ZalsaTraEmbeddedViewModel(ctx: Context, kitName: String) :
    ZalsaTraPanelViewModel(ctx, kitName) {
    companion object {
        private const val TAG = "ZalsaTraEmbeddedViewModel"
        private const val CACHE_MAX_SIZE = 10
    }

    // Whether the result is being rendered by the host.
    @Volatile
    private var rendering = false
    @Volatile
    private var kitExited = false // Flags whether the kit has exited.
    @Volatile
    private var configChanged = false // Whether the configuration has changed.
    @KeepAnnotation
    private var securityCodeProvider2: ConfigProvider? = null // Security verification provider.
    private var inputType: String? = null // input type text or textUri
    private var inputContent: String? = null // input content text
    private val resultData = MutableLiveData<String?>()
    @Volatile
    private var status = -1
    @Volatile
    private var useCache: Boolean = false

    init {
        AppFeatureHub.ComponentBinder.bind(this)
        useCache = false
    }

    fun resetState() {
        // reset rendered when rendering request finished.
        rendering = false
        // reset the input type and content
        inputType = null
        inputContent = null
        // clear the page content now
        setPageContentInternal(null)
        // reset the kit exit flag
        kitExited = false
        setRendering(false)
    }

    fun getResultData(): LiveData<String?> {
        return resultData
    }

    fun getConfigChanged(): Boolean {
        return configChanged
    }

    fun getRendering(): Boolean {
        return rendering
    }

    fun getCachedResult(): String? {
        // This reads the previous value in the result cache, while getCachedSource reads the next
        // one.
        return transformCacheText(caches?.getPreviousValue())
    }

    fun setConfigChanged(configChange: Boolean) {
        configChanged = configChange
    }

    /**
     * Do exit kit
     */
    fun exitKit() {
        // The guard makes the exit call reach the host at most once until resetState clears the
        // flag.
        if (kitExited) return
        kitExited = true
        invokeKitMethod("onKitExit")
    }

    /**
     * Notify the host to stop the loading popup.
     */
    fun stopLoading() {
        invokeKitMethod("onKitStopLoading")
    }

    /**
     * Server returned intermediate result
     *
     * @param data intermediate result
     */
    override fun onPartialResult(data: String) {
        KitLog.debug(
            TAG,
            "onServerDataAvailable, data:${data.maskMiddle()}, isStopByUser:${isStopped()}"
        )
        // Chunks arriving after a user stop are dropped before the base class or the host sees
        // them.
        if (isStopped()) return
        super.onPartialResult(data)
        // Forward the intermediate result to the host.
        sendOnDataAvailable(data, false, false)
    }

    /**
     * Server returns finish result
     *
     * @param request the finished request
     * @param fullText the full result text
     */
    override fun onGenerateFinished(request: GenerateWritingWithTextRequest, fullText: String?) {
        // The rendering is finished, notify the host callback interface.
        ZalsaTraSettingManager.emojiOverridden = false
        // The finished callback goes out before the base class handles the result, and the empty
        // final chunk with the finish flag goes out after it.
        sendOnDataFinished(false)
        super.onGenerateFinished(request, fullText)
        // Transfers the rendering finishing flag to the host.
        sendOnDataAvailable("", true, false)
    }

    override fun onGenerateStopped(request: GenerateWritingWithTextRequest) {
        ZalsaTraSettingManager.emojiOverridden = false
        // While rendering, the host still needs the data finished callback.
        if (rendering) {
            if (useCache || isGenerateError()) {
                sendOnDataFinished(true)
            } else {
                sendOnDataFinished(false)
            }
        }
        // The partial text is cached only once the host has started rendering it.
        val stopResult = buildCacheItemJson(request, getGeneratedText(), false)
        handleStopGenerate(request.requestId, stopResult, rendering)
    }

    /**
     * Show insufficient number of words
     */
    private fun showTooFewWords() {
        val err = appContext.resources.getString(R.string.too_few_words)
        ZalsaTraSettingManager.kitContext?.finishSelf(true) {
            resultData.postValue(err)
        }
    }

    /**
     * Sets the status.
     */
    fun setStatus(status: Int) {
        this.status = status
    }

    fun getStatus(): Int {
        return status
    }

    /**
     * Sets whether to use cache
     */
    fun setUseCache(useCache: Boolean) {
        this.useCache = useCache
    }

    fun getUseCache(): Boolean {
        return useCache
    }

    /**
     * Sets view rendering status
     */
    fun setRendering(isRender: Boolean) {
        KitLog.debug(TAG, "setOnRenderStarted: $isRender")
        this.rendering = isRender
    }

    /**
     * Resets the rendering state.
     */
    fun finishRendering() {
        rendering = false
        setRendering(false)
    }

    // ---------------------------------------------------------------
    //--------------------------- kit interaction -------------------
    // ---------------------------------------------------------------

    /**
     * Sent when the kit starts rendering output to this method
     */
    fun startDisplay(data: String) {
        // Cached output is sent as one finished chunk marked as cache data, after which the view
        // counts as rendering.
        sendOnKitStartLoading()
        sendOnDataAvailable(data, true, true)
        sendOnDataFinished(true)
        setRendering(true)
    }


    /**
     * Stops polishing at the user's request. While the result is rendering, only the loading is stopped.
     * The callback receives whether the new stop logic is supported and whether the stop was done.
     */
    fun stopPolishImmediately(callback: ((Boolean, Boolean) -> Unit)?) {
        KitLog.debug(TAG, "stopPolishImmediatelyByUser")
        // If the kit is busy rendering result, just stop the loading.
        if (rendering) {
            stopLoading()
            return
        }
        val newStopLogicSupport = FeatureFlags.isEnabled(
            appContext, ZalsaTraSettingManager.kitContext?.getKitId(), "embedded_stop_modification_support"
        )
        KitLog.debug(TAG, "stopPolishImmediatelyByUser, new stop logic isSupport:$newStopLogicSupport")
        var hasDoneStop = false
        if (newStopLogicSupport) {
            hasDoneStop = stopPolishNow()
        } else {
            exitKit()
        }
        // The first value tells whether the new stop logic is supported; the second is always
        // false when it is not, even though the kit was exited.
        callback?.invoke(newStopLogicSupport, hasDoneStop)
    }

    private fun stopPolishNow(): Boolean {
        val cacheCount = caches?.count() ?: 0
        KitLog.debug(TAG, "stopPolishImmediatelyByUser, cacheCount:$cacheCount")
        // If there are intermediate results in the cache, display and return, otherwise exit the process
        if (cacheCount > 0) {
            ZalsaTraSettingManager.cacheSettingStyle()
            val text = transformCacheText(caches?.getCurrentValue())
            sendOnDataAvailable(text.orEmpty(), true, true)
        } else {
            exitKit()
        }
        return cacheCount > 0
    }

    /**
     * Returns the security code for the text.
     */
    override val securityCode: String?
        get() {
            KitLog.debug(TAG, "getSecurityCodeForText")
            return securityCodeProvider2?.id
        }

    // ---------------------------------------------------------------
    //--------------------------- host interaction ------------------
    // ---------------------------------------------------------------
    /**
     * Call the interface of the host
     *
     * @param methodName method name
     * @param bundle request interface method parameters
     * @return invoke result returned
     */
    fun invokeKitMethod(methodName: String, bundle: Bundle? = null): Bundle? {
        val kitContext = ZalsaTraSettingManager.kitContext
        // A failure in the host call is logged and turns into a null result instead of
        // propagating.
        return runCatching {
            // An empty bundle is sent in place of a null one, so the host never receives null
            // parameters.
            kitContext?.invokeMethod(methodName, bundle ?: Bundle())
        }.onFailure {
            KitLog.error(TAG, it.stackTraceToString())
        }.getOrNull()
    }

    /**
     * Passes the content to the host through onDataAvailable.
     */
    private fun sendOnDataAvailable(params: String, isFinish: Boolean, isCache: Boolean) {
        // After the kit has exited no further data reaches the host; the same guard is used by the
        // finished and start-loading callbacks.
        if (kitExited) {
            KitLog.debug(TAG, "sendOnDataAvailable, return. isSendOnKitExit:$kitExited")
            return
        }
        KitLog.debug(TAG, "sendOnDataAvailable, isFinish:$isFinish, isCache:$isCache, params:${params.maskMiddle()}")
        val outputBundle = Bundle()
        outputBundle.putString("content", params)
        outputBundle.putBoolean("isFinished", isFinish)
        outputBundle.putInt("contentType", 1)
        outputBundle.putBoolean("isCacheData", isCache)

        invokeKitMethod("onDataAvailable", outputBundle)
    }

    private fun sendOnDataFinished(isSaveToCache: Boolean) {
        if (kitExited) {
            KitLog.debug(TAG, "sendOnDataFinished, return. isSendOnKitExit:$kitExited")
            return
        }
        val count = caches?.count() ?: 0
        // show the last cache if supported
        var cacheCount = count
        // When saving to cache, the count is sent as is and the index points at the last entry; an
        // empty cache gives count 0 and index -1.
        var index = count - 1
        if (!isSaveToCache) {
            // clamp the max cache count for cache switching
            cacheCount = (cacheCount.coerceAtMost(CACHE_MAX_SIZE - 1)) + 1
            index = cacheCount - 1
        }
        KitLog.debug(TAG, "sendOnDataFinished, count:$count, cacheCount:$cacheCount, index:$index")
        // The bundle values are captured before the launch, so a later change to the cache does
        // not alter what this call reports.
        viewModelScope.launch(Dispatchers.IO) {
            val outputBundle = Bundle()
            outputBundle.putInt("cacheCount", cacheCount)
            outputBundle.putInt("currentCacheIndex", index)
            invokeKitMethod("onDataFinished", outputBundle)
        }
    }

    /**
     * From the host, obtain the data source information from source view model.
     */
    fun getDataSource(bundle: Bundle?) {
        val outputBundle = bundle?.let { Bundle(it) }
        val pageContentBean = getPageContentInternal()
        KitLog.debug(TAG, "getDataSource: bundle:$outputBundle, cacheContentBean:$pageContentBean")
        // Settings are reset before the page content is loaded on the IO dispatcher.
        ZalsaTraSettingManager.reset()
        viewModelScope.launch(Dispatchers.IO) {
            val kitContext = ZalsaTraSettingManager.kitContext
            val loadedContent = kitContext?.getPageContent(bundle, "zalsaTra")
            if (!validateDataSource(loadedContent)) {
                return@launch
            }
            setPageContentInternal(loadedContent)
            val callPackage = ZalsaTraSettingManager.kitContext?.getKitId()
            KitLog.debug(TAG, "getDataSource, callPackage:$callPackage")
            // Generation starts only when validation stored the input text.
            inputContent?.let {
                ZalsaTraSettingManager.updateDataSource(it, callPackage)

                generate(getPageContentInternal(), false, false, bundle)
            }
        }
    }

    /**
     * Validate whether input is valid
     */
    private fun validateDataSource(data: PageContentBean?): Boolean {
        if (null == data?.text) {
            KitLog.debug(TAG, "[validateDataSource] data.getText() is null")
            showTooFewWords()
            return false
        }

        val textBean = data.text
        val wordCount = data.textCount
        val isNotSupported = data.isNoteInvalid() ?: false
        val inputContent = textBean?.content.orEmpty()
        val isUri = textBean?.isUri ?: false
        KitLog.debug(
            TAG, "[validateDataSource] data.getText(): inputKey length:${inputContent.length}, " +
                    "textcount:$wordCount, isUri:$isUri"
        )
        // A positive word count from the page is preferred; otherwise the length of the text is
        // used.
        val contentLength = if (wordCount != null && wordCount > 0) {
            wordCount
        } else {
            inputContent.length
        }

        /**
         * Non-compliant data content missing display
         */
        if (isNotSupported) {
            ZalsaTraSettingManager.kitContext?.finishSelf(true) {
                resultData.postValue(appContext.getString(R.string.kit_content_not_supported_text_polish))
            }
            return false
        }

        /**
         * uri Not verifiable for word count
         */
        if (!isUri) {
            // A missing limit leaves that side unchecked, because the fallback value can never be
            // crossed.
            val lowerThreshold = KitConfig.kitUsageLimits["zalsaTra"] ?: Int.MIN_VALUE
            val upperThreshold = KitConfig.kitCharacterLimits["zalsaTra"] ?: Int.MAX_VALUE
            if (contentLength < lowerThreshold) {
                showTooFewWords()
                return false
            } else if (contentLength > upperThreshold) {
                resultData.postValue(appContext.resources.getString(R.string.intercept_words))
            }
        }

        inputType = if (isUri) "textUri" else "text"
        this.inputContent = inputContent
        return true
    }

    /**
     * When the server returns an error, call the back interface of the host.
     */
    override fun onGenerateError(
        request: GenerateWritingWithTextRequest,
        errorCode: Int,
        msg: String?
    ) {
        // Error code 100020 is not forwarded to the host, but the base class still handles it.
        if (errorCode != 100020) {
            ZalsaTraSettingManager.kitContext?.onError(errorCode, msg)
        }
        super.onGenerateError(request, errorCode, msg)
    }

    override fun resetLoading() {
        super.resetLoading()
        // The empty string clears any message shown earlier from the result data.
        resultData.postValue("")
    }

    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        // The host is told loading started, with the current style, before the base class begins
        // generating.
        sendOnKitStartLoading()
        super.startGenerate(pageContent, customArgs)
    }

    /**
     * onKitStartLoading
     */
    private fun sendOnKitStartLoading() {
        KitLog.debug(TAG, "sendOnKitStartLoading, return. isSendOnKitExit:$kitExited")
        if (kitExited) return
        val outputBundle = Bundle()
        val style = ZalsaTraSettingManager.defaultStyle
        val recGeneratingBean = style.customPrompt
        outputBundle.putString("style", style.writeStyle)
        outputBundle.putString("number_words", style.wordStyle)
        outputBundle.putString("number_emoticons", style.emojiStyle)
        // The request counts as customized when the style carries a non-empty custom prompt.
        outputBundle.putBoolean("is_customized", !recGeneratingBean.isNullOrEmpty())
        outputBundle.putString("ai_unique_id", currentRequestId)

        invokeKitMethod("onKitStartLoading", outputBundle)
    }

    fun getCachedSource(): String? {
        return transformCacheText(caches?.getNextValue())
    }

    class ViewModelFactory(
        private val context: Context,
        private val kitName: String
    ) :
        BaseClientViewModel.ClientBase(context, kitName) {
        override fun createViewModel(): ZalsaTraEmbeddedViewModel {
            return ZalsaTraEmbeddedViewModel(context, kitName)
        }
    }
}
