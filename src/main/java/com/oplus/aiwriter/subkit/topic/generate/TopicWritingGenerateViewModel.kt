/*
 * Drives topic-based writing by streaming generated text from the multimodal client and then
 * fetching suggested follow-up prompts. startGenerate restores the prompt and content histories
 * cached in TopicGenerateManager under the current cache item id, records input details for
 * reporting, and sends a generate request whose streamed callbacks feed the base class handlers.
 * Once the base class saves the result, onCacheSaved calls queryPrompt, which appends the result
 * to the histories, writes them back to the cache and posts suggestions to promptsData.
 * onCacheTextReady restores those suggestions and the stored adjustment text when a cached item is
 * shown instead.
 */
package com.oplus.aiwriter.subkit.topic.generate

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import annotations.KeepAnnotation
import app.beans.ReportRecord
import app.bridge.Bridges
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.ReferenceContentObj
import com.oplus.ai.sdk.multimodal.request.RequestContent
import com.oplus.ai.sdk.multimodal.request.ThemeWritingGenerateTextRequest
import com.oplus.ai.sdk.multimodal.request.ThemeWritingQueryPromptRequest
import com.oplus.ai.sdk.multimodal.result.ThemeWritingQueryPromptResult
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import contracts.ConfigProvider
import converter.ContentConverter
import AppFeatureHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import app.topic.TopicTextUtils

class TopicWritingGenerateViewModel(
    ctx: Context,
    kitName: String,
) : BaseClientViewModel<MultimodalKit>(ctx, kitName) {

    /**
     * Read only through safe calls: a null config means disabled and scene config id "1" in both
     * requests and in input recording.
     */
    @KeepAnnotation
    private var writingConfig: ConfigProvider? = null

    // 生成提示词列表
    private val promptHistory = ArrayList<String>()

    // 生成内容列表
    private val contentHistory = ArrayList<String>()

    // 调整语句列表
    private val promptsData = MutableLiveData<List<String>>()

    /**
     * Carries the adjustment text stored under the current cache id, posted when a cached item is
     * shown.
     */
    private val generatedText2 = MutableLiveData<String?>()

    private val local = ContentConverter()

    /**
     * Holds a copy of the last customArgs so onCacheSaved can read the input text, type id and
     * retry flag after streaming ends.
     */
    private val arguments = Bundle()
    private var pageContent: PageContentBean? = null
    private var promptText: String? = null
    /**
     * Cache item id captured at generation start; queryPrompt uses it as the key for putAdjustment
     * when not retrying.
     */
    private var generateId: String? = null
    /**
     * Partial text kept from onError; cleared again in onStop.
     */
    private var fallbackText: String? = null
    /**
     * Reference text after truncation, set in buildGenerateTextRequest and passed as the original
     * content to queryPrompt.
     */
    private var sourceText: String? = null
    /**
     * Null until first computed; after that isSupportGenerateTable returns this cached answer for
     * the life of the view model.
     */
    private var isSupportGenerateTable: Boolean? = null

    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * Posted false at the start of each generation.
     */
    private val showState = MutableLiveData<Boolean>()

    /**
     * 添加提示词到历史列表
     */
    private fun addPromptToHistory(text: String?) {
        // Null or empty prompts are ignored so they never take one of the 10 slots.
        if (text.isNullOrEmpty()) return
        promptHistory.add(text)
        if (promptHistory.size > 10) {
            promptHistory.removeAt(0)
        }
    }

    /**
     * 添加生成内容到历史，并更新缓存
     */
    private fun addContentToHistory(content: String?, generateId: String?) {
        // With a null content the current generated text is used instead, and such entries update
        // only the local list, not the cache.
        val currentContent = content ?: getGeneratedText()
        if (currentContent.isEmpty()) {
            return // 内容为空时不添加
        }

        // 添加到本地历史记录，并限制大小为 10
        contentHistory.add(currentContent)
        if (contentHistory.size > 10) {
            contentHistory.removeAt(0)
        }

        // 更新内存缓存
        if (content != null) {
            val currentHistoryContentsList = ArrayList(contentHistory)
            KitLog.debug(TAG, "save cache currentHistoryContentsList ${currentHistoryContentsList.size}")
            generateId?.let { TopicGenerateManager.putRecommendations(it, currentHistoryContentsList) }
        }
    }

    /**
     * 构造生成文本的请求对象，处理历史提示与内容裁剪逻辑。
     */
    private fun buildGenerateTextRequest(
        originPrompt: String?,
        content: String?,
        typeId: Int,
        retry: Boolean,
    ): ThemeWritingGenerateTextRequest {
        // Stored so onCacheSaved can pass the same truncated reference text to the prompt query.
        sourceText = content

        var pSubList: List<String>? = ArrayList()
        var hSubList: List<String>? = ArrayList()

        val pSize = promptHistory.size
        val hSize = contentHistory.size

        // Pairs prompts with contents from the newest end: with 5 prompts and 3 contents, the last
        // 3 of each are sent and round becomes 3.
        val minSize = minOf(pSize, hSize) // 裁剪较长的列表

        // A retry sends both lists empty, so round is 0.
        if (!retry) {
            KitLog.info(TAG, "before: pSize=$pSize, hSize=$hSize, min size=$minSize")
            // minSize never exceeds either size, so the subList bounds stay valid; runCatching
            // falls back to an empty list.
            pSubList = runCatching { ArrayList(promptHistory).subList(pSize - minSize, pSize) }.getOrElse { ArrayList() }
            hSubList = runCatching { ArrayList(contentHistory).subList(hSize - minSize, hSize) }.getOrElse { ArrayList() }
        }

        KitLog.info(TAG, "end: pSize=${pSubList?.size}, hSize=${hSubList?.size}")
        val round = hSubList?.size ?: 0
        KitLog.info(TAG, "round$round")

        val requestId = startRequest(kitName)
        val isEnabled = writingConfig?.isEnabled ?: false
        val sceneConfigId = writingConfig?.id ?: "1"
        val packageName = appContext.packageName
        val requestContent =
            RequestContent(round).apply {
                customPrompt = originPrompt
                adjustPrompts = pSubList
                historyContents = hSubList
                referenceContent =
                    ReferenceContentObj().apply {
                        this.content = content
                    }
            }

        return ThemeWritingGenerateTextRequest(
            requestId,
            isEnabled,
            sceneConfigId,
            packageName,
            typeId,
            requestContent,
        ).also {
            it.language = Locale.getDefault().language
            // Tells the server whether table output may be produced, based on the host kit's
            // metadata.
            it.extend = (mapOf("isSupportTable" to isSupportGenerateTable(appContext)))
        }
    }

    // 构建上报格式
    private fun buildReportRecord(requestId: String?, result: String?): ReportRecord {
        // Fields come from the TopicBean that recordInputState stored for the current generation.
        val bean = TopicGenerateManager.topicBean
        return ReportRecord(
            requestId.orEmpty(),
            bean.isCustomized,
            bean.writeType,
            result.orEmpty(),
            bean.frontCustomInputLength,
            bean.rearCustomInputLength,
            bean.frontCustomInputText,
            bean.rearCustomInputText,
        )
    }

    private fun isSupportGenerateTable(context: Context): Boolean {
        if (isSupportGenerateTable != null) return isSupportGenerateTable!!
        // Non-note kits are always treated as supporting tables; note packages need the
        // "ai_table_support" metadata value to be at least 1.
        val kitId = KitContextHolder.kitContext?.getKitId().orEmpty()
        var isSupport = true
        if (PackageUtils.isNotePackage(kitId)) {
            val isSupportGenerateTableValue =
                PackageUtils.getIntMetaData(context, KitContextHolder.kitContext?.getKitId().orEmpty(), "ai_table_support")
            isSupport = isSupportGenerateTableValue >= 1
        }
        KitLog.debug(TAG, "isSupportGenerateTable: $isSupport")
        isSupportGenerateTable = isSupport
        return isSupport
    }

    private fun loadGenerateAndAdjustHistory(generateId: String) {
        val cacheGenerateHistoryList = TopicGenerateManager.findRecommendations(generateId)
        KitLog.debug(TAG, "loadGenerateAndAdjustHistory cacheGenerateHistoryList ${cacheGenerateHistoryList?.size}")
        // Cleared before loading so a missing cache entry leaves the history empty instead of
        // keeping another item's history.
        contentHistory.clear()
        cacheGenerateHistoryList?.let { contentHistory.addAll(it) }
        val cacheAdjustHistoryList = TopicGenerateManager.findTopics(generateId)
        KitLog.debug(TAG, "loadGenerateAndAdjustHistory cacheAdjustHistoryList ${cacheAdjustHistoryList?.size}")
        promptHistory.clear()
        cacheAdjustHistoryList?.let { promptHistory.addAll(it) }
    }

    /**
     * 查询建议提示词，并缓存结果。
     */
    private fun queryPrompt(
        generateId: String?,
        generateText: String?,
        originPrompt: String?,
        originContent: String?,
        currentType: Int,
        isRetry: Boolean,
    ) {
        // Runs only when generated text exists; a null text still triggers the query below with
        // the histories unchanged.
        generateText?.let { text ->
            if (!isRetry) {
                // Keyed by the id captured at generation start, while the histories below use the
                // id passed in.
                this.generateId?.let {
                    val currentPrompt = promptText
                    TopicGenerateManager.putAdjustment(it, currentPrompt ?: "")
                }
            }
            // 直接调用 AddContentToHistory，由它来处理缓存
            addContentToHistory(text, generateId)

            val currentPromptHistoryList = ArrayList(promptHistory)
            KitLog.debug(TAG, "save cache currentAdjustHistoryList ${currentPromptHistoryList.size}")

            generateId?.let { TopicGenerateManager.putTopics(it, currentPromptHistoryList) }
        }

        val promptRequestId = KitConfig.generateRequestId("topic_writing_prompt")
        val pSize = promptHistory.size
        val hSize = contentHistory.size

        // Takes hSize-2 prompts ending just before the newest one: 4 prompts and 3 contents give
        // subList(2, 3), one prompt. With fewer than 2 contents the bounds are invalid and
        // runCatching yields an empty list; with fewer prompts than contents all prompts are sent.
        val pSubList = runCatching { if (pSize >= hSize) promptHistory.subList(pSize - (hSize - 1), pSize - 1) else promptHistory }.getOrElse { ArrayList() }

        val isEnabled = writingConfig?.isEnabled ?: false
        val sceneConfigId = writingConfig?.id ?: "1"
        val packageName = appContext.packageName
        val requestContent =
            RequestContent(pSubList.size).apply {
                customPrompt = originPrompt
                adjustPrompts = pSubList
                historyContents = contentHistory
                referenceContent =
                    ReferenceContentObj().apply {
                        this.content = originContent
                    }
            }

        val request =
            ThemeWritingQueryPromptRequest(
                promptRequestId,
                isEnabled,
                sceneConfigId,
                packageName,
                currentType,
                requestContent,
            ).also {
                it.language = Locale.getDefault().language
            }

        clientManager.client.themeWritingQueryPrompt(
            request,
            object : IHttpRequestCallback {
                override fun onSuccess(
                    requestId: String,
                    ret: BaseHttpResult,
                ) {
                    KitLog.debug(TAG, "onSuccess")
                    // Only a non-null prompt list is cached for the id; every other outcome,
                    // including errors, falls back to the default suggestions.
                    if (ret is ThemeWritingQueryPromptResult) {
                        val promptList = ret.data?.prompts
                        if (promptList != null) {
                            KitLog.debug(TAG, "onSuccess, resume result, size=${promptList.size}")
                            generateId?.let { TopicGenerateManager.putPromptList(it, promptList) }
                            setPromptData(promptList)
                        } else {
                            setPromptData(listOf())
                        }
                    } else {
                        setPromptData(listOf())
                    }
                }

                override fun onError(
                    requestId: String,
                    errorCode: Int,
                    msg: String?,
                ) {
                    KitLog.error(TAG, "ThemeWritingQueryPromptRequest onError, code=$errorCode, msg=$msg")
                    setPromptData(listOf())
                }
            },
        )
    }

    /**
     * 设置调整内容数据。
     */
    private fun setPromptData(promptList: List<String>) {
        KitLog.debug(TAG, "setPromptData: size=${promptList.size}")
        // An empty list is replaced by three fixed suggestions, so observers always get something
        // to show.
        if (promptList.isEmpty()) {
            val resources = appContext.resources
            val defaultItems =
                arrayListOf(
                    resources.getString(R.string.kit_more_concise),
                    resources.getString(R.string.kit_more_detail),
                    resources.getString(R.string.kit_optimize_the_expression),
                )
            // postValue is used because callers run on IO or client callback threads.
            promptsData.postValue(defaultItems)
        } else {
            promptsData.postValue(promptList)
        }
    }

    /**
     * 记录用户输入的相关信息。
     */
    private fun recordInputState(
        inputText: String?,
        typeId: Int,
        promptText: String?,
        isRearInput: Boolean,
    ) {
        // When the config is enabled, input text and prompt are recorded as empty strings while
        // their lengths are still recorded.
        val textForRecord = if (writingConfig?.isEnabled == true || inputText == null) "" else inputText.toString()
        KitLog.debug(TAG, "input=${inputText}, isRearInput=$isRearInput")
        val charCount = inputText?.length.toString()
        val isInputCustomized = if (inputText?.isNotEmpty() == true) "1" else "0"
        val typeIdStr = typeId.toString()
        val promptForRecord = if (writingConfig?.isEnabled == true || !isRearInput || promptText == null) "" else promptText.toString()
        val charCountPrompt = promptText?.length.toString()
        // Prompt length and text are kept only when the prompt was typed in the rear input.
        val shortLength = if (isRearInput) charCountPrompt else ""
        val shortPrompt = if (isRearInput) promptForRecord else ""

        val bean =
            TopicBean(
                isInputCustomized,
                typeIdStr,
                charCount,
                shortLength,
                textForRecord,
                shortPrompt,
            )
        TopicGenerateManager.topicBean = bean
    }

    override fun getDefaultPanel(): BaseClientViewModel.PanelIns {
        return BaseClientViewModel.PanelIns.BACK
    }

    // 获取缓存数据
    fun getCachedGenerateText(): String? {
        // Looks up the adjustment stored by queryPrompt for the current cache item; null when no
        // item is current.
        val caches = caches
        val currentId = caches?.getCurrentItem()?.id
        return currentId?.let { TopicGenerateManager.getAdjustments()[it] }
    }

    fun getArguments(): Bundle {
        return arguments
    }

    fun getGeneratedText2(): LiveData<String?> {
        return generatedText2
    }

    fun getPromptsData(): LiveData<List<String>> {
        return promptsData
    }

    override fun createClientManager(): ClientManager<MultimodalKit> {
        return MultimodalClientManager(appContext, kitName)
    }

    fun getShowState(): LiveData<Boolean> {
        return showState
    }

    override fun onCacheTextReady(cacheText: String) {
        super.onCacheTextReady(cacheText)

        val caches = caches
        val currentId = caches?.getCurrentItem()?.id

        KitLog.debug(TAG, "onCacheDataLoaded, generateId=$currentId")
        // Runs off the main thread, which is why results go through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            currentId?.let {
                val cacheData = TopicGenerateManager.findPromptList(it)
                if (cacheData == null) {
                    // A missing cached list still posts the three default suggestions via
                    // setPromptData.
                    setPromptData(java.util.ArrayList())
                } else {
                    setPromptData(cacheData)
                }

                val cacheAdjustData = TopicGenerateManager.getAdjustments()?.get(it)
                generatedText2.postValue(cacheAdjustData)
            }
        }
    }

    override fun onCacheSaved(
        cacheKey: String,
        cacheText: String,
    ) {
        super.onCacheSaved(cacheKey, cacheText)
        val caches = caches
        val generateId = caches?.getCurrentItem()?.id

        KitLog.debug(TAG, "onSavedCache generateId=$generateId")
        // 生成结束后查询提示词建议
        val originPrompt = arguments.getString("input_edit_text")
        // These values are the ones copied into arguments by the last startGenerate.
        val currentType = arguments.getInt("select_type_id")
        val isRetry = arguments.getBoolean("is_generate_retry")
        queryPrompt(generateId, cacheText, originPrompt, sourceText, currentType, isRetry)
    }

    fun setShowState(show: Boolean) {
        showState.postValue(show)
    }

    override fun onGenerateError(errorCode: String) {
        // Reports only when a request id is present, with the error code used as the result field.
        currentRequestId?.let {
            Bridges.aiWriter.topicWriting(
                buildReportRecord(it, errorCode),
            )
        }
    }

    override fun buildCacheSource(
        pageContent: PageContentBean,
        customArgs: Bundle?,
    ): String {
        val kitId = KitContextHolder.kitContext?.getKitId().orEmpty()
        // The cache key combines kit name, kit id and page text, so the same text in another kit
        // gets a separate cache entry.
        return kitName + kitId + (pageContent.text?.content.orEmpty())
    }

    override fun startGenerate(
        pageContent: PageContentBean,
        customArgs: Bundle?,
    ) {
        this.pageContent = pageContent

        // Cleared first so keys from an earlier generation do not leak into onCacheSaved.
        arguments.clear()
        customArgs?.let { arguments.putAll(it) }

        viewModelScope.launch(Dispatchers.IO) {
            // Histories must be loaded before the prompt is added and the request is built, since
            // both use them.
            generateId =
                caches?.getCurrentItem()?.id?.also {
                    loadGenerateAndAdjustHistory(it)
                }

            setShowState(false)

            val inputText = customArgs?.getString("input_edit_text")
            // Local copy that shadows the field; the field is set later from the truncated value.
            var sourceText: String? = pageContent.text?.content
            promptText = customArgs?.getString("prompt_text")
            val isPromptInputText = customArgs?.getBoolean("is_prompt_input_text") ?: false
            val retry = customArgs?.getBoolean("is_generate_retry") ?: false

            val truncateLength = 2000

            val alreadyExceed = pageContent.textCount ?: 0

            // When the check reports a limit hit, warning code 100005 is raised and the text is
            // cut to the returned length, with 2000 as the limit and the page's textCount passed
            // in.
            val result = TopicTextUtils.checkLengthLimit(sourceText.orEmpty(), truncateLength, alreadyExceed)
            KitLog.debug(TAG, "checkTextLength textLength:" + result.second)
            if (result.first) {
                handleGenerateWarning(100005)
                sourceText = sourceText?.take(result.second)
            }

            promptText?.let { addPromptToHistory(it) }

            // getInt gives 0 for a missing key, so 200 is used only when customArgs itself is
            // null.
            val currentType = customArgs?.getInt("select_type_id")
                ?: Integer.parseInt("200")
            recordInputState(inputText, currentType, promptText, isPromptInputText)
            val request = buildGenerateTextRequest(inputText, sourceText, currentType, retry)
            clientManager.client.themeWritingGenerateText(
                request,
                object : IHttpSseWritingCallback {
                    override fun onStart(
                        requestId: String,
                        extend: Map<String, Any>?,
                    ) {
                        KitLog.debug(TAG, "onStart")
                        handleStartGenerate()
                    }

                    override fun onDataAvailable(
                        requestId: String,
                        contents: LlmStreamContent,
                        extend: Map<String, Any>?,
                    ) {
                        // Clears the suggestion list while text is streaming in.
                        promptsData.postValue(null)
                        // A null conversion becomes an empty chunk.
                        val result = local.convert(contents) ?: ""
                        KitLog.debug(TAG, "onDataAvailable, ${TextFormatUtils.preview(result)}")
                        handleGenerateData(result)
                    }

                    override fun onStop(
                        requestId: String,
                        extend: Map<String, Any>?,
                    ) {
                        KitLog.warn(TAG, "onStop, $requestId")
                        // Reported as success whatever the generated content.
                        Bridges.aiWriter.topicWriting(buildReportRecord(requestId, "success"))
                        val content = getGeneratedText()
                        if (content.isEmpty()) {
                            fallbackText
                        }
                        handleStopGenerate(requestId)
                        fallbackText = null
                    }

                    override fun onFinished(
                        requestId: String,
                        finishReason: Int,
                        fullText: String?,
                        title: String?,
                        extend: Map<String, Any>?,
                    ) {
                        KitLog.debug(TAG, "onFinished, $requestId, ${fullText?.let { TextFormatUtils.preview(it) }}")
                        Bridges.aiWriter.topicWriting(buildReportRecord(requestId, "success"))
                        handleFinishGenerate(fullText)
                    }

                    override fun onError(
                        requestId: String,
                        errorCode: Int,
                        msg: String?,
                    ) {
                        KitLog.error(TAG, "onError, $requestId, $errorCode, $msg")
                        // Keeps whatever text had streamed before the error.
                        fallbackText = getGeneratedText()
                        handleGenerateError(errorCode, msg)
                    }
                },
            )
        }
    }

    companion object {
        private const val TAG = "TopicWritingGenerateViewModel"
    }

    class Factory(
        private val context: Context,
        private val kitName: String,
    ) : BaseClientViewModel.ClientBase(context, kitName) {
        /**
         * Each created view model gets the context and kit name given to the factory.
         */
        override fun createViewModel(): BaseClientViewModel<*> = TopicWritingGenerateViewModel(context, kitName)
    }
}
