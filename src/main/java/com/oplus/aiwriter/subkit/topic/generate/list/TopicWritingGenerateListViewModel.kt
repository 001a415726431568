/*
 * Runs a streaming topic-writing generation and the follow-up prompt suggestions for the current
 * cache item. startGenerate resets the per-run state, reloads the generate and adjust histories
 * stored under the cache item id, then streams a request whose chunks each become a list item
 * announced through indexLiveData. Once the base class saves a cache, onCacheSaved records that
 * content in the histories and queries suggested prompts, which reach promptsLiveData, or three
 * built-in strings when none arrive. Both histories keep at most ten entries and are persisted
 * through TopicGenerateManager, while stopped and totalCount tell the list UI whether the data is
 * complete.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import annotations.KeepAnnotation
import converter.ContentConverter
import app.beans.ReportRecord
import AppFeatureHub
import app.bridge.Bridges
import app.topic.TopicTextUtils
import contracts.ConfigProvider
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
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.subkit.topic.generate.TopicBean
import com.oplus.aiwriter.subkit.topic.generate.TopicGenerateManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.TextFormatUtils
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Built over a MultimodalKit client from createClientManager; the base-class hooks
 * onCacheTextReady and onCacheSaved drive the prompt-suggestion side, and startGenerate drives
 * generation.
 */
class TopicWritingGenerateListViewModel
    constructor(ctx: Context, kitName: String) : BaseClientViewModel<MultimodalKit>(
        ctx, kitName
    ) {
        private var pageContent: PageContentBean? = null
        // Adjust prompt from ARG_PROMPT_TEXT of the latest run; it is appended to adjustHistory
        // and, on non-retry runs, saved as the adjustment of the run's cache item.
        private var promptText: String? = null
        // Cache item id captured at the start of each run; inside queryThemeWritingPrompt this
        // field, not the parameter of the same name, keys the saved adjustment.
        private var generateId: String? = null
        // Generated text captured in onError; onStop clears it again.
        private var fallbackText: String? = null
        // Reference text (possibly truncated) of the last generate request, resent as reference
        // content when prompts are queried after a cache save.
        private var sourceText: String? = null
        // Next index for a streamed item; reset to 0 by initData and incremented once per chunk.
        private var itemCount = 0

        // Written from request callbacks and stopGenerate and read by isDataFull, hence volatile.
        @Volatile
        private var stopped = false

        // May be null; requests then use isEnabled false and settings id "1".
        @KeepAnnotation
        private var settings: ConfigProvider? = null
        // User adjust prompts, oldest first, capped at ten by addAdjustPrompt.
        private val adjustHistory = ArrayList<String>()
        // Earlier generated contents, oldest first, capped at ten by addGenerateHistory.
        private val generateHistory = ArrayList<String>()
        // Receives null when streamed data arrives, which clears the suggestions, and a non-empty
        // list from setPromptData.
        private val _promptsLiveData = MutableLiveData<List<String>?>()
        val promptsLiveData: LiveData<List<String>?>
            get() = _promptsLiveData
        // Carries the adjustment text stored for the current cache item.
        private val _textLiveData = MutableLiveData<String>()
        val textLiveData: LiveData<String>
            get() = _textLiveData
        private val contentParser = ContentConverter()
        // Copy of the latest customArgs, cleared and refilled by startGenerate and read back in
        // onCacheSaved.
        val arguments = Bundle()
        // One item per streamed chunk, in arrival order; its size becomes totalCount when a run
        // ends.
        private val generatedItems = ArrayList<TopicWritingListItem>()

        // Set to 0 at the start of a run, to each new item index while streaming, and to -1 when a
        // run ends with no items.
        val indexLiveData = MutableLiveData<Int>()
        // Items handed in by the UI through addTopicItem; their text is what gets cached on stop.
        private val pendingItems = ArrayList<TopicWritingListItem>()

        // Int.MAX_VALUE while a run is open, meaning the count is still unknown; updateTotalCount
        // replaces it with the real item count.
        @Volatile
        private var totalCount = Int.MAX_VALUE

        init {
            AppFeatureHub.ComponentBinder.bind(this)
        }

        private val _loadingLiveData = MutableLiveData<Boolean>()
        val loadingLiveData: LiveData<Boolean>
            get() = _loadingLiveData

        // Restores, on the IO dispatcher, the stored prompt list and adjustment for the current
        // cache item; a missing prompt list goes through setPromptData as empty, so the defaults
        // appear, and a null item id posts nothing.
        override fun onCacheTextReady(cacheText: String) {
            super.onCacheTextReady(cacheText)
            val generateId: String? = caches?.getCurrentItem()?.id
            KitLog.debug(TAG, "onCacheDataLoaded, generateId=$generateId")
            viewModelScope.launch(Dispatchers.IO) {
                generateId?.apply {
                    TopicGenerateManager.findPromptList(generateId)?.let {
                        setPromptData(it)
                    } ?: setPromptData(arrayListOf())
                    val adjustment = TopicGenerateManager.getAdjustments()[generateId]
                    _textLiveData.postValue(adjustment)
                }
            }
        }

        // Returns the adjustment stored for the current cache item, or null when there is no
        // current item.
        fun getCachedText(): String? {
            val generateId: String? = caches?.getCurrentItem()?.id
            return if (generateId == null) null else {
                val adjustment = TopicGenerateManager.getAdjustments()[generateId]
                adjustment
            }
        }

        // Called when a run ends by finish, error or stop; with zero items it also posts -1 so
        // observers know nothing will show.
        private fun updateTotalCount() {
            totalCount = generatedItems.size
            if (totalCount == 0) {
                indexLiveData.postValue(-1)
            }
        }

        override fun getDefaultPanel(): BaseClientViewModel.PanelIns = BaseClientViewModel.PanelIns.BACK

        // Builds the view model for the base-class client plumbing with the same context and kit
        // name.
        class Factory(private val context: Context, private val kitName: String) :
            BaseClientViewModel.ClientBase(context, kitName) {
            override fun createViewModel(): BaseClientViewModel<*> {
                return TopicWritingGenerateListViewModel(context, kitName)
            }
        }

        // Stores a TopicBean in TopicGenerateManager.topicBean for buildResultRecord to read
        // later; texts are blanked when settings are enabled, and rear fields are empty unless
        // isRearInput. Example: frontInput "abc" with settings null gives text "abc", length "3",
        // flag "1"; a null frontInput gives text "", flag "0", and length "null", since a null
        // Int? prints as "null".
        private fun reportGenerateEvent(
            frontInput: String?,
            writeType: Int,
            rearInput: String?,
            isRearInput: Boolean
        ) {
            val frontInputStr = if (settings?.isEnabled == true || frontInput == null) "" else frontInput
            val lengthFrontInput = frontInput?.length.toString()
            val hasFrontInput = if (!frontInput.isNullOrEmpty()) "1" else "0"
            val writeTypeStr = writeType.toString()
            val rearInputStr =
                if (settings?.isEnabled == true || !isRearInput || rearInput == null) "" else rearInput
            val lengthRearInput = rearInput?.length.toString()
            val usageBean = TopicBean(hasFrontInput, writeTypeStr, lengthFrontInput,
                (if (isRearInput) lengthRearInput else ""), frontInputStr,
                (if (isRearInput) rearInputStr else ""))
            TopicGenerateManager.topicBean = usageBean
        }

        // Ignores null or empty text; on the eleventh add the oldest entry at index 0 is dropped,
        // so the list stays at ten.
        private fun addAdjustPrompt(text: String?) {
            if (text.isNullOrEmpty()) {
                return
            }
            adjustHistory.add(text)
            if (adjustHistory.size > 10) {
                adjustHistory.removeAt(0)
            }
        }

        // With a null curContent the already generated text is recorded instead, but the history
        // is persisted only when curContent and generateId are both non-null, as a copied
        // snapshot.
        private fun addGenerateHistory(curContent: String?, generateId: String?) {
            val content = curContent ?: getGeneratedText()
            if (content.isEmpty()) {
                return
            }
            generateHistory.add(content)
            if (generateHistory.size > 10) {
                generateHistory.removeAt(0)
            }
            curContent?.apply {
                val currentHistoryContentsList = ArrayList(generateHistory)
                KitLog.debug(TAG, "save cache currentHistoryContentsList " + currentHistoryContentsList.size)
                generateId?.apply {
                    TopicGenerateManager.putRecommendations(generateId, currentHistoryContentsList)
                }
            }
        }

        // Pairs the newest entries of both histories so each adjust prompt lines up with a
        // content, and the number of pairs becomes the round. Example: 5 prompts and 3 contents
        // give minSize 3, prompts 2..4 and contents 0..2, round 3. A retry sends both lists empty
        // with round 0. This also records sourceText and opens a request id through startRequest.
        private fun buildGenerateRequest(
            inputText: String?,
            sourceText: String?,
            writeType: Int,
            isRegen: Boolean
        ): ThemeWritingGenerateTextRequest {
            this.sourceText = sourceText
            KitLog.debug(TAG, "s=" + TextFormatUtils.truncate(sourceText))
            val oldPromptSize = adjustHistory.size
            val oldHistorySize = generateHistory.size
            val minSize = min(oldPromptSize, oldHistorySize)

            var promptList: List<String> = arrayListOf()
            var historyList: List<String> = arrayListOf()
            if (!isRegen) {
                KitLog.info(
                    TAG,
                    "before: pSize=" + oldPromptSize + ", hSize=" + oldHistorySize + ", min size=" + minSize
                )
                // Copies are sliced so the request does not share subList views of the mutable
                // histories; any exception yields an empty list.
                promptList = runCatching {
                    ArrayList(adjustHistory).subList(oldPromptSize - minSize, oldPromptSize)
                }.getOrDefault(arrayListOf())
                historyList = runCatching {
                    ArrayList(generateHistory).subList(oldHistorySize - minSize, oldHistorySize)
                }.getOrDefault(arrayListOf())
            }

            KitLog.info(TAG, "end: pSize=" + promptList.size + ", hSize=" + historyList.size)
            val round = historyList.size
            KitLog.info(TAG, "round" + round)
            val requestId = startRequest(
                kitName
            )
            val isEnabled = settings?.isEnabled ?: false
            val settingsId = settings?.id ?: "1"
            val packageName = appContext.packageName
            val requestContent = RequestContent(round)
            requestContent.customPrompt = inputText
            requestContent.adjustPrompts = promptList
            requestContent.historyContents = historyList

            ReferenceContentObj().apply {
                this.content = sourceText
                requestContent.referenceContent = this
            }

            // Adds the device language and an extend flag to the request.
            return ThemeWritingGenerateTextRequest(
                requestId,
                isEnabled,
                settingsId,
                packageName,
                writeType,
                requestContent
            ).apply {
                language = Locale.getDefault().language
                extend = mapOf("enableOperationInfo" to 1)
            }
        }

        // Reads the TopicBean that reportGenerateEvent stored earlier in the same run; a null
        // request id becomes an empty string.
        private fun buildResultRecord(requestId: String?, result: String): ReportRecord {
            val usage = TopicGenerateManager.topicBean
            return ReportRecord(
                requestId ?: "",
                usage.isCustomized,
                usage.writeType,
                result,
                usage.frontCustomInputLength,
                usage.rearCustomInputLength,
                usage.frontCustomInputText,
                usage.rearCustomInputText,
            )
        }

        // Joins the items' contents with newlines; an empty list falls back to the text generated
        // so far, and empty content yields "".
        private fun getCacheText(list: List<TopicWritingListItem>): String {
            KitLog.debug(TAG, "getCacheText list.size=" + list.size)
            val content = if (list.isEmpty()) {
                getGeneratedText()
            } else {
                list.joinToString("\n") { it.content }
            }
            if (content.isEmpty()) {
                return ""
            }
            KitLog.debug(TAG, "getCacheText content=" + TextFormatUtils.truncate(content))
            return content
        }

        // Skipped while the state is CACHE; otherwise the pending items' text is cached under the
        // request id.
        private fun handleFinishStopCache(requestId: String) {
            if (generateStateFlow.value != BaseClientViewModel.GenerateState.CACHE) {
                KitLog.warn(
                    TAG,
                    "handleFinishStopCacheData, " + requestId + ", save size = " + pendingItems.size
                )
                caches?.putString(getCacheText(pendingItems), requestId)
            }
        }

        // Resets per-run state before a new request; indexLiveData is set on the Main dispatcher
        // because LiveData.setValue must run on the main thread.
        private fun initData() {
            stopped = false
            totalCount = Int.MAX_VALUE
            itemCount = 0
            generatedItems.clear()
            pendingItems.clear()
            viewModelScope.launch(Dispatchers.Main) {
                indexLiveData.setValue(0)
            }
        }

        // Replaces both in-memory histories with the lists stored for this id; a missing list
        // leaves that history empty.
        private fun loadGenerateAndAdjustHistory(generateId: String) {
            TopicGenerateManager.findRecommendations(generateId).let {
                KitLog.debug(TAG, "loadGenerateAndAdjustHistory cacheGenerateHistoryList " + it?.size)
                generateHistory.clear()
                it?.apply {
                    generateHistory.addAll(it)
                }
            }

            TopicGenerateManager.findTopics(generateId).let {
                KitLog.debug(TAG, "loadGenerateAndAdjustHistory cacheAdjustHistoryList " + it?.size)
                adjustHistory.clear()
                it?.apply {
                    adjustHistory.addAll(it)
                }
            }
        }

        override fun createClientManager(): ClientManager<MultimodalKit> {
            return MultimodalClientManager(
                appContext,
                kitName
            )
        }

        // When curContent is present, saves the adjustment (retry runs excepted), adds the content
        // to the generate history, and persists a copy of the adjust history under generateId; it
        // then asks the service for prompt suggestions.
        private fun queryThemeWritingPrompt(
            generateId: String?,
            curContent: String?,
            inputText: String?,
            sourceText: String?,
            writeType: Int,
            isRegen: Boolean
        ) {
            curContent?.apply {
                if (!isRegen) {
                    // The qualified receiver picks the field set at run start; a null promptText
                    // is stored as "".
                    this@TopicWritingGenerateListViewModel.generateId?.apply {
                        TopicGenerateManager.putAdjustment(
                            this,
                            promptText ?: ""
                        )
                    }
                }
                addGenerateHistory(curContent, generateId)
                val currentAdjustHistoryList = ArrayList(
                    adjustHistory
                )
                KitLog.debug(TAG, "save cache currentAdjustHistoryList " + currentAdjustHistoryList.size)
                generateId?.apply {
                    TopicGenerateManager.putTopics(
                        generateId, currentAdjustHistoryList
                    )
                }
            }

            val promptTemplate = KitConfig.generateRequestId(
                PREFERENCE_PROMPT_TEMPLATE_KEY
            )
            val oldPromptSize = adjustHistory.size
            val oldHistorySize = generateHistory.size

            // The whole adjust history when it is shorter than the generate history,
            // otherwise a slice of it that leaves out the latest prompt.
            val promptList = runCatching {
                // Example: 4 prompts and 3 contents give subList(2, 3), one prompt; with both at 0
                // the bounds are (1, -1), subList throws and runCatching yields an empty list.
                if (oldPromptSize >= oldHistorySize) {
                    adjustHistory.subList(oldPromptSize - (oldHistorySize - 1), oldPromptSize - 1)
                } else {
                    adjustHistory
                }
            }.getOrDefault(arrayListOf())

            val isEnabled = settings?.isEnabled ?: false
            val settingsId = settings?.id ?: "1"
            val packageName = appContext.packageName
            // The round count here equals the number of adjust prompts sent.
            val requestContent = RequestContent(promptList.size)
            requestContent.customPrompt = inputText
            requestContent.adjustPrompts = promptList
            requestContent.historyContents = generateHistory

            ReferenceContentObj().apply {
                this.content = sourceText
                requestContent.referenceContent = this
            }

            val request = ThemeWritingQueryPromptRequest(
                promptTemplate, isEnabled, settingsId, packageName, writeType, requestContent
            )
            request.language = Locale.getDefault().language
            // Stores returned prompts under the generateId parameter and posts them; a missing
            // result, missing prompts or an error all post an empty list, which setPromptData
            // turns into the defaults.
            val callback = object : IHttpRequestCallback {
                override fun onSuccess(requestId: String, ret: BaseHttpResult) {
                    KitLog.debug(TAG, "onSuccess")
                    if (ret is ThemeWritingQueryPromptResult) {
                        val prompts = ret.data?.prompts
                        if (prompts != null) {
                            val saveId = generateId
                            KitLog.debug(TAG, "onSuccess, resume result, size=" + prompts.size)
                            saveId?.apply {
                                TopicGenerateManager.putPromptList(saveId, prompts)
                            }
                            setPromptData(prompts)
                        } else {
                            setPromptData(emptyList())
                        }
                    } else {
                        setPromptData(emptyList())
                    }
                }

                override fun onError(requestId: String, errorCode: Int, msg: String?) {
                    KitLog.error(
                        TAG, "ThemeWritingQueryPromptRequest onError, code=" + errorCode + ", msg=" + msg
                    )
                    setPromptData(emptyList())
                }
            }
            clientManager.client.themeWritingQueryPrompt(request, callback)
        }

        // Uses postValue so it may be called from the IO dispatcher or a callback thread; an empty
        // list is replaced by three localized default prompts.
        private fun setPromptData(promptList: List<String>) {
            KitLog.debug(TAG, "setPromptData: size=" + promptList.size)
            if (promptList.isEmpty()) {
                val resources = appContext.resources
                val promptList = arrayListOf<String>(
                    resources.getString(R.string.kit_more_concise),
                    resources.getString(R.string.kit_more_detail),
                    resources.getString(R.string.kit_optimize_the_expression)
                )
                _promptsLiveData.postValue(promptList)
            } else {
                _promptsLiveData.postValue(promptList)
            }
        }

        // Keeps pendingItems free of duplicates as decided by the item's equals.
        fun addTopicItem(topicItem: TopicWritingListItem) {
            if (!pendingItems.contains(topicItem)) {
                pendingItems.add(topicItem)
            }
        }

        // Prompt queries use the arguments of the last startGenerate and the reference text of the
        // last generate request, with the saved cache text as the new content.
        override fun onCacheSaved(cacheKey: String, cacheText: String) {
            super.onCacheSaved(cacheKey, cacheText)
            val generateId: String? = caches?.getCurrentItem()?.id
            KitLog.debug(TAG, "onSavedCache generateId=$generateId")
            queryThemeWritingPrompt(
                generateId,
                cacheText,
                arguments.getString(ARG_INPUT_EDIT_TEXT),
                sourceText,
                arguments.getInt(ARG_SELECT_TYPE_ID),
                arguments.getBoolean(ARG_IS_GENERATE_RETRY)
            )
        }

        override fun onGenerateError(errorCode: String) {
            // Nothing to do here.
        }

        // Posts, so it is callable from background threads.
        fun setLoadingState(isShow: Boolean) {
            _loadingLiveData.postValue(isShow)
        }

        // Concatenates kit name, kit id (or "") and page text with no separator; kitName "a", id
        // "b" and text "c" give "abc".
        override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
            val prefId = KitContextHolder.kitContext?.getKitId() ?: ""
            val pageId = kitName
            val content = pageContent.text?.content ?: ""
            return pageId + prefId + content
        }

        fun getDefaultPrompt(): String? {
            return settings?.getIconUrl(AppContextProvider.appContext)
        }

        fun getCacheKey(): String? {
            return caches?.getCurrentValue()
        }

        // Returns a snapshot so later appends from the stream do not change the caller's list.
        fun getGeneratedItemsCopy(): List<TopicWritingListItem> {
            return generatedItems.toList()
        }

        // Numbers items by position starting at 0; null or empty input gives an empty list.
        fun createTopicItems(fullTexts: List<String>?): List<TopicWritingListItem> {
            val list = ArrayList<TopicWritingListItem>()
            if (!fullTexts.isNullOrEmpty()) {
                for (i in fullTexts.indices) {
                    list.add(TopicWritingListItem(i, fullTexts[i], 2))
                }
            }
            return list
        }

        // Order matters: state is reset and arguments copied before the IO coroutine loads
        // histories, truncates the text, records the prompt and report data, and only then builds
        // and sends the request.
        override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
            this.pageContent = pageContent
            initData()
            arguments.clear()
            customArgs?.let { arguments.putAll(it) }
            viewModelScope.launch(Dispatchers.IO) {
                generateId = caches?.getCurrentItem()?.id
                generateId?.let {
                    loadGenerateAndAdjustHistory(it)
                }
                setLoadingState(false)
                val inputText = customArgs?.getString(ARG_INPUT_EDIT_TEXT)
                var content = pageContent.text?.content
                promptText = customArgs?.getString(ARG_PROMPT_TEXT)
                val isPromptInputText = customArgs?.getBoolean(ARG_IS_PROMPT_INPUT_TEXT) ?: false
                val isRegen = customArgs?.getBoolean(ARG_IS_GENERATE_RETRY) ?: false
                // When the first flag is set the text is over the limit, so a warning is raised
                // and the content is cut to the returned length.
                val checkResult = TopicTextUtils.checkLengthLimit(
                    content ?: "",
                    2000,
                    pageContent.textCount ?: 0
                )
                KitLog.debug(TAG, "checkTextLength textLength:" + checkResult.second)
                if (checkResult.first) {
                    handleGenerateWarning(100005)
                    content = content?.take(checkResult.second)
                }
                promptText?.let {
                    addAdjustPrompt(it)
                }
                // A null customArgs falls back to 200; a non-null bundle without the key yields
                // Bundle.getInt's default of 0.
                val writeType = customArgs?.getInt(ARG_SELECT_TYPE_ID) ?: "200".toInt()
                reportGenerateEvent(inputText, writeType, promptText, isPromptInputText)
                val request = buildGenerateRequest(inputText, content, writeType, isRegen)
                totalCount = Int.MAX_VALUE
                val callback = object : IHttpSseWritingCallback {
                    // Each chunk becomes one item. The index is copied into tempIndex before the
                    // Main coroutine launches, so the posted value is the one this chunk received
                    // even if itemCount moves on; chunks at indexes 0 and 1 post 0 then 1.
                    override fun onDataAvailable(
                        requestId: String,
                        contents: LlmStreamContent,
                        extend: Map<String, Any>?
                    ) {
                        _promptsLiveData.postValue(null)
                        val text = contentParser.convert(contents) ?: ""
                        KitLog.debug(TAG, "onDataAvailable, " + TextFormatUtils.truncate(text))
                        val tempIndex = itemCount
                        itemCount = tempIndex + 1
                        KitLog.debug(TAG, "tempIndex=$tempIndex")
                        generatedItems.add(TopicWritingListItem(tempIndex, text))
                        viewModelScope.launch(Dispatchers.Main) {
                            indexLiveData.setValue(tempIndex)
                        }
                        handleGenerateData(text + "\n")
                    }

                    // Fixes totalCount before reporting the error so isDataFull sees the final
                    // count.
                    override fun onError(requestId: String, errorCode: Int, msg: String?) {
                        KitLog.error(TAG, "onError, $requestId, $errorCode, $msg")
                        updateTotalCount()
                        fallbackText = getGeneratedText()
                        handleGenerateError(errorCode, msg)
                    }

                    // Success needs fullText to split into at least one line; otherwise a failure
                    // record is sent and the run ends with an error, and totalCount is updated in
                    // both cases.
                    override fun onFinished(
                        requestId: String,
                        finishReason: Int,
                        fullText: String?,
                        title: String?,
                        extend: Map<String, Any>?
                    ) {
                        KitLog.debug(TAG, "onFinished, " + requestId + ", " + TextFormatUtils.truncate(fullText))
                        val topics = fullText?.let { TopicTextUtils.splitLines(it, true) }
                        KitLog.debug(TAG, "onFinished, " + topics?.size)
                        if (!topics.isNullOrEmpty()) {
                            Bridges.aiWriter.topicWriting(buildResultRecord(requestId, "success"))
                            handleFinishGenerate(fullText)
                        } else {
                            Bridges.aiWriter.topicWriting(buildResultRecord(requestId, "fail"))
                            KitLog.error(TAG, "onFinished, no content generated")
                            handleGenerateError(100000, null)
                        }
                        updateTotalCount()
                    }

                    override fun onStart(requestId: String, extend: Map<String, Any>?) {
                        KitLog.debug(TAG, "onStart")
                        handleStartGenerate()
                    }

                    // Marks the run stopped, reports it as a success, fixes totalCount and hands
                    // the pending items' text to the base stop handling before clearing
                    // fallbackText.
                    override fun onStop(requestId: String, extend: Map<String, Any>?) {
                        KitLog.warn(TAG, "onStop, $requestId")
                        stopped = true
                        Bridges.aiWriter.topicWriting(buildResultRecord(requestId, "success"))
                        if (getGeneratedText().isEmpty()) {
                            fallbackText
                        }
                        updateTotalCount()
                        handleStopGenerate(requestId, getCacheText(pendingItems))
                        fallbackText = null
                    }
                }
                clientManager.client.themeWritingGenerateText(request, callback)
            }
        }

        // Caches the pending items before the base stop runs, while currentRequestId is still
        // readable.
        override fun stopGenerate() {
            stopped = true
            currentRequestId?.let {
                handleFinishStopCache(it)
            }
            super.stopGenerate()
        }

        fun getTotalCount(): Int = totalCount

        // A count of zero or less means nothing came back, so the data is never full; otherwise it
        // counts as full once stopped is set, including while totalCount is still Int.MAX_VALUE.
        fun isDataFull(): Boolean {
            KitLog.debug(TAG, "isDataFull totalCount: $totalCount，isStopGen: $stopped")
            return if (totalCount <= 0) {
                false
            } else {
                stopped
            }
        }

        // Keys for customArgs and arguments shared by startGenerate and onCacheSaved, plus the key
        // passed to KitConfig for the prompt template.
        companion object {
            private const val TAG = "TopicWritingGenerateListViewModel"
            private const val PREFERENCE_PROMPT_TEMPLATE_KEY = "topic_writing_prompt"
            private const val ARG_INPUT_EDIT_TEXT = "input_edit_text"
            private const val ARG_SELECT_TYPE_ID = "select_type_id"
            private const val ARG_IS_GENERATE_RETRY = "is_generate_retry"
            private const val ARG_PROMPT_TEXT = "prompt_text"
            private const val ARG_IS_PROMPT_INPUT_TEXT = "is_prompt_input_text"
        }
    }
