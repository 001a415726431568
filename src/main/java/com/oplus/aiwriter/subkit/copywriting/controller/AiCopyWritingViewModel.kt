/*
 * Drives one AI copywriting session: it builds a multimodal writing request from the page text,
 * screen text and images, streams the generated text back through an SSE callback, and turns the
 * result into a cached JSON record. buildCacheSource runs first and fixes per-session state such
 * as actionType, customArgs, the package kind and the tune controller. startGenerate then loads
 * styles, builds or reuses the request, checks rejection rules and sends it. The callback feeds
 * partial text to the base class and, on finish, error or stop, packs the text into a CacheBean.
 * insertKitData and replaceKitData later write the chosen result back to the host app, through one
 * of two paths depending on the package kind.
 */
package com.oplus.aiwriter.subkit.copywriting.controller

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import annotations.KeepAnnotation
import app.beans.CopyWritingBean
import app.beans.SubKitBean
import app.bridge.AiWriterBridge
import bridge.GenerateTracker
import app.bridge.SubkitTrack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithMultiRequest
import com.oplus.ai.sdk.multimodal.request.GetWritingConfigRequest
import com.oplus.ai.sdk.multimodal.result.GetWriteConfigResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.base.WriteStyle
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.framework.cache.KitCache
import com.oplus.aiwriter.framework.cache.MultipleCaches
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.utils.AIWriterFileProvider
import com.oplus.aiwriter.framework.render.utils.ImageCompressor
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.copywriting.AiCopyWritingCacheKeyUtil
import com.oplus.aiwriter.subkit.copywriting.CopyWritingManager
import com.oplus.aiwriter.subkit.copywriting.bean.CacheBean
import com.oplus.aiwriter.subkit.copywriting.bean.TuneBean
import com.oplus.aiwriter.subkit.copywriting.utils.ChatHistoryCache
import com.oplus.aiwriter.subkit.copywriting.utils.GrayscaleGradientFilter
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.GsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import contracts.ConfigProvider
import com.oplus.aiwriter.utils.BundleUtils
import AppFeatureHub
import java.io.File
import java.util.Locale
import app.databundle.DataBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base class supplies the client manager, cache handling and the handle* hooks; this subclass
 * fills in request building and the streaming callback.
 */
class AiCopyWritingViewModel(ctx: Context, kitName: String) : BaseClientViewModel<MultimodalKit>(ctx, kitName) {

    companion object {
        private const val TAG = "AiCopyWritingViewModel"

        /**
         * Caps only the data-source images in buildUriListFromDataSource; the screenshot and
         * one-party URIs are added without this cap.
         */
        private const val DEFAULT_MAX_IMAGE_COUNT = 9
        /**
         * Lower bound for calcTimeout and the fixed timeout set on both the writing and the config
         * requests, in milliseconds.
         */
        private const val DEFAULT_TIME_OUT = 30_000L
        private const val DEFAULT_WORDS_STYLE = "moderate"
        private const val DEFAULT_EMOJI_STYLE = "moderate"
        /**
         * Key under which the writing-style config JSON is read from cache by
         * loadWriteStyleFromCache.
         */
        private const val KEY_WRITE_CONFIG = "writeconfig"

        /**
         * Keys of extendMap, which is sent as the request's extend map; buildRequestLog and
         * buildResultText read EXPAND_IS_ADJUST back from it.
         */
        private const val EXPAND_IS_ADJUST = "isAdjustOpened"
        private const val EXPAND_LAST_WRITING_STYLE = "lastWritingStyle"
        private const val EXPAND_LAST_WORD_STYLE = "lastWordStyle"
        private const val EXPAND_LAST_EMOJI_STYLE = "lastEmojiStyle"
        private const val EXPAND_REJECTION_TYPE = "rejectType"
        private const val EXPAND_REVIEW_TONE = "review_tone"
        private const val EXPAND_LAST_USER_PROMPT = "lastUserPrompt"
        private const val FROM_ENTRY = "from_entry"

        /**
         * Platforms whose requests are rejected with type 3 when there is no input-method text and
         * no extracted image data.
         */
        private const val KIT_DATA_RED_BOOK = "app_redbook"
        private const val KIT_DATA_WECHAT = "app_wechat"
        private const val KIT_DATA_SHORT_VIDEO = "app_short_video"
        private const val KIT_SOCIAL_MEDIA = "app_social_media"
    }

    /**
     * Key-value cache for the writing config; cleared in onCleared.
     */
    internal val cache = KitCache(AppContextProvider.appContext)
    /**
     * Created lazily in loadReviewToneCache, and only when securityInfo is enabled; otherwise it
     * stays null and review tones are neither stored nor loaded.
     */
    private var reviewToneCaches: MultipleCaches? = null

    /**
     * Last generated or restored result; buildResultText replaces it, and its requestId and
     * history chain feed adjusted (tuned) generations.
     */
    var cacheBean: CacheBean? = null
        private set
    /**
     * Set from outside when the user tunes a result; while it is non-null it overrides the prompt,
     * styles and platform in fillRequestFields and resolvePlatform.
     */
    var tuneBean: TuneBean? = null

    /**
     * 0 means the request may go out; 1 to 3 are rejection reasons from resolveRejectType,
     * recomputed on every fillRequestFields call.
     */
    private var rejectType = 0
    /**
     * Platform key fixed once in buildCacheSource; it selects the platform type, the cache key and
     * the rejection rules.
     */
    var actionType = ""
        private set
    var customPrompt: String? = null
        private set
    private var reviewTone: String? = null
    private var screenBitmapFilePath: String? = null
    /**
     * Reported as isRequestLlm only for the "retry" sub-function in buildSubFunctionRequest.
     */
    private var retryCount = 1
    /**
     * Built once per session by initRequestBaseInfo; later generations reuse it and only refresh
     * its requestId and tune-dependent fields.
     */
    private var request: GenerateWritingWithMultiRequest? = null
    private var dataConfig: DataConfig? = null
    /**
     * One shared map instance, assigned as request.extend on every generation, so keys set earlier
     * stay unless fillRequestFields overwrites or removes them.
     */
    private val extendMap = hashMapOf<String, Any>()

    private var textFromInputMethod = false
    /**
     * Compressed image URIs from the last processImageData; permissions on them are granted before
     * a request and revoked on finish or error.
     */
    private var imageUris: MutableList<Uri> = mutableListOf()

    @KeepAnnotation
    private var securityInfo: ConfigProvider? = null

    /**
     * Only created outside general mode; stores and returns per-platform style preferences.
     */
    private var tuneController: UserPreferenceHelper? = null
    /**
     * Receives the request's writing style after each result, or the cached style once the cache
     * text is ready.
     */
    val writingStyleData = MutableLiveData<String>()
    /**
     * Writing-style options from the config; its first entry is the default style in
     * resolveWritingStyle.
     */
    val writeStyles = MutableLiveData<List<String>>()

    /**
     * Counts streamed chunks since resetState, so the title heading and the review-tone capture
     * only happen on the first chunk.
     */
    private var responseCount = 0
    private var title: String? = null

    /**
     * Written asynchronously by checkSupportInsert and read by resolveRejectType when the platform
     * key is empty.
     */
    private var supportInsert = false
    /**
     * Non-null after the first buildCacheSource call, which makes the one-time session setup there
     * run only once.
     */
    private var lastPageContent: PageContentBean? = null
    private var customArgs: Bundle? = null
    /**
     * True when the runtime kit id is an allowed package; it switches image handling, text length,
     * rejection and insert paths.
     */
    private var isOnePartyPackage = false
    private var fromEntry: String? = null
    private var insertFromBundle = false

    internal var hasRequest = false

    /**
     * Raw page text (a JSON list or plain text), trimmed at the start and possibly truncated by
     * checkTextLength.
     */
    private var pageText = ""
    private var pageScreenText = ""
    private var extractImageData = ""
    /**
     * JSON list of image URI strings put in front of the image list for one-party packages.
     */
    private var imageListUri = ""

    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * Packs the accumulated text and the current request's settings into a CacheBean and returns
     * it as JSON, or returns "" when nothing was generated. When a title is given the first line
     * is dropped, as it holds the title heading.
     */
    private fun buildResultText(title: String?): String {

        var text = getGeneratedText()
        if (!title.isNullOrEmpty()) {
            text = removeFirstLine(text)
        }

        if (text.isEmpty()) {
            return ""
        }

        // this.request is null before any request; then cacheBean becomes null and the JSON of
        // null is returned.
        cacheBean = this.request?.run {
            writingStyleData.postValue(writingStyle ?: "")
            CacheBean(
                requestId = requestId,
                writeStyle = writingStyle ?: "",
                title = title ?: "",
                actionType = resolvePlatform(),
                wordsStyle = wordsStyle ?: "",
                emojiStyle = emojiStyle ?: "",
                customPrompt = customPrompt ?: "",
                resultText = text,
                isAdjustGenerate = (extend?.get(EXPAND_IS_ADJUST) == true)
            ).apply {
                // Inside apply, cacheBean still refers to the previous result, because the new
                // bean is assigned only after run returns.
                if (isAdjustGenerate) {
                    cacheBean?.let { oldCache ->
                        val trimNum = CopyWritingManager.getPlatformMode()
                        val newResult = mutableListOf<String>()
                        oldCache.historyRequestId?.let { newResult.addAll(it) }
                        newResult.add(oldCache.requestId)
                        // Keeps at most trimNum ids by dropping the oldest one. Example: trimNum
                        // 3, old history [a, b, c] and old requestId d give [a, b, c, d], trimmed
                        // to [b, c, d].
                        if (newResult.size > trimNum) {
                            newResult.removeAt(0)
                        }
                        historyRequestId = newResult
                    }
                }
            }
        }
        return GsonUtils.toJson(cacheBean)
    }

    /**
     * Streaming callback for generateWritingWithMulti; each event is forwarded to the base class's
     * handle* hooks, and finish, error and stop also build the cache JSON.
     */
    private val callback = object : IHttpSseWritingCallback {
        override fun onDataAvailable(
            requestId: String,
            contents: LlmStreamContent,
            extend: Map<String, Any>?
        ) {
            KitLog.debug(TAG, "generate DataAvailable ${markDownLiveData.value?.generateStatus}")
            title = contents.title
            // responseCount is bumped once per call, before the loop, so all choices of the first
            // chunk get the title prefix. Example: title "**Trip**" on the first chunk yields the
            // prefix "### Trip\n".
            val generatedText = StringBuffer().apply {
                responseCount += 1
                val titleStr = title
                contents.choices?.forEach {
                    val prefix = if (responseCount == 1 && !titleStr.isNullOrEmpty()) {
                        "### $titleStr\n".replace("**", "")
                    } else {
                        ""
                    }
                    append(prefix + it.content)
                }
            }.toString()
            KitLog.debug(
                TAG,
                " onDataAvailable = ${TextFormatUtils.mask(GsonUtils.toJson(contents))}" +
                    "   ${GsonUtils.toJson(extend)}"
            )
            handleGenerateData(generatedText)
            val platformType = request?.platformType
            // The review tone is taken from the first chunk only, and only when none was loaded
            // from cache, so a stored tone wins over the server's.
            if (responseCount == 1 && checkReviewToneSupported(platformType)) {
                if (reviewTone.isNullOrEmpty()) {
                    contents.review_tone?.takeIf { it.isNotEmpty() }?.let {
                        reviewTone = it
                        reviewToneCaches?.putString(it)
                        KitLog.debug(TAG, "onDataAvailable: review_tone ${TextFormatUtils.mask(it)}")
                    }
                }
            }
        }

        override fun onFinished(
            requestId: String,
            finishReason: Int,
            fullText: String?,
            title: String?,
            extend: Map<String, Any>?
        ) {
            KitLog.debug(TAG, "generate Finished")
            this@AiCopyWritingViewModel.title = title
            // Revokes the read permission granted in startGenerate before the result is handed on.
            updateUriPermission(false, imageUris)
            GenerateTracker.onGenerateEnd()
            AiWriterBridge.copyWriting(buildRequestLog("success"))
            // The title from the finish event replaces any title seen while streaming, and
            // buildResultText uses it to strip the heading line.
            handleFinishGenerate(buildResultText(title))
        }

        override fun onError(
            requestId: String,
            errorCode: Int,
            msg: String?
        ) {
            KitLog.debug(TAG, "generate Error, errorCode: $errorCode, errorMsg: $msg")
            // The partial text collected so far is still packed into a CacheBean and passed with
            // the error.
            handleGenerateError(errorCode, msg, buildResultText(title))
            updateUriPermission(false, imageUris)
        }

        override fun onStart(requestId: String, extend: Map<String, Any>?) {
            KitLog.debug(TAG, "generate Start")
            handleStartGenerate()
        }

        override fun onStop(requestId: String, extend: Map<String, Any>?) {
            KitLog.debug(TAG, "generate Stop")
            // Stop also saves what was generated up to that point, but unlike finish and error it
            // does not revoke URI permissions here.
            handleStopGenerate(requestId, buildResultText(title))
        }
    }

    /**
     * Ends the tracker timing and logs the request with the error code as its result.
     */
    override fun onGenerateError(errorCode: String) {
        GenerateTracker.onGenerateEnd()
        AiWriterBridge.copyWriting(buildRequestLog(errorCode))
    }

    override fun createClientManager(): ClientManager<MultimodalKit> {
        return MultimodalClientManager(appContext, kitName)
    }

    /**
     * One-party packages, or callers that pass support_change_platform_style as true, always get
     * the BACK panel; everything else uses the base default.
     */
    override fun getDefaultPanel(): BaseClientViewModel.PanelIns {
        if (!isOnePartyPackage && customArgs?.getBoolean("support_change_platform_style") != true) {
            return super.getDefaultPanel()
        }
        return BaseClientViewModel.PanelIns.BACK
    }

    /**
     * Appends the saved result to the chat history under the cache key, then stores its tune data
     * as the user's preference.
     */
    override fun onCacheSaved(cacheKey: String, cacheText: String) {
        ChatHistoryCache.appendHistory(
            key = cacheKey,
            value = cacheText,
            cacheBean = cacheBean
        )
        tuneController?.updateUserPreference(cacheBean?.extractTuneData())
    }

    /**
     * Runs on IO: loads the style options, republishes the cached style, and fetches the config
     * unless hasRequest is set.
     */
    override fun onCacheTextReady(cacheText: String) {
        viewModelScope.launch(Dispatchers.IO) {
            KitLog.debug(TAG, "onCacheDataLoaded")
            loadWriteStyleFromCache()
            cacheBean?.writeStyle?.let {
                writingStyleData.postValue(it)
            }
            if (!hasRequest) {
                getWritingConfig()
            }
        }
    }

    /**
     * Restores cacheBean and title from the cached JSON and rebuilds display text. Example: title
     * "Trip" and resultText "body" give "### Trip\nbody"; without a title only the body is
     * returned, and unparsable JSON gives "".
     */
    override fun transformCacheText(cacheText: String?): String {
        val cached = GsonUtils.fromJson(cacheText, CacheBean::class.java)
        cacheBean = cached?.also { title = it.title }
        val resolvedTitle = cacheBean?.title.orEmpty()
        val resolvedContent = cacheBean?.resultText.orEmpty()
        if (resolvedTitle.isNotEmpty()) {
            return "### $resolvedTitle\n" + resolvedContent
        } else {
            return resolvedContent
        }
    }

    /**
     * Session setup runs only on the first call; later calls only rebuild the cache key from their
     * own arguments and the stored actionType and prompt.
     */
    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
        if (lastPageContent == null) {
            this.customArgs = customArgs
            lastPageContent = pageContent
            customPrompt = customArgs?.getString("customPrompt") ?: ""
            isOnePartyPackage =
                PackageUtils.isAllowedPackage(CopyWritingManager.getRuntime()?.getKitId().orEmpty())
            val bundleActionType = customArgs?.getString("actionType")
            // A specified entry uses the bundle's action type, falling back to the red-book key;
            // third-party callers without an action type try to match the top activity against
            // local page-channel configs.
            if (customArgs != null && BundleUtils.isSpecifiedEntry(customArgs)) {
                actionType = bundleActionType ?: KIT_DATA_RED_BOOK
            } else if (!isOnePartyPackage && bundleActionType == null) {
                var config: DataConfig? = null
                val topActivity: ComponentName? =
                    customArgs?.getParcelable("top_app_component_name", ComponentName::class.java)
                if (topActivity != null) {
                    val matchedConfig =
                        CopyWritingManager.getPageChannelFromLocal(AppContextProvider.appContext, topActivity)
                    if (matchedConfig != null) {
                        // Adjusts the matched config from its extend data and the page text before
                        // it is stored as dataConfig.
                        CopyWritingManager.resetPropertyByExtend(
                            matchedConfig,
                            matchedConfig.extend,
                            pageContent.pageTextData
                        )
                        config = matchedConfig
                    }
                }
                dataConfig = config
                actionType = config?.actionType ?: ""
            } else {
                // One-party packages, and callers that pass an action type, take the bundle value,
                // with "" if it is absent.
                actionType = bundleActionType ?: ""
            }
            KitLog.debug(
                TAG,
                "cacheKey: isOnePartyPackage=$isOnePartyPackage, actionType=$actionType, bundleActionType=$bundleActionType"
            )
            // General mode (no specified entry, no one-party package, no matched config) keeps no
            // user preferences, so tuneController stays null.
            if (!isGeneralMode()) {
                tuneController = UserPreferenceHelper(
                    kitName,
                    isOnePartyPackage,
                    BundleUtils.isSpecifiedEntry(this.customArgs)
                )
            }
            // Called last so the review-tone cache key is built with the isOnePartyPackage value
            // just computed.
            loadReviewToneCache(pageContent, customArgs)
        }
        return AiCopyWritingCacheKeyUtil.generateCacheKey(
            pageContent = pageContent,
            customArgs = customArgs,
            isOnePartyPackage = isOnePartyPackage,
            typeKey = actionType,
            inputText = customPrompt.orEmpty()
        )
    }

    /**
     * Inserts the chosen result into the host on IO. One-party packages not opened from a bundle
     * get a title/body insert that closes the kit; all others get plain text through the runtime.
     * jsonStr is an escaped CopyContent JSON.
     */
    fun insertKitData(isOnlyInsert: Boolean, jsonStr: String) {
        KitLog.debug(TAG, "insertKitData title:${cacheBean?.title?.let { TextFormatUtils.mask(it) }}")
        viewModelScope.launch(Dispatchers.IO) {
            GenerateTracker.onResultApplied()
            SubkitTrack.function(
                buildSubFunctionRequest(if (isOnlyInsert) "confirm_insert" else "insert")
            )
            val copyContent = GsonUtils.fromJson(GsonUtils.unescapeJson(jsonStr), CopyContent::class.java)
            // Splits off the title only when the current cacheBean has one; otherwise the whole
            // markdown is the body.
            var (title, body) = splitTitleAndContentByMarkdown(copyContent?.contentMarkdown.orEmpty())
            if (isOnePartyPackage && !insertFromBundle) {
                val currentPkg =
                    CopyWritingManager.getRuntime()?.getKitId().orEmpty()
                // Note packages that cannot take markdown get the HTML form instead, split at the
                // first heading close tag.
                if (PackageUtils.isNotePackage(
                        currentPkg
                    ) && !CopyWritingManager.isMarkdownInsertSupported(
                        appContext,
                        currentPkg
                    )
                ) {
                    val realHtml = copyContent?.contentHTML.orEmpty()
                    val htmlPair = splitTitleAndContentFromHtml(realHtml)
                    title = htmlPair.first
                    body = htmlPair.second
                }
                doOplusInsertData(title, body)
            } else {
                doThirdPartyInsertData(
                    MarkdownUtils.markdownToPlainText(title),
                    MarkdownUtils.markdownToPlainText(body)
                )
            }
        }
    }

    /**
     * Same flow as insertKitData but replaces the host text, and it runs on the Default dispatcher
     * rather than IO.
     */
    fun replaceKitData(jsonStr: String) {
        KitLog.debug(TAG, "replaceKitData title:${cacheBean?.title?.let { TextFormatUtils.mask(it) }}")
        viewModelScope.launch(Dispatchers.Default) {
            GenerateTracker.onResultApplied()
            SubkitTrack.function(buildSubFunctionRequest("replace"))
            val copyContent = GsonUtils.fromJson(GsonUtils.unescapeJson(jsonStr), CopyContent::class.java)
            var (title, body) = splitTitleAndContentByMarkdown(copyContent?.contentMarkdown.orEmpty())
            if (isOnePartyPackage && !insertFromBundle) {
                val currentPkg =
                    CopyWritingManager.getRuntime()?.getKitId().orEmpty()
                if (PackageUtils.isNotePackage(
                        currentPkg
                    ) && !CopyWritingManager.isMarkdownInsertSupported(
                        appContext,
                        currentPkg
                    )
                ) {
                    val realHtml = copyContent?.contentHTML.orEmpty()
                    val htmlPair = splitTitleAndContentFromHtml(realHtml)
                    title = htmlPair.first
                    body = htmlPair.second
                }
                doOplusReplaceData(title, body)
            } else {
                doThirdPartyReplaceData(
                    MarkdownUtils.markdownToPlainText(title),
                    MarkdownUtils.markdownToPlainText(body)
                )
            }
        }
    }

    /**
     * Collects earlier result texts for an adjusted generation. Example: requestId d with history
     * [b, c] looks up ids [b, c, d] in the chat history under the current cache key, capped at the
     * platform mode size. Returns null when there is no requestId.
     */
    private fun buildWritingHistories(
        requestId: String?,
        requestHistory: List<String>?
    ): List<String>? {
        if (requestId.isNullOrEmpty()) {
            return null
        }
        val mixRequestIdList = mutableListOf<String>().apply {
            if (requestHistory != null) {
                addAll(requestHistory)
            }
            add(requestId)
        }
        return ChatHistoryCache.getHistoryTexts(
            key = caches?.key.orEmpty(),
            ids = mixRequestIdList,
            maxSize = CopyWritingManager.getPlatformMode()
        )
    }

    /**
     * Keeps the base timeout but never below 30 s; a base value of 45000 stays 45000, and 10000
     * becomes 30000.
     */
    override fun calcTimeout(pageCount: Int): Long {
        val timeout = super.calcTimeout(pageCount)
        return timeout.coerceAtLeast(DEFAULT_TIME_OUT)
    }

    /**
     * Clears the config cache and closes the preference helper; the helper is nulled so later
     * callbacks skip preference updates.
     */
    override fun onCleared() {
        super.onCleared()
        cache.clear()
        tuneController?.close()
        tuneController = null
    }

    /**
     * Records the entry and bundle flags at once, but supportInsert is set later on the app's
     * default scope, so readers may still see the old value.
     */
    fun checkSupportInsert(bundle: Bundle?) {
        KitLog.debug(TAG, "checkSupportInsert")
        this.fromEntry = bundle?.getString(FROM_ENTRY)
        this.insertFromBundle = BundleUtils.isInsertFromBundle(bundle)
        AppContextProvider.defaultScope.launch {
            supportInsert = if (isOnePartyPackage && !this@AiCopyWritingViewModel.insertFromBundle) {
                BundleUtils.isSupportInsert(bundle)
            } else {
                CopyWritingManager.getRuntime()?.checkEnabled() ?: false
            }
        }
    }

    /**
     * Returns null in general mode, where no preference helper exists.
     */
    fun findTuneBean(actionType: String?): TuneBean? {
        return tuneController?.getUserPreference(actionType)
    }

    // 生成文案
    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        // Order matters: style options load first so the default style is available, and
        // initRequestBaseInfo computes rejectType, which checkRejectionState then reads.
        KitLog.debug(TAG, "startGenerate")
        viewModelScope.launch(Dispatchers.IO) {
            loadWriteStyleFromCache()
            initRequestBaseInfo(pageContent)
            if (!checkRejectionState()) {
                KitLog.info(TAG, "startGenerate return by rejectType $rejectType")
                return@launch
            }
            request?.let {
                // Grants the client read access to the image URIs before sending; the callback
                // revokes it on finish or error.
                updateUriPermission(true, imageUris)
                // Resets the chunk counter and title so the new stream's first chunk gets the
                // title heading again.
                resetState()
                KitLog.debug(TAG, "startGenerate request = ${buildRequestJson(it)}")
                clientManager.client.generateWritingWithMulti(it, callback)
                // Also refreshes the writing config after each request, unless hasRequest is set.
                getWritingConfig()
            }
        }
    }

    /**
     * Does nothing unless securityInfo is enabled. The cache is created once, keyed by a prefix
     * with kitName and the review-tone key, and its current value becomes reviewTone when init
     * calls back.
     */
    private fun loadReviewToneCache(pageContent: PageContentBean, customArgs: Bundle?) {
        if (securityInfo?.isEnabled != true) {
            return
        }
        if (reviewToneCaches == null) {
            val cacheKey = AiCopyWritingCacheKeyUtil.buildPrefixedCacheKey(
                pageContent = pageContent,
                customArgs = customArgs,
                isOnePartyPackage = isOnePartyPackage,
                prefix = "$kitName-$EXPAND_REVIEW_TONE"
            )
            reviewToneCaches =
                MultipleCaches(
                    context = appContext,
                    cacheName = kitName,
                    key = cacheKey
                )
        }

        reviewToneCaches?.init {
            reviewTone = reviewToneCaches?.getCurrentValue()
            KitLog.debug(TAG, "loadReviewToneCache : ${reviewTone?.let { TextFormatUtils.mask(it) }}")
        }
    }

    /**
     * First call reads the page data, checks its length, prepares images and builds the request.
     * Later calls keep those inputs and only get a fresh requestId. Both then refill the
     * tune-dependent fields and attach extendMap.
     */
    private suspend fun initRequestBaseInfo(pageContent: PageContentBean) {
        request?.let {
            it.requestId = startRequest(kitName)
        } ?: run {
            this.textFromInputMethod = pageContent.textFromInputMethod
            pageScreenText =
                CopyWritingManager.getSceneData() ?: pageContent.pageTextData.toString()
            pageText = pageContent.text?.content.orEmpty().trimStart()
            extractImageData = pageContent.extractImageData?.toString().orEmpty()
            imageListUri = pageContent.imageListUri.orEmpty()
            checkTextLength(pageContent.textCount ?: 0)

            // Old compressed files are cleared before processImageData writes new ones.
            ImageCompressor.clearCacheFiles(appContext)
            val imageList = processImageData()
            request = buildGenerateRequest(actionType, pageText, pageScreenText, imageList)
        }
        request?.let {
            fillRequestFields(it)
            it.extend = extendMap
        }
    }

    /**
     * Keeps the first nine entries; 12 URIs become 9, and 5 are returned unchanged.
     */
    private fun limitImageUris(imageUriList: List<Uri>): List<Uri> {
        return if (imageUriList.size > DEFAULT_MAX_IMAGE_COUNT) {
            imageUriList.subList(0, DEFAULT_MAX_IMAGE_COUNT).toMutableList()
        } else {
            imageUriList
        }
    }

    /**
     * Blocks only when there is a rejection reason and no screenshot path; a screenshot lets the
     * request go out even if rejectType is non-zero. Types 1 to 3 map to error codes -101 to -103.
     */
    private fun checkRejectionState(): Boolean {
        if (screenBitmapFilePath.isNullOrEmpty() && rejectType != 0) {
            KitLog.error(
                TAG,
                "screenBitmapFilePath is null & isRejection,rejectionType:$rejectType"
            )
            when (rejectType) {
                1 -> handleGenerateError(-101)
                2 -> handleGenerateError(-102)
                3 -> handleGenerateError(-103)
            }

            return false
        } else {
            return true
        }
    }

    /**
     * A matched page-channel config counts only for third-party packages.
     */
    private fun hasDataConfig(): Boolean {
        return !isOnePartyPackage && dataConfig != null
    }

    private fun isGeneralMode(): Boolean {
        return !BundleUtils.isSpecifiedEntry(customArgs) && !isOnePartyPackage && dataConfig == null
    }

    /**
     * Called before every send, so tuning changes apply to retries too.
     */
    private fun fillRequestFields(request: GenerateWritingWithMultiRequest) {
        val platformTypeStr = resolvePlatform()
        rejectType = resolveRejectType(platformTypeStr)
        request.platformType = WriteStyle.PlatformStyle.findByKey(platformTypeStr)
        // When CopyWritingManager.isSupported is true the last styles are sent; otherwise only the
        // rejection flag (1 or 0) is sent.
        if (CopyWritingManager.isSupported() == true) {
            extendMap[EXPAND_LAST_WRITING_STYLE] = cacheBean?.writeStyle ?: ""
            extendMap[EXPAND_LAST_WORD_STYLE] = cacheBean?.wordsStyle ?: ""
            extendMap[EXPAND_LAST_EMOJI_STYLE] = cacheBean?.emojiStyle ?: ""
        } else {
            extendMap[EXPAND_REJECTION_TYPE] = if (rejectType != 0) 1 else 0
        }
        // 评论风格参数
        if (checkReviewToneSupported(request.platformType)) {
            val reviewTone = reviewTone.orEmpty()
            extendMap[EXPAND_REVIEW_TONE] = reviewTone
        } else {
            // The key is removed rather than left stale, since extendMap is reused across
            // requests.
            extendMap.remove(EXPAND_REVIEW_TONE)
        }
        extendMap[EXPAND_LAST_USER_PROMPT] = cacheBean?.customPrompt ?: ""

        // A tuned request takes all styles from tuneBean, falling back to moderate for words and
        // emoji; only an adjusted one also sends prior result texts as histories.
        if (tuneBean != null) {
            request.customPrompt = tuneBean?.customPrompt
            request.emojiStyle = tuneBean?.emojiStyle ?: DEFAULT_EMOJI_STYLE
            request.wordsStyle = tuneBean?.wordsStyle ?: DEFAULT_WORDS_STYLE
            request.writingStyle = tuneBean?.writeStyle
            extendMap[EXPAND_IS_ADJUST] = tuneBean?.isAdjustGenerate == true

            tuneBean?.takeIf { tuneBean?.isAdjustGenerate == true }?.let {
                request.writingHistories =
                    buildWritingHistories(cacheBean?.requestId, cacheBean?.historyRequestId)?.toMutableList()
            }
        } else {
            // Untuned requests use the session prompt and the stored preference for the platform,
            // falling back to moderate styles and the first configured writing style.
            request.customPrompt = customPrompt
            tuneController?.getUserPreference(platformTypeStr).let { bean ->
                request.emojiStyle = bean?.emojiStyle ?: DEFAULT_EMOJI_STYLE
                request.wordsStyle = bean?.wordsStyle ?: DEFAULT_WORDS_STYLE
                request.writingStyle = bean?.writeStyle ?: resolveWritingStyle()
            }
            extendMap[EXPAND_IS_ADJUST] = false
            request.writingHistories = null
        }
    }

    /**
     * Uses the tuned platform only when there is no matched data config; otherwise, and when
     * untuned, it uses actionType. Null becomes "".
     */
    private fun resolvePlatform(): String {
        return if (tuneBean != null && !hasDataConfig()) {
            tuneBean?.appPlatform
        } else {
            actionType
        }.orEmpty()
    }

    /**
     * Falls back to "default" when no style options are loaded yet.
     */
    private fun resolveWritingStyle(): String {
        return writeStyles.value?.firstOrNull() ?: "default"
    }

    /**
     * Turns raw page and screen text into lists. Input text that fails to parse as a JSON string
     * list is sent as one entry.
     */
    private fun parsePageTexts(pageText: String, pageScreenText: String): Pair<List<String>, List<String>> {
        KitLog.debug(TAG, "pageText:${TextFormatUtils.mask(pageText)}")
        val parsedInputTexts: List<String>? = if (pageText.isNotBlank()) {
            runCatching {
                Gson().fromJson<List<String>?>(pageText, object : TypeToken<List<String>>() {}.type)
            }.onFailure {
                KitLog.warn("GsonUtils", it.localizedMessage)
            }.getOrNull()
        } else {
            null
        }
        var inputTexts: List<String> = parsedInputTexts ?: ArrayList()
        // If the text is not a JSON list, it is sent as a single raw entry; an empty list ("[]")
        // sends nothing. Blank text gives an empty list.
        if (parsedInputTexts == null && pageText.length > 0) {
            inputTexts = arrayListOf(pageText)
        }
        val parsedScreenTexts: List<String>? = if (pageScreenText.isNotBlank()) {
            runCatching {
                Gson().fromJson<List<String>?>(pageScreenText, object : TypeToken<List<String>>() {}.type)
            }.onFailure {
                KitLog.warn("GsonUtils", it.localizedMessage)
            }.getOrNull()
        } else {
            null
        }
        var screenTexts: List<String> = parsedScreenTexts ?: ArrayList()
        // Screen text follows a similar rule, but only the literal "null" gives an empty list:
        // "abc" gives ["abc"], "" gives [""], "null" gives [], and "[\"a\"]" gives ["a"].
        if (parsedScreenTexts == null && pageScreenText.trim() != "null") {
            screenTexts = arrayListOf(pageScreenText)
        }
        return Pair(inputTexts, screenTexts)
    }

    /**
     * Builds the first request from the session state with default styles; fillRequestFields later
     * overwrites the prompt, platform type and styles.
     */
    private fun buildGenerateRequest(
        actionType: String,
        pageText: String,
        pageScreenText: String,
        img: List<String>?
    ): GenerateWritingWithMultiRequest {
        val (inputTexts, screenTexts) = parsePageTexts(pageText, pageScreenText)
        // Marks each image true when it equals the last path. Example: [a, b, shot] gives [false,
        // false, true]; the screenshot is appended last by processImageData.
        val screenShots = img?.map { it == img.lastOrNull() }?.toMutableList() ?: mutableListOf()
        val imageExts =
            img?.map { File(it).extension }?.toMutableList() ?: mutableListOf()
        val isGeneralMode = !isOnePartyPackage && !hasDataConfig()
        val request = GenerateWritingWithMultiRequest(
            startRequest(kitName),
            Locale.getDefault().language
        )
        request.securityBizId = securityInfo?.id.orEmpty()
        request.imageSecurityBizId = securityInfo?.category.orEmpty()
        // Auto platform detection is on exactly when the request is not in general mode.
        request.autoPlatformType = !isGeneralMode
        request.isGeneralMode = isGeneralMode
        request.customPrompt = this.customPrompt
        request.platformName = this.dataConfig?.appName.orEmpty()
        request.platform = CopyWritingManager.getRuntime()?.getKitId()
        request.platformType = WriteStyle.PlatformStyle.findByKey(actionType)
        request.imageList = img?.toMutableList()
        request.imageExts = imageExts
        request.isScreenShots = screenShots
        request.timeout = DEFAULT_TIME_OUT
        request.writingStyle = resolveWritingStyle()
        request.wordsStyle = DEFAULT_WORDS_STYLE
        request.emojiStyle = DEFAULT_EMOJI_STYLE
        request.inputTexts = inputTexts.toMutableList()
        request.screenTexts = screenTexts.toMutableList()
        return request
    }

    /**
     * Splits at the first newline only when the cached result has a title. Example: "###
     * Trip\nbody" gives ("### Trip", "body"); text without a newline stays whole as the body.
     */
    private fun splitTitleAndContentByMarkdown(str: String): Pair<String?, String?> {
        val title = cacheBean?.title
        if (title.isNullOrEmpty()) {
            return Pair(null, str)
        }
        return try {
            if (str.isBlank()) {
                Pair(null, "")
            } else {
                val index = str.indexOf("\n")
                if (index == -1) {
                    return Pair(null, str)
                }
                val title = str.substring(0, index)
                val content = str.substring(index + 1)
                Pair(title, content)
            }
        } catch (e: Throwable) {
            KitLog.debug(TAG, "splitTitleAndContentByMarkdown:${e.message}")
            Pair(null, str)
        }
    }

    /**
     * Splits after the first closing heading tag, assumed five characters long, as in "</h3>".
     * Example: "<h3>T</h3>body" finds index 5, so the title is "<h3>T</h3>" and the content is
     * "body".
     */
    private fun splitTitleAndContentFromHtml(str: String): Pair<String?, String?> {
        return try {
            if (str.isBlank()) {
                Pair(null, "")
            } else {
                val index = str.indexOf("</h")
                if (index == -1) {
                    Pair(null, str)
                } else {
                    val endIndex = index + 5
                    val title = str.substring(0, endIndex)
                    val content = str.substring(endIndex)
                    Pair(title, content)
                }
            }
        } catch (e: Throwable) {
            KitLog.debug(TAG, "splitTitleAndContentFromHtml:${e.message}")
            Pair(null, str)
        }
    }

    /**
     * Drops everything up to and including the first newline. Blank input gives "", and text
     * without a newline is kept whole.
     */
    private fun removeFirstLine(str: String): String {
        return try {
            if (str.isBlank()) {
                ""
            } else {
                val index = str.indexOf("\n")
                if (index == -1) {
                    str
                } else {
                    str.substring(index + 1)
                }
            }
        } catch (e: Throwable) {
            KitLog.debug(TAG, "removeFirstLine:${e.message}")
            str
        }
    }

    /**
     * Keeps the text before the first "#". Example: "nice day #travel" gives "nice day ".
     */
    private fun removeAfterFirstHash(str: String): String {
        return try {
            val index = str.indexOf("#")
            if (index == -1) {
                str
            } else {
                str.substring(0, index)
            }
        } catch (e: Throwable) {
            KitLog.debug(TAG, "removeAfterFirstHash:${e.message}")
            str
        }
    }

    /**
     * Builds the debug log line for a request: the prompt, screen texts, input texts and content
     * are masked, and the image and history lists are logged by size only.
     */
    private fun buildRequestJson(request: GenerateWritingWithMultiRequest): String {
        val customPrompt: String? = request.customPrompt
        val promptString: String? =
            if (customPrompt != null) TextFormatUtils.mask(customPrompt) else null
        val screenTexts: List<String>? = request.screenTexts
        val convertToJson: String = GsonUtils.toJson(screenTexts)
        val screenTextsString: String = TextFormatUtils.mask(convertToJson)
        val str =
            "{\"requestId\":" + request.requestId + ",\"writingStyle\":" + request.writingStyle + ",\"wordsStyle\":" +
                request.wordsStyle + ",\"emojiStyle\":" + request.emojiStyle + ",\"customPrompt\":"
        val str2 =
            promptString + ",\"retryCount\":" + request.retryCount + ",\"expand\":" + GsonUtils.toJson(request.extend) +
                ",\"screenTexts:\" " + screenTextsString + "\"imageExts\":" + request.imageExts?.size +
                ",\"imageList\":" + request.imageList?.size + ",\"writingHistories\":"
        val str3 =
            str2 + request.writingHistories?.size + ",\"securityBizId\":" + request.securityBizId +
                ",\"platformType\":" + request.platformType + ",\"autoPlatformType\":" + request.autoPlatformType +
                "},\"inputTexts\":" +
                TextFormatUtils.mask(
                    GsonUtils.toJson(request.inputTexts)
                ) +
                ",\"content\":" +
                request.content?.let { TextFormatUtils.mask(it) }
        return "$str$str3,"
    }

    private fun toUriStrings(uris: List<Uri>?): MutableList<String> {
        val list = mutableListOf<String>()
        uris?.forEach {
            list.add(it.toString())
        }
        return list
    }

    /**
     * An empty list makes no client call.
     */
    private fun updateUriPermission(isGrant: Boolean, uriList: List<Uri>) {
        if (uriList.isEmpty()) return
        if (isGrant) {
            clientManager.client.grantUriPermission(uriList)
        } else {
            clientManager.client.revokeUriPermission(uriList)
        }
    }

    /**
     * Fetches writing styles for the current actionType on the IO scope, only after the client
     * reports ready; WritingConfigCallback receives the result.
     */
    private fun getWritingConfig() {
        KitLog.debug(TAG, "getWritingConfig, hasRequest =$hasRequest")
        if (hasRequest) return
        val request = GetWritingConfigRequest(
            com.oplus.aiwriter.utils.KitConfig.generateRequestId(kitName),
            Locale.getDefault().language,
            1
        ).apply {
            platformType = this@AiCopyWritingViewModel.actionType
            timeout = DEFAULT_TIME_OUT
        }
        AppContextProvider.ioScope.launch {
            if (isClientReady() != true) {
                KitLog.info(TAG, "getWritingConfig, initKitSDK failed")
                return@launch
            }
            clientManager.client.getWritingConfig(request, WritingConfigCallback(this@AiCopyWritingViewModel))
        }
    }

    /**
     * Skips when styles are already loaded. Otherwise it reads the cached config, falls back to
     * the bundled default config, and posts its style list. postValue means .value updates later,
     * on the main thread.
     */
    private fun loadWriteStyleFromCache() {
        if (writeStyles.value?.isNotEmpty() == true) return
        var configJson = cache.get(KEY_WRITE_CONFIG)
        if (configJson.isNullOrBlank()) {
            configJson = CopyWritingManager.resolveDefaultWritingConfig(appContext)
        }
        val configResult = GsonUtils.fromJson(
            configJson,
            GetWriteConfigResult::class.java
        )
        KitLog.debug(TAG, "loadWriteStyleFromCache $configJson")
        writeStyles.postValue(configResult?.writingStyle)
    }

    /**
     * Builds the final image list: data-source images (third party with image data and an action
     * type), then the screenshot, all compressed into imageUris. For one-party packages the
     * imageListUri entries go in front, uncompressed.
     */
    private suspend fun processImageData(): MutableList<String> {
        screenBitmapFilePath = CopyWritingManager.getScreenShotPath(appContext)
        val dataSourceImgKey = extractImageData
        var formatResultList = mutableListOf<Uri>()
        KitLog.debug(
            TAG,
            "dataSourceImgKey:$dataSourceImgKey, screenShotPath:$screenBitmapFilePath"
        )

        if (!isOnePartyPackage && dataSourceImgKey.isNotEmpty() && actionType.isNotEmpty()) {
            formatResultList = buildUriListFromDataSource().toMutableList()
        }
        formatResultList.addAll(screenShotUris(screenBitmapFilePath))
        imageUris = ImageCompressor.compressImages(
            appContext,
            formatResultList
        ).toMutableList()
        KitLog.debug(TAG, "Processed image list: ${imageUris.size}")
        val result = toUriStrings(imageUris)
        // Bad JSON in imageListUri adds nothing, and blank input adds nothing.
        if (isOnePartyPackage) {
            val list: List<String>? = if (imageListUri.isNotBlank()) {
                runCatching {
                    Gson().fromJson<List<String>?>(imageListUri, object : TypeToken<List<String>>() {}.type)
                }.onFailure {
                    KitLog.warn("GsonUtils", it.localizedMessage)
                }.getOrElse { emptyList() }
            } else {
                null
            }
            list?.let {
                result.addAll(0, it)
            }
        }
        KitLog.debug(TAG, "Processed image list: ${GsonUtils.toJson(result)}")
        return result
    }

    private fun screenShotUris(screenShotPath: String?): MutableList<Uri> {
        val result = mutableListOf<Uri>()
        screenShotPath?.let {
            if (it.isNotEmpty()) {
                result.add(it.toFileUri())
            }
        }
        return result
    }

    /**
     * Parses the extracted image paths, keeps files that exist, filters them with
     * GrayscaleGradientFilter.filterNonSolidImages, and caps the result at nine. Unparsable JSON
     * gives an empty list.
     */
    private suspend fun buildUriListFromDataSource(): List<Uri> {
        val uriList = mutableListOf<Uri>()
        val dataSourceImgList: List<String>? =
            extractImageData.takeIf { extractImageData.isNotBlank() }?.let { json ->
                runCatching {
                    Gson().fromJson<List<String>?>(json, object : TypeToken<List<String>>() {}.type)
                }.onFailure {
                    KitLog.warn("GsonUtils", it.localizedMessage)
                }.getOrElse { emptyList() }
            }
        KitLog.debug(TAG, "buildUriListFromDataSource before: ${dataSourceImgList?.size ?: "null"}")
        dataSourceImgList?.forEach {
            if (File(it).exists()) {
                uriList.add(it.toFileUri())
            }
        }
        val result1 = GrayscaleGradientFilter.filterNonSolidImages(
            context = appContext,
            uriList = uriList
        ).toMutableList()
        KitLog.debug(TAG, "buildUriListFromDataSource after: ${result1.size}")
        return limitImageUris(result1)
    }

    /**
     * Wraps a file path in a FileProvider content URI under the writer's authority, so it can be
     * shared with the client.
     */
    private fun String.toFileUri(): Uri {
        return FileProvider.getUriForFile(
            /* context = */ AppContextProvider.appContext,
            /* authority = */ AIWriterFileProvider.getAuthority(),
            /* file = */ File(this)
        )
    }

    /**
     * Third-party packages, or a count of 0, measure pageText itself; one-party packages use the
     * reported count. Example: limit 2000 and length 2500 cut pageText to 2000 characters and
     * raise warning 100005.
     */
    private fun checkTextLength(textCount: Int) {
        val textLength =
            if (!isOnePartyPackage || textCount == 0) {
                pageText.length
            } else {
                textCount
            }
        KitLog.debug(TAG, "checkTextLength textLength:$textLength")
        val maxLength = KitConfig.kitCharacterLimits["aiCopyWriting"] ?: Int.MAX_VALUE
        if (textLength > maxLength) {
            pageText = pageText.take(maxLength)
            handleGenerateWarning(100005)
        }
    }

    // 返回 0 表示不拦截，其他值为拦截原因
    private fun resolveRejectType(type: String): Int {
        // For one-party packages, rejection needs both the page text and the image list to be
        // empty JSON arrays or blank.
        val isOnePartyPackageIsNull =
            isOnePartyPackage && isEmptyJsonArray(pageText) && isEmptyJsonArray(imageListUri)
        KitLog.debug(
            TAG,
            "isRejection2 ${TextFormatUtils.mask(pageText)} $isOnePartyPackage ${isEmptyJsonArray(pageText)} ${isEmptyJsonArray(imageListUri)}"
        )
        val isSupportRecognitionIsNull =
            (type in listOf(
                KIT_DATA_RED_BOOK,
                KIT_DATA_WECHAT,
                KIT_DATA_SHORT_VIDEO,
                KIT_SOCIAL_MEDIA
            )) && !textFromInputMethod && !isOnePartyPackage && isEmptyJsonArray(extractImageData)
        KitLog.debug(
            TAG,
            "isRejection $isOnePartyPackageIsNull $isSupportRecognitionIsNull $textFromInputMethod ${extractImageData.isBlank()}"
        )
        // An empty platform key rejects with 1 when insert is unsupported and there is no
        // input-method text, with 2 when insert is supported but the text did not come from the
        // input method, and passes with input-method text.
        if (type.isEmpty()) {
            KitLog.debug(
                TAG,
                "_isSupportInsert $supportInsert   _isInputText $textFromInputMethod"
            )
            if (!supportInsert && !textFromInputMethod) {
                return 1
            }
            if (!textFromInputMethod) {
                return 2
            }
        } else if (isSupportRecognitionIsNull || isOnePartyPackageIsNull) {
            KitLog.debug(
                TAG,
                "isSupportRecognitionIsNull $isSupportRecognitionIsNull   isOnePartyPackageIsNull $isOnePartyPackageIsNull"
            )
            return 3
        }

        return 0
    }

    /**
     * Blank text or a trimmed "[]" count as empty; "  [] " is empty, and "[\"a\"]" is not.
     */
    private fun isEmptyJsonArray(data: String): Boolean {
        return data.isBlank() || data.trim { it <= ' ' } == "[]"
    }

    /**
     * Review tone applies only to review platforms and only when securityInfo is enabled.
     */
    private fun checkReviewToneSupported(platformType: String?): Boolean {
        return WriteStyle.PlatformStyle.isReviewsStyle(platformType) &&
            securityInfo?.isEnabled == true
    }

    private fun resetState() {
        responseCount = 0
        title = ""
    }

    /**
     * Builds the tracking event for a sub-function under the current kit name.
     */
    private fun buildSubFunctionRequest(functionName: String): SubKitBean {
        return SubKitBean(
            isRequestLlm = if (functionName == "retry") {
                retryCount
            } else {
                0
            },
            function = CopyWritingManager.getRuntime()?.getCurrentKitName().orEmpty(),
            subFunction = functionName
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun buildRequestLog(errCode: String): CopyWritingBean {
        // extend is the extendMap set by initRequestBaseInfo; an error before any request (no
        // request or extend yet) logs the adjust box as closed.
        val isAdjustOpened = (request?.extend as? HashMap<String, Boolean>)?.get(EXPAND_IS_ADJUST) == true
        val requestId = request?.requestId.orEmpty()
        return CopyWritingBean(
            requestId = requestId,
            isCustomized = if (!request?.customPrompt.isNullOrEmpty()) "1" else "0",
            platform = actionType,
            style = request?.writingStyle ?: "",
            numberWords = request?.wordsStyle ?: "",
            numberEmoticons = request?.emojiStyle ?: "",
            numberPics = imageUris.size.toString(),
            result = errCode,
            isAdjustOpened = isAdjustOpened,
            customInputLength = request?.customPrompt?.length.toString(),
            customInputText = request?.customPrompt.orEmpty()
        )
    }

    /**
     * Third-party insert; on the publish activity matched below, everything from the first "#" on
     * is dropped from the body before inserting.
     */
    private fun doThirdPartyInsertData(title: String?, content: String?) {
        KitLog.debug(TAG, "doThirdPartyInsertData")
        var realContent = content ?: ""
        val currActivity = isPublishActivity()
        if (currActivity) {
            realContent = removeAfterFirstHash(realContent)
        }
        CopyWritingManager.getRuntime()?.insertText(realContent, title?.takeIf { it.isNotEmpty() }, null, customArgs)
    }

    private fun doThirdPartyReplaceData(title: String?, content: String?) {
        KitLog.debug(TAG, "doThirdPartyReplaceData")
        var realContent = content ?: ""
        val currActivity = isPublishActivity()
        if (currActivity) {
            realContent = removeAfterFirstHash(realContent)
        }
        CopyWritingManager.getRuntime()?.replaceText(realContent, title?.takeIf { it.isNotEmpty() }, null, customArgs)
    }

    /**
     * Joins the title and body with a blank line and hands them to the kit insert. A failed insert
     * raises warning -100005, and the kit is finished right after the insert call.
     */
    private fun doOplusInsertData(title: String?, content: String?) {
        KitLog.debug(TAG, "doOplusInsertData")
        val text = title?.takeIf { it.isNotEmpty() }?.let {
            val realContent = content.orEmpty()
            "$it\n\n$realContent"
        } ?: content.orEmpty()
        val kitDataInfo = DataBundle("", text, "")
        CopyWritingManager.insertKitData(kitDataInfo) {
            if (!it) {
                handleGenerateWarning(-100005)
            }
        }
        CopyWritingManager.getRuntime()?.finishSelf(false)
    }

    /**
     * Same as doOplusInsertData, but it replaces the host text.
     */
    private fun doOplusReplaceData(title: String?, content: String?) {
        KitLog.debug(TAG, "doOplusReplaceData")
        val realContent = title?.takeIf { it.isNotEmpty() }?.let {
            "$it\n\n$content"
        } ?: content
        val kitDataInfo = DataBundle("", realContent.orEmpty(), "")
        CopyWritingManager.replaceKitData(kitDataInfo) {
            if (!it) {
                handleGenerateWarning(-100005)
            }
        }
        CopyWritingManager.getRuntime()?.finishSelf(false)
    }

    /**
     * True only when the top app component's class name equals this one publish activity name.
     */
    private fun isPublishActivity(): Boolean {
        val topActivity: ComponentName? = customArgs?.getParcelable(
            "top_app_component_name",
            ComponentName::class.java
        )
        val activityName = topActivity?.className
        return activityName == "com.ss.android.ugc.aweme.shortvideo.ui.common.PublishActivity"
    }

    /**
     * Creates this view model for the base client factory with the given context and kit name.
     */
    class Factory(
        private val context: Context,
        private val kitName: String
    ) : BaseClientViewModel.ClientBase(context, kitName) {
        override fun createViewModel(): BaseClientViewModel<*> {
            return AiCopyWritingViewModel(context, kitName)
        }
    }
}
