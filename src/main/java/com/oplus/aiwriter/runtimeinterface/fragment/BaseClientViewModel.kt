/*
 * Runs one text-generation request at a time for a kit, caches each result under a key built from
 * the page content, and reports progress through a StateFlow and several LiveData streams.
 * generate first looks up the cache and shows a cached text if there is one; otherwise
 * generateInner checks preconditions, arms a timeout and calls the subclass's startGenerate. The
 * subclass then reports back through handleStartGenerate and handleGenerateData, and a run is
 * closed by handleFinishGenerate, handleStopGenerate, handleGenerateError or onTimeOut. These
 * handlers share generatedText, which is non-null only while a run is open, and generateState;
 * each closing handler ignores calls once the state is no longer STARTED or GENERATING.
 * startRequest and cancelPendingRequest own currentRequestId, which ties late stop callbacks to
 * the request that is current.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bridge.AiWriterBridge
import app.bridge.Bridges
import app.bridge.LanvoTro
import app.bridge.SubkitTrack
import app.beans.ErrorExceptionBean
import app.beans.RequestTimeLineBean
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.framework.cache.MultipleCaches
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.KitCodes
import com.oplus.aiwriter.runtimeinterface.LogBridge
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ExportItem
import com.oplus.aiwriter.runtimeinterface.fragment.helper.TimeoutHelper
import com.oplus.aiwriter.runtimeinterface.utils.CacheKeyUtils
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.track.common.TrackConstant
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.StringUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.aiwriter.utils.TimeUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * remark 基础Client ViewModel
 */
abstract class BaseClientViewModel<C>(
    ctx: Context, kitName: String
) : BaseViewModel<C>(ctx, kitName), TimeoutHelper.OnTimeOutListener {

    companion object {
        private const val TAG = "BaseClientViewModel"
    }

    /**
     * Holds the constructor's kitName; the public kitName property reads from this field.
     */
    private val kitName2: String = kitName

    /**
     * Non-null only from generateInner until finish, stop, error or a no-text stop; generate and
     * onTimeOut use this to tell whether a run is open.
     */
    private var generatedText: StringBuilder? = null
    /**
     * Reset to false by every received chunk in handleGenerateData, so it only records copies or
     * exports of the latest output.
     */
    private var hasCopyOrExport = false

    /**
     * Replaced by initCache whenever the cache key changes, and set to null by releaseCaches.
     */
    var caches: MultipleCaches? = null
        private set

    // 缓存 key
    private var cacheKey: String = ""

    /**
     * Set by startRequest and cleared by cancelPendingRequest; handleStopGenerate drops callbacks
     * whose id does not match it while it is set.
     */
    protected var currentRequestId: String? = null
        private set

    /**
     * Created lazily by initTimeout with this instance as listener, so onTimeOut runs when it
     * fires.
     */
    protected var timeoutHelper: TimeoutHelper? = null
        private set
    /**
     * Stays 15 s until initTimeout recomputes it from the page count.
     */
    protected var timeoutMillis = 15_000L
        private set
    private var pageCount = 0

    /**
     * Starts in READY; only setGenerateState writes it, and isGenerateActive and isGenerateEnded
     * read it.
     */
    private val generateState = MutableStateFlow(GenerateState.READY)

    /**
     * Each read returns a read-only view of generateState, so observers cannot change the state.
     */
    val generateStateFlow: StateFlow<GenerateState>
        get() = generateState.asStateFlow()

    /**
     * Request, receive, display and finish timestamps plus function; resetTracking blanks all of
     * them at the start of each run.
     */
    val tracker = RequestTimeLineBean()

    /**
     * 当前 module 名称
     */
    val kitName: String
        get() = kitName2

    /**
     * Written on the main thread through postMarkDown, while postCacheText clears it with
     * postValue(null) before it shows a cached text.
     */
    private val _markDownLiveData = MutableLiveData<DallaTorMarkDown>()
    val markDownLiveData: LiveData<DallaTorMarkDown>
        get() = _markDownLiveData

    /**
     * Each pair holds an error or status code with the panel action to take for it.
     */
    private val _panelLiveData = MutableLiveData<Pair<Int, PanelIns>>()
    val panelLiveData: LiveData<Pair<Int, PanelIns>>
        get() = _panelLiveData

    private val _exportLiveData = MutableLiveData<ExportItem>()
    val exportLiveData: LiveData<ExportItem>
        get() = _exportLiveData

    private val _cacheLiveData = MutableLiveData<MarkdownCache>()
    val cacheLiveData: LiveData<MarkdownCache>
        get() = _cacheLiveData

    // 单次生成，错误弹框等类别状态
    private val _dialogLiveData = MutableLiveData<DialogType>()
    /**
     * Set synchronously with value in setDialogType, so that setter must be called on the main
     * thread.
     */
    val dialogLiveData: LiveData<DialogType>
        get() = _dialogLiveData

    /**
     * STARTED and GENERATING count as active, and ERROR, STOPPED and FINISHED count as ended;
     * READY and CACHE are neither.
     */
    enum class GenerateState {
        READY, CACHE, STARTED, GENERATING, ERROR, STOPPED, FINISHED
    }

    enum class DialogType {
        DIALOG_NOTHING, DIALOG_CLOSE, MAX_RETRY
    }

    // species of panel handler
    enum class PanelIns {
        /**
         * The NO_GENERATED_ variants are chosen over the plain ones in handleGenerateError and
         * stopGenerate when no text has arrived yet.
         */
        NOTHING, // do nothing
        CLOSE, // close panel
        BACK,  // back to previous
        NO_GENERATED_DO_NOTHING, // do nothing when text has not been generated
        NO_GENERATED_CLOSE, // close panel when text has not been generated
        NO_GENERATED_BACK // back to previous when text has not been generated
    }

    /**
     * Abstract factory base that passes context and kitName to BaseViewModel.KitViewModelFactory
     * and adds no members.
     */
    abstract class ClientBase(private val context: Context, private val kitName: String) :
        BaseViewModel.KitViewModelFactory(context, kitName)


    /**
     * remark 开始生成内容
     * @param pageContent
     */
    open fun generate(
        pageContent: PageContentBean?, isRetry: Boolean, ignoreCache: Boolean, customArgs: Bundle?
    ) {
        /**
         * Everything below, including the cache wait, runs on the IO dispatcher.
         */
        viewModelScope.launch(Dispatchers.IO) {
            KitLog.debug(TAG, "start generate!")
            // Only STARTED blocks here; a run in GENERATING is stopped by the generatedText check
            // further down.
            if (generateState.value == GenerateState.STARTED) {
                KitLog.warn(TAG, "generate has started!")
                return@launch
            }
            // A retry skips the cache key, cache init and in-progress check and starts a fresh
            // request right away.
            if (isRetry) {
                KitLog.warn(TAG, "generate retry!")
                setGenerateState(GenerateState.READY)
                generateInner(pageContent, customArgs)
                return@launch
            }
            if (generatedText != null) {
                KitLog.warn(TAG, "generate processing!")
                return@launch
            }
            // Puts a finished or errored earlier run back to READY before the cache lookup.
            setGenerateState(GenerateState.READY)
            // Reuses the existing caches when this key equals the previous one; otherwise
            // initCache suspends until the new caches finish init.
            val cacheKey = buildCacheKey(pageContent, customArgs)
            initCache(cacheKey)
            if (!ignoreCache) {
                // Returns true as soon as a current cache value exists; the text itself is posted
                // 100 ms later.
                val loadSuccess = tryLoadCacheData(100)
                if (loadSuccess) {
                    KitLog.warn(TAG, "generate load cache!")
                    setGenerateState(GenerateState.CACHE)
                    return@launch
                }
            }
            // Reached when ignoreCache is set or the cache has no current value.
            generateInner(pageContent, customArgs)
        }
    }

    /**
     * remark 设置单次生成，错误弹框状态
     * @param type
     */
    fun setDialogType(type: DialogType) {
        // Uses value, not postValue, so this must run on the main thread.
        _dialogLiveData.value = type
    }

    /**
     * remark 设置是否进行过复制或导出操作
     * @param value true:已进行了操作, false:未进行过操作
     */
    fun setHasCopyOrExport(value: Boolean) {
        this.hasCopyOrExport = value
    }

    fun getHasCopyOrExport() = this.hasCopyOrExport

    /**
     *
     * @param value 缓存切换方向, 0 为当前缓存
     */
    fun moveCacheToSide(value: Int) {
        // A negative value asks the caches for getNextValue, a positive one for getPreviousValue,
        // and zero for the current value.
        viewModelScope.launch(Dispatchers.IO) {
            KitLog.debug(TAG, "get topic-writing cache side=$value")
            // Does nothing until initCache has created caches.
            val caches = caches ?: return@launch

            val cache = when {
                value < 0 -> caches.getNextValue()
                value > 0 -> caches.getPreviousValue()
                else -> caches.getCurrentValue()
            }
            // Posts even when the selected value is null, so the UI receives a MarkdownCache built
            // from transformCacheText(null).
            _cacheLiveData.postValue(MarkdownCache(transformCacheText(cache)))
            if (cache != null) {
                onCacheTextReady(cache)
            }
        }
    }

    /**
     * remark 停止生成内容
     */
    open fun stopGenerate() {
        KitLog.warn(TAG, "stop generate! currentGenerateRequestId = $currentRequestId")
        val text = generatedText
        // Parsed as (text non-empty) || not active, so the branch below runs only while a run is
        // active and no chunk has arrived yet.
        if (text != null && text.isNotEmpty() || !isGenerateActive()) {
            KitLog.warn(TAG, "stop generate, generate has stopped!")
        } else {
            // With text already received, this method only cancels the request and leaves state
            // and generatedText as they are.
            val lastCacheText = caches?.getCurrentValue()
            KitLog.debug(TAG, "stop generate, last cache=${lastCacheText?.let { TextFormatUtils.truncate(it) }}")
            // Example: a run stopped before its first chunk, with a non-empty cached text and no
            // clearing on stop, gives CACHE and panel pair (-101002, NO_GENERATED_DO_NOTHING), and
            // the cached text reappears 500 ms later.
            if (!shouldClearCacheOnStop() && !lastCacheText.isNullOrEmpty()) {
                KitLog.debug(TAG, "stop generate, show last cache!")
                // 拥有最近的缓存时，退出时显示缓存数据
                viewModelScope.launch(Dispatchers.IO) {
                    delay(500) // 延迟 0.5 s
                    postCacheText(lastCacheText)
                }
                setGenerateState(GenerateState.CACHE)
                _panelLiveData.postValue(Pair(-101002, PanelIns.NO_GENERATED_DO_NOTHING))
            } else {
                KitLog.warn(TAG, "stop generate, exit!")
                // With no cache to fall back on, the panel is told to go back with code -101001.
                setGenerateState(GenerateState.STOPPED)
                _panelLiveData.postValue(Pair(-101001, PanelIns.NO_GENERATED_BACK))
            }
            // Closes the run so a later generate is not refused as still processing.
            generatedText = null
            timeoutHelper?.stop()
        }
        // Runs on every path, so the client task is cancelled even when the run already had text
        // or was idle.
        cancelPendingRequest()
    }

    /**
     * remark 重置追踪信息
     */
    private fun resetTracking() {
        tracker.requestTime = ""
        tracker.receiveDataTime = ""
        tracker.displayTime = ""
        tracker.finishTime = ""
        tracker.function = ""
    }

    protected open fun initTimeout(pageContent: PageContentBean) {
        // A null page count counts as 0 and therefore gets the shortest timeout.
        pageCount = pageContent.documentPageCount ?: 0
        timeoutMillis = calcTimeout(pageCount)
        KitLog.debug(TAG, "initTimeout - pageCount: $pageCount, timeout: $timeoutMillis")
        // Creates the helper only once and reuses it with a new timeout on later runs.
        if (timeoutHelper == null) {
            timeoutHelper = TimeoutHelper(this)
        }
        timeoutHelper?.setTimeout(timeoutMillis)
    }

    protected open fun calcTimeout(pageCount: Int): Long {
        // Upper bounds are inclusive: 30 pages gives 15 s, 45 gives 30 s, 120 gives 60 s and 121
        // gives 100 s; zero or negative counts give 15 s.
        return when {
            pageCount <= 30 -> 15_000L
            pageCount <= 60 -> 30_000L
            pageCount <= 120 -> 60_000L
            else -> 100_000L
        }
    }

    protected fun recordGenerateStart() {
        tracker.requestTime = TimeUtils.currentTimestamp()
    }

    protected fun recordDisplayTime() {
        tracker.displayTime = TimeUtils.currentTimestamp()
        KitLog.debug(TAG, "埋点-上屏时间")
    }

    /**
     * remark 生成内容
     * @param pageContent
     */
    private suspend fun generateInner(pageContent: PageContentBean?, customArgs: Bundle?) {
        KitLog.debug(TAG, "start generate inner!")
        // STARTED must be set before the checks below, because handleGenerateError ignores calls
        // unless the state is active.
        setGenerateState(GenerateState.STARTED)
        // generatedText is still null on these early errors, so handleGenerateError posts the
        // plain panel action, not a NO_GENERATED_ one.
        if (pageContent == null) {
            handleGenerateError(-101000)
            return
        }

        // 一开始就判断网络是否可用，如果不可用，直接返回错误
        if (!NetworkMonitor.checkConnected()) {
            KitLog.error(TAG, "no network when start generate!")
            handleGenerateError(-100003)
            return
        }

        // Treats a null result from isClientReady as not ready.
        if (isClientReady() != true) {
            handleGenerateError(-100001)
            return
        }

        // 发出VM状态为工作中
        postMarkDown(DallaTorMarkDown(0, ""))
        // Clears any earlier panel and cached text on screen before the new output arrives.
        _panelLiveData.postValue(Pair(Int.MIN_VALUE, PanelIns.NOTHING))
        // 发出空缓存
        _cacheLiveData.postValue(MarkdownCache())

        // From here on the run counts as open for generate's in-progress check and for onTimeOut.
        generatedText = StringBuilder()

        // The timer starts after reset and before startGenerate, so a request that never answers
        // still ends in onTimeOut.
        initTimeout(pageContent)
        timeoutHelper?.let {
            it.reset()
            KitLog.debug(TAG, "[start record timeout] generateInner with timeout: $timeoutMillis")
            it.start()
        }

        // Clears warnings and timestamps left over from the previous run, then stamps this run's
        // request time.
        resetReporting()
        resetTracking()
        recordGenerateStart()

        LogBridge.log(TAG, "[generate-data] start:${pageContent.text?.content}")

        // The subclass must end the run through one of the handle* methods or let the timeout
        // close it.
        this.startGenerate(pageContent, customArgs)
    }

    // 初始化全局缓存
    private suspend fun initCache(cacheKey: String) {
        // Suspends the caller until the new caches report init done, so tryLoadCacheData never
        // reads a cache that is not ready.
        suspendCoroutine<Unit> { continuation ->
            if (this.cacheKey == cacheKey && caches != null) {
                KitLog.debug(TAG, "cache has init!")
                continuation.resume(Unit)
                return@suspendCoroutine
            }
            // The key is stored before init completes, so a second call with the same key reuses
            // these caches.
            this.cacheKey = cacheKey

            val newCaches = MultipleCaches(appContext, kitName2, cacheKey)

            newCaches.init {
                continuation.resume(Unit)
            }
            // The field points to the new caches as soon as init has been requested.
            caches = newCaches
        }
    }

    /**
     * 是否处于正在生成的过程中
     */
    fun isGenerateActive(): Boolean {
        // Example: GENERATING returns true, while CACHE or READY return false.
        return generateState.value == GenerateState.STARTED || generateState.value == GenerateState.GENERATING
    }

    /**
     * 是否生成已结束
     */
    fun isGenerateEnded(): Boolean {
        // READY and CACHE return false, so handleGenerateData still accepts chunks in those
        // states.
        return generateState.value == GenerateState.ERROR
                || generateState.value == GenerateState.STOPPED
                || generateState.value == GenerateState.FINISHED
    }

    /**
     * remark 生成是否错误
     */
    protected fun isGenerateError() = generateState.value == GenerateState.ERROR

    /**
     * remark 获取当前已生成的内容
     */
    fun getGeneratedText() = generatedText?.toString() ?: ""

    /**
     * remark 保存生成的内容到缓存
     */
    protected fun saveToCache(
        wrapCacheText: String? = null, isDiskCache: Boolean = true, currentRequestId: String? = null
    ): Boolean {
        // An explicit wrapCacheText takes precedence over the accumulated chunks.
        val cacheText = wrapCacheText ?: generatedText?.toString()
        // The field wins over the argument, so the passed id is used only after the current
        // request has been cleared.
        val requestId = this.currentRequestId ?: currentRequestId
        KitLog.debug(
            TAG,
            "save cache, cache=${cacheText?.let { TextFormatUtils.truncate(it) }}, requestId=$requestId"
        )
        // Null or empty text returns false without touching the caches.
        if (cacheText.isNullOrEmpty()) {
            return false
        }
        // Returns true even when caches is null and nothing was stored.
        caches?.let {
            if (requestId == null) {
                it.putString(cacheText, saveToDisk = isDiskCache)
            } else {
                it.putString(cacheText, requestId, isDiskCache)
            }
            onCacheSaved(it.key, cacheText)
        }
        // True only means the text was non-empty, not that a cache instance received it.
        return true
    }

    protected fun isSaveableError(errorCode: Int): Boolean {
        // Any code listed in KitCodes.getSecondaryCodes blocks saving partial output on error.
        return !KitCodes.getSecondaryCodes().contains(errorCode)
    }

    /**
     * remark 新内容生成任务开始
     */
    protected abstract fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?)

    /**
     * remark 生成任务中
     */
    protected fun handleGenerateData(generateData: String) {
        // Chunks are logged before the timeout check, so chunks arriving after a timeout are still
        // logged.
        LogBridge.log(TAG, "[generate-data] generating:$generateData")
        // Chunks arriving after a timeout, error, stop or finish are dropped.
        if (isTimedOut()) {
            return
        }

        if (isGenerateEnded()) {
            KitLog.warn(TAG, "generate task has stopped!")
            return
        }

        setGenerateState(GenerateState.GENERATING)

        // Overwritten by every chunk, so displayTime ends up as the time of the last chunk shown.
        recordDisplayTime()

        // Each chunk is posted with first argument 1 and also appended, so getGeneratedText
        // returns the whole output so far.
        postMarkDown(DallaTorMarkDown(1, generateData))
        generatedText?.append(generateData)
        // Calls start again after each chunk while a run is open.
        timeoutHelper?.let {

            KitLog.debug(TAG, "[start record timeout] handleGenerateData")
            it.start()
        }
        // 每次生成新数据后，设置未进行复制或导出
        setHasCopyOrExport(false)
    }

    /**
     * remark 生成任务出错
     */
    protected fun handleGenerateError(
        errorCode: Int, errorMsg: String? = null, wrapCacheText: String? = null, isDiskCache: Boolean = true
    ) {
        KitLog.error(TAG, " generate error, code=$errorCode")

        // Errors arriving after the run has ended are ignored, so only the first error of a run is
        // handled.
        if (!isGenerateActive()) {
            KitLog.warn(TAG, "generate task has stopped!")
            return
        }

        // Code -100001 goes to plugin-failure reporting instead of onGenerateError.
        when (errorCode) {
            -100001 -> {
                // 报错上报-插件初始化失败
                Bridges.onPluginInitFailure()
                LanvoTro.reportError(
                    ErrorExceptionBean(
                        TrackCode.SDK_INIT_ERROR,
                        TrackConstant.ErrorEventType.PLUGIN_INIT_FAILURE,
                        kitName2
                    )
                )
            }

            else -> {
                // Example: (1003, "500") calls onGenerateError("500") and returns; (1003, "200")
                // returns silently; a non-numeric message falls through to
                // onGenerateError("1003").
                if (errorCode == 1003 && errorMsg != null) {
                    // errorCode 为 1003 时，采用 errorMsg 中的数字作为错误码
                    var code: String? = null
                    if (StringUtils.isNumeric(errorMsg)) {
                        code = errorMsg
                    }
                    if (code != null) {
                        if (code != "200") {
                            onGenerateError(code)
                        }
                        // This early return leaves the state active, keeps generatedText and posts
                        // no panel, so the run stays open.
                        return
                    }
                }
                onGenerateError(errorCode.toString())
            }
        }

        // From here on later errors, chunks and finish calls for this run are ignored.
        setGenerateState(GenerateState.ERROR)

        val cacheText = wrapCacheText ?: generatedText?.toString()
        KitLog.debug(TAG, "saveText is Blank=${cacheText?.isBlank()}")
        // Partial output is saved only for codes not listed as secondary, and the save uses the
        // current request id.
        val cacheSuccess = if (isSaveableError(errorCode) && !cacheText.isNullOrEmpty()) {
            postMarkDown(DallaTorMarkDown(2, ""))
            saveToCache(wrapCacheText, isDiskCache)
        } else false

        var errorPanelIns = PanelIns.NOTHING
        // Special codes always close the panel; otherwise cached content, either just saved or
        // already present, keeps the panel at NOTHING.
        if (KitCodes.getSpecialCodes().contains(errorCode)) {
            // closing 错误码
            errorPanelIns = PanelIns.CLOSE
        } else if (!cacheSuccess && !tryLoadCacheData(if (errorCode == -100002) 2000L else 500L)) {
            // 无缓存
            errorPanelIns = getDefaultPanel()
        }
        // Example: a timeout with no chunks and no cache gives the default CLOSE, which becomes
        // NO_GENERATED_CLOSE because generatedText is empty rather than null.
        when (generatedText?.isEmpty()) {
            true -> when (errorPanelIns) {
                PanelIns.CLOSE -> PanelIns.NO_GENERATED_CLOSE
                PanelIns.BACK -> PanelIns.NO_GENERATED_BACK
                PanelIns.NOTHING -> PanelIns.NO_GENERATED_DO_NOTHING
                else -> errorPanelIns
            }
            else -> errorPanelIns
        }.let {
            KitLog.error(TAG, "handleGenerateStatus errorPanelIns=$it")
            // The error code is posted together with the panel action so the UI can show a
            // code-specific message.
            _panelLiveData.postValue(Pair(errorCode, it))
        }
        // Closing the run here also makes onTimeOut return early if the timer fires later.
        generatedText = null
        timeoutHelper?.stop()
    }

    /**
     * remark 上报警告错误码，面板不做处理
     */
    protected fun handleGenerateWarning(errorCode: Int) {
        // Warnings do not change generateState or close the run.
        Bridges.resetWarningState()
        AiWriterBridge.setWarning(errorCode.toString())
        _panelLiveData.postValue(Pair(errorCode, PanelIns.NOTHING))
    }

    /**
     * Used by handleGenerateError only when the error is not special and there is no cache to
     * show.
     */
    protected open fun getDefaultPanel(): PanelIns {
        return PanelIns.CLOSE
    }

    /**
     * remark 任务完成
     */
    protected fun handleFinishGenerate(wrapCacheText: String? = null) {
        KitLog.debug(TAG, "handleGenerateStatus finish generate")
        // A run that already ended by timeout is not marked FINISHED afterwards.
        if (isTimedOut()) {
            return
        }

        if (!isGenerateActive()) {
            KitLog.warn(TAG, "generate task has stopped!")
            return
        }
        // The state changes before the save, so a second finish call returns early at the active
        // check.
        setGenerateState(GenerateState.FINISHED)

        // Saved under the current request id, or with no id if it was cancelled.
        saveToCache(wrapCacheText)
        postMarkDown(DallaTorMarkDown(3, ""))
        generatedText = null
        timeoutHelper?.stop()
    }

    /**
     * remark 任务开始
     */
    protected fun handleStartGenerate() {
        KitLog.debug(TAG, "handleGenerateStatus start generate")
        tracker.receiveDataTime = TimeUtils.currentTimestamp()
    }

    /**
     * remark 任务停止
     */
    protected fun handleStopGenerate(
        requestId: String, wrapCacheText: String? = null, isSaveCache: Boolean = true
    ) {
        // A stop for an old request must not end a newer run.
        KitLog.debug(TAG, "handleGenerateStatus stop generate")
        // 当前请求ID不为空且与requestId不一致时，不处理
        currentRequestId?.let {
            // Applied only while a request id is set; once it is cleared, any requestId passes
            // this check.
            if (requestId != it) {
                KitLog.warn(TAG, "request has changed, o=$requestId, n=$it")
                return
            }
        }
        // Ignores a stop that arrives after the run was already closed by a timeout, error or
        // finish.
        if (isTimedOut()) {
            return
        }
        if (!isGenerateActive()) {
            KitLog.warn(TAG, "generate task has stopped!")
            return
        }
        setGenerateState(GenerateState.STOPPED)

        // The requestId passed to saveToCache is only used when the current request id has already
        // been cleared.
        if (isSaveCache) {
            saveToCache(wrapCacheText, true, requestId)
        }
        postMarkDown(DallaTorMarkDown(2, ""))
        generatedText = null
        timeoutHelper?.stop()
    }

    /**
     * The timer's callback; it turns an expired run into error -100002 and cancels the client
     * task.
     */
    override fun onTimeOut() {
        KitLog.warn(TAG, "handleGenerateStatus, time out!")

        // Returns early when no run is open, such as a timer that fires after finish or stop.
        if (generatedText == null) {
            return
        }

        // Uses the longer 2000 ms cache delay inside handleGenerateError.
        handleGenerateError(-100002)

        cancelPendingRequest()
    }

    private fun setGenerateState(newGenerateState: GenerateState) {
        KitLog.debug(TAG, "setGenerateState, newGenerateState=$newGenerateState")
        generateState.value = newGenerateState
    }

    /**
     * Order matters: the timer is shut down first so it cannot fire during teardown, then
     * stopGenerate cancels the request.
     */
    override fun onCleared() {
        KitLog.warn(TAG, "on cleared!")
        timeoutHelper?.quit()
        stopGenerate()
        // Caches are kept across ViewModel instances unless a subclass asks for clearing.
        if (shouldClearCacheOnStop()) {
            KitLog.warn(TAG, "clear cache!")
            releaseCaches()
        }

        resetReporting()
        Bridges.resetRequestState()
        // Clears the request id given to tracking so a finished screen reports no request.
        SubkitTrack.setRequestId("")
        super.onCleared()
    }

    /**
     * remark 判断是否需要在退出时清除缓存
     * @return true 清除缓存
     * @return false 不清除缓存
     */
    open fun shouldClearCacheOnStop(): Boolean = false

    /**
     * remark 缓存保存后的回调
     * @param cacheKey 缓存 key
     * @param cacheText 缓存内容
     */
    open fun onCacheSaved(cacheKey: String, cacheText: String) {}

    /**
     * remark 缓存字符串 for UI
     * @param cacheText 缓存字符串
     */
    protected open fun onCacheTextReady(cacheText: String) {}

    /**
     * remark 生成错误回调
     * @param errorCode 错误码
     */
    abstract fun onGenerateError(errorCode: String)

    /**
     * remark 有无缓存
     * @return true 有缓存
     * @return false 无缓存
     */
    open fun hasCachedContent(): Boolean = (caches?.count() ?: 0) > 0

    /**
     * remark 构建缓存源
     * @return 缓存源
     */
    protected abstract fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String

    /**
     * remark 构建缓存 key
     * @param pageContent 页面内容
     * @return 缓存 key
     */
    protected fun buildCacheKey(pageContent: PageContentBean?, customArgs: Bundle?): String {
        // Page-less requests all share the literal key "null".
        if (pageContent == null) {
            KitLog.warn(TAG, "page content is Null!")
            return "null"
        }
        // The subclass decides which page content and arguments make two requests share a cache.
        return CacheKeyUtils.buildKey(customArgs, buildCacheSource(pageContent, customArgs)).also {
            KitLog.debug(TAG, "$kitName2 cache key = [$it]")
        }
    }

    /**
     * remark 尝试加载缓存数据
     * @param delayDisplayTime 延迟时间
     * @return true 加载成功
     * @return false 加载失败
     */
    private fun tryLoadCacheData(delayDisplayTime: Long): Boolean {
        // Only the current cache entry is checked; the text is posted later, but the result is
        // returned at once.
        val lastCache = caches?.getCurrentValue()
        KitLog.debug(
            TAG, "load cache data success=${lastCache != null}, canDelay=$delayDisplayTime"
        )
        // Example: a delay of 100 from generate shows the cached text 100 ms after this returns
        // true.
        if (lastCache != null) {
            viewModelScope.launch(Dispatchers.IO) {
                delay(delayDisplayTime) // 缓存加延迟
                postCacheText(lastCache)
            }
            return true
        }
        return false
    }

    /**
     * 文本转换的默认实现。有的场景下只需要在展示前处理一下转义
     */
    protected open fun transformCacheText(cacheText: String?): String? {
        // Subclasses can override this to process text before display; here it returns the input
        // unchanged.
        return cacheText
    }

    private fun postCacheText(cache: String) {
        // Clears the live markdown before showing the cached text, so cached and streamed output
        // are not shown together.
        _markDownLiveData.postValue(null)
        _cacheLiveData.postValue(MarkdownCache(transformCacheText(cache)))
        onCacheTextReady(cache)
    }

    /**
     * remark 取消当前的请求工作
     */
    private fun cancelPendingRequest() {
        // 取消当前处理的任务
        val requestId = currentRequestId
        // The field is cleared before the cancel call, so each id is cancelled once even if this
        // runs again.
        if (requestId != null) {
            currentRequestId = null
            clientManager.cancelTask2(requestId)
        }
    }

    /**
     * remark 清理缓存
     */
    private fun releaseCaches() {
        // The cached content is cleared as well as the reference, so a later initCache with the
        // same key creates new caches.
        caches?.clearCache()
        caches = null
    }

    /**
     * remark 创建新的请求ID
     * @param kitName 模块名称
     * @return 新的请求ID
     */
    protected fun startRequest(kitName: String): String {
        // Starting a new request always cancels the previous pending one first.
        cancelPendingRequest()
        // The new id becomes current, so stop callbacks carrying the old id are ignored from now
        // on.
        val requestId = KitConfig.generateRequestId(kitName)
        currentRequestId = requestId
        Bridges.resetRequestState()
        SubkitTrack.setRequestId(requestId)
        return requestId
    }

    private fun postMarkDown(markDown: DallaTorMarkDown) {
        // Sets the value on the main thread instead of using postValue.
        viewModelScope.launch(Dispatchers.Main) {
            _markDownLiveData.value = markDown
        }
    }

    /**
     * Suspends while clientManager writes the file and then posts the resulting ExportItem.
     */
    suspend fun exportMarkDownToFile(
        jsonStr: String,
        exportType: Int,
        kitName: String,
        prefixFileName: String,
    ) {
        val exportItem = clientManager.exportFile(jsonStr, exportType, prefixFileName)
        _exportLiveData.postValue(exportItem)
    }

    /**
     * Returns false when no timeout helper has been created yet.
     */
    private fun isTimedOut(): Boolean {
        val result = timeoutHelper?.isTimedOut
        if (result == true) {
            KitLog.warn(TAG, "checkIsTimeOut! (T_T)")
        }
        return result == true
    }

    /**
     * remark 重置报错上报
     */
    private fun resetReporting() {
        // Clears the warning state and sets an empty warning, so earlier warnings do not carry
        // into the new run.
        Bridges.resetWarningState()
        AiWriterBridge.setWarning("")
    }

}
