/*
 * Generates reply suggestions for a panel and streams them in. startGenerate reads kit rules,
 * loads a style configuration, builds a chat-assistant request from the page text and an optional
 * screenshot, and then receives replies through SSE callbacks on the client. Each streamed reply
 * is added to allReplies. The panel pulls replies one at a time with nextReplyItem, which moves
 * them into shownReplies until isDataFull reports that the six-item page or the final total is
 * reached. Finished or stopped rounds are joined with a fixed separator into a JSON CacheBean for
 * the base class, and moveCacheSide with getCacheData turns such entries back into items. Flags
 * such as stopGenerate, finished, hasData and totalCount are shared between the IO-thread
 * callbacks and the panel's calls.
 */
package com.oplus.aiwriter.subkit.calrato

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import annotations.KeepAnnotation
import calrato.model.CacheBean
import calrato.model.CalraToItem
import calrato.model.StyleItem
import calrato.model.StyleResponse
import calrato.model.Translation
import app.bridge.AiWriterBridge
import app.bridge.Bridges
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpSseChatAssistantCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.ChatAssistantRequest
import com.oplus.ai.sdk.multimodal.request.GetChatStyleConfigRequest
import com.oplus.ai.sdk.multimodal.result.GetChatStyleConfigResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.framework.cache.MultipleCaches
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.runtimeinterface.utils.PluginVersionUtils
import com.oplus.aiwriter.utils.Base64Utils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import AppFeatureHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import contracts.ConfigProvider
import app.beans.CalraToBean
import app.beans.SubKitBean
import java.io.File
import java.util.Locale
import kotlin.random.Random

/**
 * Built through the nested Factory. The same kit name goes to the base class and to the client
 * manager that createClientManager returns.
 */
class CalraToViewModel(ctx: Context, kitName: String) :
    BaseClientViewModel<MultimodalKit>(ctx, kitName) {

    /**
     * Counts the replies streamed in the current round. onDataAvailable ignores chunks once it
     * reaches 6, initData sets it back to 0, and onError resets it as well.
     */
    private var replyCount = 0

    /**
     * Set by stopGenerateCalraTo, by onStop, and by nextReplyItem once isDataFull is true. Only
     * initData clears it, at the start of a stream, so while it is set nextReplyItem hands out
     * nothing.
     */
    private var stopGenerate = false
    /**
     * Set by onStop and by the panel, and cleared by resetGenerate. This class only stores it for
     * the panel to read.
     */
    private var stopClicked = false
    /**
     * True once a reply chunk has arrived in this round, and startGenerate clears it.
     * stopGenerateCalraTo and onStop use it to choose between keeping the shown replies and
     * falling back to the cache.
     */
    private var hasData = false
    /**
     * Set when isDataFull ends the round or when the stream fails. initData and resetGenerate
     * clear it.
     */
    private var finished = false
    /**
     * Only stored for the panel. No logic in this class reads it.
     */
    private var footerPending = false

    /**
     * Upper bound on the replies the panel may show. It stays at Int.MAX_VALUE while streaming,
     * then onFinished or onError sets it to min(allReplies.size, 6). It is written on the callback
     * thread and read by isDataFull, so it is volatile to make each write visible across threads.
     */
    @Volatile
    private var totalCount: Int = Int.MAX_VALUE

    /**
     * Only its category is read, as the request's bizTag. An empty tag is sent when it is null.
     */
    @KeepAnnotation
    private var configProvider: ConfigProvider? = null
    /**
     * Every streamed reply in arrival order, with each index equal to the replyCount at arrival.
     * nextReplyItem reads from here by animIndex.
     */
    private var allReplies = mutableListOf<CalraToItem>()
    /**
     * The replies handed to the panel so far, or the list the panel supplies through setReplyList.
     * Stopping, finishing and onStop cache this list.
     */
    private var shownReplies = mutableListOf<CalraToItem>()
    /**
     * Index of the latest streamed reply. initData resets it to 0.
     */
    val indexLiveData = MutableLiveData<Int>()
    /**
     * The round's final list: the parsed resultStrings on onFinished, or shownReplies on onStop. A
     * null value clears it.
     */
    val replyListLiveData = MutableLiveData<List<CalraToItem>>()
    val shownListLiveData = MutableLiveData<List<CalraToItem>>()
    val finishedLiveData = MutableLiveData<Boolean>()
    /**
     * Selected style code. It is sent as chatStyle on retries, written into every CacheBean, and
     * attached to tracking beans.
     */
    val writeStyleLiveData = MutableLiveData<String?>()
    /**
     * The full parsed style list. handleStyleList matches display codes against it and does
     * nothing while it is empty.
     */
    private val styleLiveData = MutableLiveData<List<StyleItem>>()
    /**
     * The styles chosen for display, in the order of the display code list.
     */
    val displayStyleListLiveData = MutableLiveData<List<StyleItem>>()

    /**
     * Random.nextInt(0, 2) returns 0 or 1, so this is either 0 or 3,600,000 ms. fetchStyleConfig
     * adds it to the age of the stored config. With 1 hour, a config stays usable for 23 hours
     * instead of 24.
     */
    private var timeoutBase = Random.nextInt(0, 2) * 60 * 60 * 1000
    /**
     * Start of the 24-hour window after which buildChatRequest resets retryCount and treats the
     * request as a fresh one.
     */
    private var lastRequestTime = System.currentTimeMillis()
    /**
     * Defaults to true, and checkSupportStep overwrites it from the "isSupportCalraToSecond" rule
     * field. Together with plugin version 1053 it gates the style config and the style fields of
     * the request.
     */
    private var supportSecondVersion = true
    /**
     * Set after every streamed chunk, so handleStyleList applies only the first chunk's style
     * list. parseStyleJson clears it after applying the saved display list.
     */
    private var styleListReceived = false

    /**
     * Multiplier for the six-item page used by isDataFull and getPageLimit. initData sets it to 1.
     */
    private var pageCount = 1
    /**
     * Position in allReplies of the next reply to hand out. It equals the number of replies moved
     * into shownReplies this round.
     */
    private var animIndex = 0

    // 重试次数
    private var retryCount = 0

    // 首次请求的requestId
    private var originRequestId: String? = null
    /**
     * Parsed style config. Once it is non-null, fetchStyleConfig returns at once, so the config is
     * loaded at most once per instance unless parsing fails.
     */
    private var styleResponse: StyleResponse? = null

    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * 获取请求的日志字符串
     */
    private fun ChatAssistantRequest.toLogString(): String {
        // Text fields pass through TextFormatUtils.truncate and images are logged only by count,
        // so the screenshot's base64 data does not reach the log.
        return "{" +
                "\"requestId\":${this.requestId}," +
                "\"eulerImageProjectId\":${this.eulerImageProjectId}," +
                "\"eulerProjectId\":${this.eulerProjectId}," +
                "\"imageExts\":${this.imageExts}," +
                "\"inputTexts\":${TextFormatUtils.truncate(this.inputTexts.toString())}," +
                "\"isScreenShots\":${this.isScreenShots}," +
                "\"language\":${this.language}," +
                "\"oversea\":${this.oversea}," +
                "\"platform:\"${this.platform}," +
                "\"screenTexts\":${TextFormatUtils.truncate(this.screenTexts.toString())}," +
                "\"bizTag\":${this.bizTag}," +
                "\"isSupportDataTraining\":${this.isSupportDataTraining}," +
                "\"timeout\":${this.timeout}," +
                "\"chatStyle\":${this.chatStyle}," +
                "\"retryCount\":${this.retryCount}," +
                "\"originRequestId\":${this.originRequestId}," +
                "\"images\":${this.images.size}" +
                "}"
    }

    /**
     * Keeps at most the first six strings, using each one's position as the index and 2 as the
     * item type. Null or empty input gives an empty list, and eight strings give items 0 to 5.
     */
    private fun toReplyList(fullText: List<String>?): List<CalraToItem> {
        val replayList = mutableListOf<CalraToItem>()
        if (fullText.isNullOrEmpty()) {
            return replayList
        }
        for (index in fullText.indices) {
            if (index >= 6) {
                break
            }
            replayList.add(CalraToItem(index, fullText[index], 2))
        }
        return replayList
    }

    /**
     * Cuts the text to 200 characters and asks the panel fragment to show the intercept_words tip.
     * Null becomes "". A 250-character text keeps its first 200 characters, while exactly 200 is
     * left unchanged with no tip.
     */
    private fun truncateContent(str: String?): String {
        var resultContent = str ?: ""
        if (resultContent.length > 200) {
            resultContent = resultContent.substring(0, 200)
            val string = AppContextProvider.appContext.resources.getString(R.string.intercept_words)
            CalraToManager.panelFragment?.showTipsWithDelay(string)
        }
        return resultContent
    }

    /**
     * Puts the separator after every reply, so the result ends with one. getCacheData splits on
     * the same separator and drops the empty last piece. For example, ["a","b"] gives
     * "a<sep>b<sep>", which splits to "a", "b" and "".
     */
    private fun joinReplies(list: List<CalraToItem>): String {
        val builder = StringBuilder()
        for (item in list) {
            builder.append(item.content)
            builder.append("!@#\$%^&*()")
        }
        return builder.toString()
    }

    /**
     * An empty list falls back to the base class's getGeneratedText(). If both are empty, the
     * method returns "" and nothing is cached. Otherwise it returns a CacheBean JSON holding the
     * style, the joined text and originRequestId, with "" when no id is set.
     */
    private fun joinCacheList(list: List<CalraToItem>): String {
        KitLog.debug(TAG, "getCacheText list.size=${list.size}")
        val resultList = if (list.isEmpty()) {
            getGeneratedText()
        } else {
            joinReplies(list)
        }
        if (resultList.isEmpty()) {
            return ""
        }
        val jsonString = JsonUtils.toJson(CacheBean(
            writeStyleLiveData.value.toString(),
            resultList,
            originRequestId ?: ""
        ))
        KitLog.debug(TAG, "getCacheText jsonString=${TextFormatUtils.truncate(jsonString)}")
        return jsonString
    }

    /**
     * Set by the panel when it shows replies it already holds (cached or restored), so the
     * stop path and the list's last index see them.
     */
    fun setReplyList(list: MutableList<CalraToItem>) {
        // Replaces the list reference, so later additions from nextReplyItem go into the panel's
        // own list.
        shownReplies = list
    }

    fun setHasReplyList(value: Boolean) {
        // Lets the panel mark the round as having data, which changes what stopGenerateCalraTo
        // returns.
        hasData = value
    }

    /**
     * Returns -1 when nothing has been shown.
     */
    fun getLastIndex(): Int = shownReplies.size - 1

    fun isFooterPending(): Boolean = footerPending

    fun setFooterPending(value: Boolean) {
        footerPending = value
    }

    /**
     * Clears the cache result the panel has shown, so an observer attached later does not set the
     * same replies again. An already empty result is left alone, as the panel's observer calls
     * this again on the empty one.
     */
    fun resetCacheResult() {
        // Returns when the base class's cacheLiveData is not mutable. postValue lets this run from
        // any thread, and the posted empty MarkdownCache is what the emptiness check then skips.
        val live = cacheLiveData as? MutableLiveData<MarkdownCache> ?: return
        if (!live.value?.content.isNullOrEmpty()) {
            live.postValue(MarkdownCache())
        }
    }

    /**
     * Clears the stop and finish marks before the panel starts a new round.
     */
    fun resetGenerate() {
        stopClicked = false
        finished = false
    }

    fun getFinished(): Boolean {
        return finished
    }

    fun getStopClicked(): Boolean {
        return stopClicked
    }

    fun setStopClicked(value: Boolean) {
        stopClicked = value
    }

    fun setFinished(value: Boolean) {
        finished = value
    }

    /**
     * Called from onStart of each stream. The counters and both lists are reset right away, before
     * any chunk of this stream is added. The LiveData resets are posted to the main thread and may
     * land after that.
     */
    private fun initData() {
        pageCount = 1
        stopGenerate = false
        finished = false
        replyCount = 0
        animIndex = 0
        allReplies.clear()
        shownReplies.clear()
        viewModelScope.launch(Dispatchers.Main) {
            indexLiveData.value = 0
            replyListLiveData.value = null
            shownListLiveData.value = null
        }
    }

    /**
     * Tells the panel whether to stop pulling. With totalCount at 0 or below, it is full only
     * after a stop. While animIndex is below the total and nothing has stopped, it is full exactly
     * at the page limit (6) but not finished. Otherwise it marks finished and passes the joined
     * shownReplies to handleFinishGenerate on every such call. For example, while streaming with
     * animIndex 6 it returns true without finishing; after onFinished with 4 replies, animIndex 4
     * finishes.
     */
    @Suppress("LongLogTag")
    fun isDataFull(): Boolean {
        KitLog.debug(
            TAG,
            "isDataFull currentAnimIndex:$animIndex totalCount: $totalCount isStopGen: $stopGenerate"
        )
        if (totalCount <= 0) {
            if (stopGenerate) {
                finished = true
                return true
            }
            return false
        }
        if (animIndex < totalCount && !stopGenerate) {
            return animIndex == pageCount * 6
        }
        finished = true
        handleFinishGenerate(joinCacheList(shownReplies))
        return true
    }

    /**
     * Finishes with a list supplied by the panel instead of shownReplies. An empty list falls back
     * to the generated text through joinCacheList.
     */
    fun finishWithList(list: List<CalraToItem>) {
        handleFinishGenerate(joinCacheList(list))
    }

    /**
     * A negative side reads getNextValue, a positive side getPreviousValue, and zero the current
     * entry. Non-null text is passed to onCacheTextReady before parsing. The method returns null
     * only when there is no cache object.
     */
    fun moveCacheSide(side: Int): List<CalraToItem>? {
        KitLog.debug(TAG, "moveCacheSide side=$side")
        val cache: MultipleCaches = caches ?: return null
        val cacheText = when {
            side < 0 -> cache.getNextValue()
            side > 0 -> cache.getPreviousValue()
            else -> cache.getCurrentValue()
        }

        if (cacheText != null) {
            onCacheTextReady(cacheText)
        }
        KitLog.debug(
            TAG,
            "moveCacheSide cacheText=${cacheText?.let { TextFormatUtils.truncate(it) }} CacheCount=${cache.count()}"
        )
        return getCacheData(cacheText)
    }

    fun updateWriteStyle(value: String) {
        writeStyleLiveData.value = value
    }

    /**
     * Without data, this first calls handleStopGenerate with the current id, or "" when there is
     * none. It then sets stopGenerate and cancels the client task. The result depends on the
     * state: no data with a cache returns the current cache items; no data without a cache returns
     * null; data after an error returns the current cache; data without an error returns an empty
     * list, meaning keep what is displayed.
     */
    fun stopGenerateCalraTo(): List<CalraToItem>? {
        KitLog.debug(TAG, "stopGenerateCalraTo currentGenerateRequestId=$currentRequestId")
        if (!hasData) {
            handleStopGenerate(currentRequestId ?: "")
        }
        stopGenerate = true
        // stopGenerate is already set here, so nextReplyItem hands out nothing more even if chunks
        // still arrive before the cancel takes effect.
        clientManager.client.cancelTask(currentRequestId ?: "")
        val isHasData = hasData
        KitLog.debug(
            TAG,
            "hasData=$isHasData getCacheCount cache count=${caches?.count() ?: 0}"
        )
        return if (!hasData) {
            if ((caches?.count() ?: 0) > 0) {
                KitLog.debug(TAG, "not hasData has cache")
                moveCacheSide(0)
            } else {
                KitLog.debug(TAG, "not hasData not cache")
                null
            }
        } else {
            KitLog.debug(TAG, "hasData")
            if (isGenerateError()) {
                KitLog.debug(TAG, "hasData but is error use current cache")
                moveCacheSide(0)
            } else {
                KitLog.debug(TAG, "hasData on stop use display")
                emptyList()
            }
        }
    }

    /**
     * The version is sent only when it is non-empty. The request id is generated with the
     * "aiCalraToConfig" prefix, and the timeout is fixed at MAX_TIMEOUT.
     */
    private fun buildStyleConfigRequest(version: String?): GetChatStyleConfigRequest {
        val getChatStyleConfigRequest = if (!version.isNullOrEmpty()) {
            GetChatStyleConfigRequest(
                KitConfig.generateRequestId("aiCalraToConfig"),
                version
            )
        } else {
            GetChatStyleConfigRequest(
                KitConfig.generateRequestId("aiCalraToConfig")
            )
        }
        getChatStyleConfigRequest.timeout = MAX_TIMEOUT
        KitLog.debug(TAG, "getChatStyleConfigRequest:$getChatStyleConfigRequest")
        return getChatStyleConfigRequest
    }

    /**
     * The checks run in order: the version 2 flag, an existing styleResponse, plugin version 1053,
     * and then a stored config still inside the time window. Only if all of these fall through is
     * the client asked. The network result is applied later in the callback, so this method can
     * return before any style is known.
     */
    fun fetchStyleConfig() {
        if (!supportSecondVersion) {
            KitLog.warn(TAG, "config not support reply chat 2.0 !")
            return
        }
        if (styleResponse != null) {
            KitLog.debug(TAG, "styleResponseJson is init")
            return
        }
        val pluginVersion = PluginVersionUtils.getPluginVersion(appContext)
        if (pluginVersion < 1053L) {
            KitLog.warn(TAG, "pluginVersion:$pluginVersion, not support reply chat 2.0 !")
            return
        }

        val lastTime =
            PreferenceUtils.getValueFromFile(appContext, SP_NAME, "last_get_config_time", 0L)
        val millis = System.currentTimeMillis()
        val offset = timeoutBase + millis - lastTime
        // With timeoutBase at 3,600,000, a fetch 22 hours ago gives an offset of 23 hours and the
        // stored config is used. A fetch 23.5 hours ago gives 24.5 hours and a new request.
        if (offset > 0L && offset < 24L * 60 * 60 * 1000) {
            initCacheStyleList()
            // If the stored JSON is missing or fails to parse, styleResponse stays null and the
            // code falls through to the network request.
            if (styleResponse != null) {
                KitLog.debug(TAG, "get cache config,  styleResponseJson = $styleResponse")
                return
            }
        }

        val getChatStyleConfigRequest = buildStyleConfigRequest(styleResponse?.version)
        KitLog.debug(TAG, "requestCalraToTypeList client start")
        clientManager.client.getChatStyleConfig(
            getChatStyleConfigRequest,
            object : IHttpRequestCallback {
                override fun onSuccess(
                    requestId: String,
                    ret: BaseHttpResult
                ) {
                    // The result is cast directly, so any other result type from this callback
                    // would throw here.
                    val getChatStyleConfigResult = ret as GetChatStyleConfigResult
                    KitLog.debug(
                        TAG,
                        "requestCalraToTypeList requestId= $requestId, code=${ret.code}, msg=${ret.message}, data=${getChatStyleConfigResult.data}"
                    )
                    if (getChatStyleConfigResult.data.isNullOrEmpty()) {
                        KitLog.warn(TAG, "GetChatStyleConfigResult data is null!")
                        return
                    }
                    // The raw JSON is stored with putValue under reply_chat_style_json, which
                    // initCacheStyleList reads. The timestamp goes into the SP_NAME file as
                    // millis, which was captured before the request was sent.
                    PreferenceUtils.putValue(
                        appContext,
                        "reply_chat_style_json",
                        getChatStyleConfigResult.data!!
                    )
                    PreferenceUtils.putValueToFile(appContext, SP_NAME, "last_get_config_time", millis)
                    getChatStyleConfigResult.data?.let {
                        parseStyleJson(it)
                    }
                }

                override fun onError(
                    requestId: String,
                    errorCode: Int,
                    msg: String?
                ) {
                    KitLog.warn(
                        TAG,
                        "requestCalraToTypeList error, requestId= $requestId, errorCode=$errorCode, msg=$msg"
                    )
                    // For error code 100030, the timestamp is refreshed and the stored config is
                    // loaded, so the next requests inside the window skip the network. Other codes
                    // go to handleGenerateError.
                    if (errorCode == 100030) {
                        PreferenceUtils.putValueToFile(appContext, SP_NAME, "last_get_config_time", millis)
                        initCacheStyleList()
                        return
                    }
                    handleGenerateError(errorCode, msg)
                }
            }
        )
    }

    /**
     * Expects an object with "version" and a "styleList" array, where each entry has styleCode,
     * styleType, styleName and styleEntryTranslation. A missing key throws and the whole parse is
     * only logged, leaving styleResponse as it was. After success, the saved display style codes
     * are applied again.
     */
    fun parseStyleJson(jsonString: String) {
        KitLog.debug(TAG, "styleStringToJson:$jsonString")
        try {
            val jsonObject = JSONObject(jsonString)
            val version = jsonObject.getString("version")
            val styleList = mutableListOf<StyleItem>()
            val styleListArray = jsonObject.getJSONArray("styleList")
            for (i in 0 until styleListArray.length()) {
                val styleObject =
                    styleListArray.getJSONObject(i)
                val styleCode = styleObject.getString("styleCode")
                val styleType = styleObject.getString("styleType")
                val styleName = styleObject.getString("styleName")

                val styleEntryTranslationArray =
                    styleObject.getJSONArray("styleEntryTranslation")
                val styleEntryTranslation: List<Translation> =
                    this.parseTranslations(styleEntryTranslationArray)

                val styleItem = StyleItem(
                    styleCode,
                    styleType, styleName, styleEntryTranslation
                )
                styleList.add(styleItem)
            }
            // Set before the display list is read, so fetchStyleConfig treats the config as loaded
            // even if that display list is broken.
            styleResponse = StyleResponse(version!!, styleList)
            val displayStyleStr: String? = PreferenceUtils.getValueFromFile(
                appContext,
                SP_NAME,
                "display_chat_style", ""
            )
            var displayStyleList: List<String>? = null
            // A broken saved display array is only logged. The full style list is still published,
            // and no display styles are applied.
            try {
                displayStyleStr?.let {
                    val jsonArray = JSONArray(it)
                    val length = jsonArray.length()
                    val list = ArrayList<String>(length)
                    for (i in 0 until length) {
                        list.add(jsonArray.getString(i))
                    }
                    displayStyleList = list
                }
            } catch (e: Throwable) {
                KitLog.error(
                    TAG,
                    "displayStyleStr error:displayStyleStr=$displayStyleStr, ${e.message}"
                )
            }
            KitLog.debug(
                TAG,
                "styleStringToJson size: ${styleResponse?.styleList?.size}, displayStyleList=$displayStyleList"
            )
            // Publishing on the main thread keeps styleLiveData ordered before handleStyleList
            // reads it. isNewStyle is false here, so the saved codes are not written back, and the
            // write style is only defaulted when none is chosen.
            viewModelScope.launch(Dispatchers.Main) {
                styleLiveData.setValue(styleResponse?.styleList as MutableList<StyleItem>)
                if (!displayStyleList.isNullOrEmpty()) {
                    handleStyleList(false, displayStyleList, false)
                    // 允许后续流式返回的styleList再次更新显示
                    styleListReceived = false
                }
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "styleStringToJson error: ${e.message}")
        }
    }

    @Throws(JSONException::class)
    fun parseTranslations(translationArray: JSONArray): List<Translation> {
        val list = mutableListOf<Translation>()
        val size = translationArray.length()
        for (j in 0 until size) {
            val translationObject = translationArray.getJSONObject(j)
            val language = translationObject.getString("language")
            val languageCode = translationObject.getString("languageCode")
            val translation = translationObject.getString("translation")
            list.add(Translation(language, languageCode, translation))
        }
        return list
    }

    fun trackSubFunction(subFunction: String, position: String) {
        // Sends a SubKitBean with the fixed name aiCalraTo, the current request id, which may be
        // null, and the given position.
        Bridges.subkit.function(
            SubKitBean(
                0,
                "aiCalraTo",
                subFunction,
                AiWriterBridge.getWarning(),
                currentRequestId,
                position
            )
        )
    }

    override fun createClientManager(): ClientManager<MultimodalKit> {
        // This client serves getChatStyleConfig, chatAssistant and cancelTask.
        return MultimodalClientManager(appContext, kitName)
    }

    fun clearReplyList() {
        // Uses setValue, so LiveData requires this call on the main thread.
        replyListLiveData.value = null
    }

    fun replaceThirdPartyData(content: String, dataMap: Bundle?) {
        KitLog.debug(TAG, "doThirdPartyReplaceData content:${TextFormatUtils.truncate(content)}")
        // Runs on the default scope. The safe call makes it do nothing when no service proxy is
        // set.
        AppContextProvider.defaultScope.launch {
            CalraToManager.currServiceProxy?.replaceText(content, "", null, dataMap)
        }
    }

    fun getCacheCount(): Int {
        KitLog.debug(TAG, "getCacheCount cache count=${caches?.count() ?: 0}")
        // Returns 0 when there is no cache object.
        return caches?.count() ?: 0
    }

    override fun onCacheSaved(cacheKey: String, cacheText: String) {
        KitLog.debug(
            TAG,
            "onSavedCache cacheKey:$cacheKey cacheText:${TextFormatUtils.truncate(cacheText)}"
        )
    }

    fun getCacheData(content: String?): MutableList<CalraToItem> {
        KitLog.debug(
            TAG,
            "getCacheData content=${content?.let { TextFormatUtils.truncate(it) }}"
        )
        // A parsed bean restores the write style, which is posted, along with originRequestId and
        // retryCount. The text is split on the separator. At most the first six pieces are looked
        // at, and empty pieces are skipped while keeping the original positions. For example,
        // "a<sep><sep>b<sep>" gives items (0,a) and (2,b).
        val jsonToCacheBean = JsonUtils.fromJson(content, CacheBean::class.java)
        jsonToCacheBean?.let {
            writeStyleLiveData.postValue(jsonToCacheBean.writeStyle)
            originRequestId = jsonToCacheBean.firstRequestId
            // The retry counter follows the number of cached results, so the next retry request
            // continues from that count.
            retryCount = getCacheCount()
        }
        val items = jsonToCacheBean?.resultText?.split("!@#\$%^&*()")

        KitLog.debug(TAG, "getCacheData size=${items?.size}")
        val list = mutableListOf<CalraToItem>()
        items?.let {
            for (j in it.indices) {
                if (j >= 6) {
                    break
                }

                if (items[j].isNotEmpty()) {
                    list.add(CalraToItem(j, items[j], 2))
                }
            }
        }

        return list
    }

    fun initCacheStyleList() {
        KitLog.warn(TAG, "initCacheStyleList")
        // Reads the JSON saved by a successful fetch. An empty value only logs, and styleResponse
        // stays null.
        val jsonString =
            PreferenceUtils.getValue(appContext, "reply_chat_style_json", "")
        if (!jsonString.isNullOrEmpty()) {
            parseStyleJson(jsonString)
        } else {
            KitLog.warn(TAG, "getCacheStyleList jsonString is null.")
        }
    }

    fun getCacheIndex(): Int {
        // Returns 0 when there is no cache object.
        val index = caches?.getIndex() ?: 0
        KitLog.debug(TAG, "getCacheIndex cache index=$index")
        return index
    }

    override fun onGenerateError(errorCode: String) {
        // Reports only when a request id exists, passing the error code as the result text.
        currentRequestId?.let {
            Bridges.aiWriter.topicWriting(
                CalraToBean(
                    it, errorCode, writeStyleLiveData.value
                )
            )
        }
    }

    fun getPageLimit(): Int {
        // With pageCount at 1 this is 6, the same page size isDataFull checks.
        val limit = pageCount * 6
        return limit
    }

    /**
     * Returns null in two cases: when the round is full, which also sets stopGenerate and posts
     * true to finishedLiveData, and when the next reply has not arrived yet. The panel tells them
     * apart through finishedLiveData. The same shownReplies instance is posted each time.
     */
    fun nextReplyItem(): CalraToItem? {
        var item: CalraToItem? = null
        if (isDataFull()) {
            stopGenerate = true
            finishedLiveData.postValue(true)
        } else if (animIndex < allReplies.size && !stopGenerate) {
            // The reply is taken first and animIndex then moves past it, so animIndex stays equal
            // to the number of replies shown.
            item = allReplies[animIndex++]
            shownReplies.add(item)
            shownListLiveData.postValue(shownReplies)
        }
        return item
    }

    /**
     * Does nothing when the list is empty, a stream style was already applied, the request is a
     * retry, or the full style list has not loaded. Codes from a new stream are saved to
     * display_chat_style for parseStyleJson to reuse. Matches follow the display order and unknown
     * codes are dropped. For example, ["b","x","a"] against [a,b,c] gives [b,a], and b becomes the
     * write style when it is new or none is set.
     */
    private fun handleStyleList(isRetry: Boolean, styleList: List<String>?, isNewStyle: Boolean) {
        if (styleList.isNullOrEmpty()) {
            KitLog.warn(TAG, "handleStyleList contentList is null !styleList:$styleList")
            return
        }
        if (styleListReceived || isRetry || styleLiveData.value.isNullOrEmpty()) {
            return
        }
        if (isNewStyle) {
            val styleJson = JSONArray(styleList)
            KitLog.debug(TAG, "handleStyleList styleJson:$styleJson ")
            PreferenceUtils.putValueToFile(appContext, SP_NAME, "display_chat_style", styleJson.toString())
        }
        val styleResultList = mutableListOf<StyleItem>()
        for (displayStyle in styleList) {
            styleLiveData.value?.forEach { item ->
                if (displayStyle == item.styleCode) {
                    styleResultList.add(item)
                }
            }
        }
        if (styleResultList.isEmpty()) {
            KitLog.warn(TAG, "handleStyleList styleResultList is null !")
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            displayStyleListLiveData.value = styleResultList.toMutableList()
            KitLog.debug(TAG, "writeStyle.value: ${writeStyleLiveData.value}")
            if (writeStyleLiveData.value.isNullOrEmpty() || isNewStyle) {
                updateWriteStyle(styleResultList[0].styleCode)
            }
        }
    }

    override fun buildCacheSource(
        pageContent: PageContentBean,
        args: Bundle?
    ): String {
        // Only the page text forms the source, with an "aiCalraTo" prefix, so the same text maps
        // to the same cache entry whatever the args are.
        KitLog.debug(TAG, "cacheKey pageContent:$pageContent customArgs:$args")
        val content = pageContent.text?.content ?: ""
        return "aiCalraTo${content}"
    }

    override fun calcTimeout(contentLength: Int): Long {
        // Raises the base timeout to at least MAX_TIMEOUT. A base value of 12,000 becomes 30,000,
        // while 45,000 stays. buildChatRequest still sets MAX_TIMEOUT on the request itself.
        return super.calcTimeout(contentLength).let {
            if (it < MAX_TIMEOUT) {
                MAX_TIMEOUT
            } else {
                it
            }
        }
    }

    /**
     * Builds the request in order: screenshot, input texts, page texts, retry window, image
     * clearing, request id, and then the style fields. Its retry handling also updates retryCount
     * and originRequestId.
     */
    private suspend fun buildChatRequest(
        pageContent: PageContentBean,
        isRetryRequest: Boolean
    ): ChatAssistantRequest {
        var imageBase64: String? = ""
        val imageExtsList = mutableListOf<Boolean>()
        val images = mutableListOf<String>()
        val callerPackage = CalraToManager.callerPackage
        val imageFormatList = mutableListOf<String>()
        var isRetry = isRetryRequest
        // A screenshot is added only when the proxy returns a path and it converts to base64.
        // Images, formats and flags are appended together, so the three lists stay the same
        // length.
        CalraToManager.currServiceProxy?.getScreenShot(appContext, callerPackage)
            ?.let { screenShotPath ->
                val base64 = Base64Utils.fileToBase64(appContext, screenShotPath)
                imageBase64 = base64
                if (base64 != null) {
                    images.add(base64)
                    imageFormatList.add(File(screenShotPath).extension)
                    imageExtsList.add(true)
                } else {
                    KitLog.debug(TAG, "getGenerateCalraToRequest base64 is null.")
                }
            }

        // Truncation happens before parsing, so a JSON array longer than 200 characters no longer
        // parses and is sent as one plain string.
        val content = truncateContent(pageContent.text?.content)
        val base64Result = TextFormatUtils.truncate(content)
        val imagesSize = images.size
        KitLog.debug(
            TAG,
            "getGenerateCalraToRequest content:$base64Result img.size:$imagesSize， base64:${
                imageBase64?.take(15)
            }"
        )

        // A JSON array of strings becomes several input texts. For example, ["hi","yo"] gives two.
        // Text that does not parse as an array gives an empty list, which the next step replaces
        // with the whole text. Blank text sends an empty list.
        val inputTexts: List<String>? = if (content.isBlank()) {
            null
        } else {
            try {
                Gson().fromJson<List<String>>(
                    content,
                    object : TypeToken<List<String>>() {
                    }.type
                )
            } catch (e: Throwable) {
                KitLog.error("GsonUtils", e.localizedMessage)
                emptyList()
            }
        }
        val resultInputTexts =
            if (inputTexts.isNullOrEmpty() && content.isNotEmpty()) {
                arrayListOf(content)
            } else {
                inputTexts ?: ArrayList()
            }
        val resultPageInfo = pageContent.pageTextData.toString()
        // Blank page text leads to a single-element list holding that blank text, through the
        // fallback below.
        val pageTexts: List<String>? = if (resultPageInfo.isBlank()) {
            null
        } else {
            try {
                Gson().fromJson<List<String>>(
                    resultPageInfo,
                    object : TypeToken<List<String>>() {
                    }.type
                )
            } catch (e: Throwable) {
                KitLog.error("GsonUtils", e.localizedMessage)
                null
            }
        }
        // The same fallback applies to page text, which is sent whole when it does not parse as a
        // JSON array; an empty list ("[]") sends nothing.
        val pageInfo = if (pageTexts == null) {
            arrayListOf(resultPageInfo)
        } else {
            pageTexts
        }

        // Empty when no config provider is set.
        val bizTag = configProvider?.category ?: ""

        val currentTimeMillis = System.currentTimeMillis()
        // After 24 hours since the window start, retries are reset and the request counts as
        // fresh. The window start moves only here, so it stays at construction time until the
        // first reset.
        if (currentTimeMillis - lastRequestTime > 24 * 60 * 60 * 1000L) {
            retryCount = 0
            isRetry = false
            lastRequestTime = System.currentTimeMillis()
        }
        val pluginVersion = PluginVersionUtils.getPluginVersion(appContext)
        // Retries with version 2 support send no screenshot, only the texts.
        if (supportSecondVersion && pluginVersion >= 1053L && isRetry) {
            images.clear()
            imageFormatList.clear()
            imageExtsList.clear()
        }
        // A retry also gets a new request id. The first id of the chain stays in originRequestId
        // for retries to send and for caches to store.
        val requestId = startRequest("aiCalraTo")
        if (isRetry) {
            retryCount++
        } else {
            originRequestId = requestId
        }
        val chatAssistantRequest = ChatAssistantRequest(
            requestId,
            false,
            "EULER_PROJECT_ID_PLACEHOLDER",
            bizTag,
            callerPackage,
            Locale.getDefault().language,
            images,
            imageFormatList,
            imageExtsList
        )
        // Style fields are only filled on plugin version 1053 or later when version 2 is enabled,
        // matching isCalraTo2Supported.
        if (pluginVersion >= 1053L && supportSecondVersion) {
            chatAssistantRequest.retryCount = retryCount
            val map = HashMap<String, Any>()
            map["isChatStyle"] = true
            chatAssistantRequest.extend = map
            if (isRetry) {// 重试请求
                // chatStyle and originRequestId are sent only on retries, so a fresh request
                // carries neither.
                chatAssistantRequest.chatStyle = writeStyleLiveData.value.toString()
                chatAssistantRequest.originRequestId = originRequestId
                KitLog.debug(
                    TAG,
                    "isRetryRequest:$isRetry,originRequestId:${chatAssistantRequest.originRequestId}"
                )
            }
        }
        chatAssistantRequest.inputTexts = resultInputTexts
        chatAssistantRequest.screenTexts = pageInfo

        // The timeout is fixed at MAX_TIMEOUT, whatever calcTimeout would give.
        chatAssistantRequest.timeout = MAX_TIMEOUT
        KitLog.debug(
            TAG,
            "generateWritingWithMultiRequest:${chatAssistantRequest.toLogString()}"
        )
        return chatAssistantRequest
    }

    private suspend fun checkSupportStep() {
        // Reads every rule for the KitApp scene and parses its ext as a string map. A malformed
        // ext counts as an empty map. A missing key leaves the flag unchanged, and the last rule
        // that has the key decides. toBoolean gives true only for "true", ignoring case.
        val rules = KitConfigInfoManager.getRules(appContext, KIT_APP_SCENE)
        for (rule: KitRuleInfo in rules) {
            val pluginInfoStr = rule.ext
            val pluginInfoMap: Map<String, String>? = try {
                Gson().fromJson<Map<String, String>>(
                    pluginInfoStr,
                    object : TypeToken<Map<String, String>>() {
                    }.type
                )
            } catch (e: Throwable) {
                KitLog.error("GsonUtils", e.localizedMessage)
                LinkedHashMap()
            }
            val isSupportStr = pluginInfoMap?.get("isSupportCalraToSecond")
            KitLog.debug(
                TAG,
                "checkIsSupportSecondVersion isSupport=$isSupportStr, pluginInfoMap=$pluginInfoMap"
            )
            try {
                if (!isSupportStr.isNullOrEmpty()) {
                    supportSecondVersion = isSupportStr.toBoolean()
                }
            } catch (e: Throwable) {
                KitLog.error(TAG, "isSupportCalraToSecond error, ${e.message}")
            }
        }
    }

    fun isCalraTo2Supported(): Boolean {
        // Uses the same two conditions that gate the style fields in buildChatRequest.
        return PluginVersionUtils.getPluginVersion(appContext) >= 1053L && supportSecondVersion
    }

    /**
     * Reads "is_generate_retry" from args, defaulting to false. hasData and totalCount are reset
     * before the IO coroutine starts, so isDataFull does not end the new round with the previous
     * total. On the IO scope, rules are checked before the style config and the request, so
     * supportSecondVersion is current when both read it.
     */
    @Suppress("LongLogTag")
    override fun startGenerate(
        pageContent: PageContentBean,
        args: Bundle?
    ) {
        KitLog.debug(TAG, "startGenerate pageContent:$pageContent customArgs:$args")
        val isRetryRequest = args?.getBoolean("is_generate_retry") ?: false
        KitLog.debug(TAG, "startGenerate isRetry:$isRetryRequest")
        hasData = false
        totalCount = Int.MAX_VALUE

        AppContextProvider.ioScope.launch {
            checkSupportStep()
            fetchStyleConfig()

            val chatAssistantRequest = buildChatRequest(pageContent, isRetryRequest)

            clientManager.client
                .chatAssistant(
                    chatAssistantRequest,
                    object : IHttpSseChatAssistantCallback {
                        override fun onStart(
                            requestId: String,
                            ext: Map<String, Any>?
                        ) {
                            KitLog.debug(
                                TAG,
                                "onStart  requestId:$requestId extend:$ext"
                            )
                            // Round state is cleared before handleStartGenerate, so the chunks
                            // that follow start from index 0.
                            initData()
                            handleStartGenerate()
                        }

                        override fun onDataAvailable(
                            requestId: String,
                            chatContents: LlmStreamContent,
                            ext: Map<String, Any>?
                        ) {
                            // Chunks after the sixth reply are ignored, which keeps allReplies at
                            // six or fewer.
                            if (replyCount >= 6)
                                return
                            // The style list is applied before styleListReceived is set, so only
                            // the first chunk's list is used.
                            handleStyleList(isRetryRequest, chatContents.styleList, true)
                            styleListReceived = true
                            var content = ""
                            chatContents.choices?.forEach {
                                content += it.content
                            }
                            KitLog.debug(
                                TAG,
                                "onDataAvailable requestId:$requestId content:$content styleList =:${chatContents.styleList} extend:$ext"
                            )
                            // The index is captured before the post, because replyCount may change
                            // before the main thread runs.
                            val curReplyCount = replyCount++
                            val item = CalraToItem(curReplyCount, content)
                            allReplies.add(item)
                            viewModelScope.launch(Dispatchers.Main) {
                                indexLiveData.setValue(curReplyCount)
                            }
                            hasData = true
                            // Adds the same separator that joinReplies uses, so accumulated text
                            // splits the same way when cached.
                            handleGenerateData("$content!@#\$%^&*()")
                        }

                        override fun onStop(requestId: String, ext: Map<String, Any>?) {
                            KitLog.debug(TAG, "onStop  requestId:$requestId extend$ext")
                            // Both flags are set so that nextReplyItem hands out no more replies
                            // and the panel sees the stop. Only a round with data caches
                            // shownReplies and publishes it as the final list.
                            stopGenerate = true
                            stopClicked = true
                            if (hasData) {
                                handleStopGenerate(
                                    requestId,
                                    joinCacheList(shownReplies)
                                )
                            }
                            if (hasData) {
                                viewModelScope.launch(Dispatchers.Main) {
                                    replyListLiveData.value = shownReplies
                                }
                                Bridges.aiWriter.topicWriting(
                                    CalraToBean(
                                        requestId, "success", writeStyleLiveData.value
                                    )
                                )
                            } else {
                                Bridges.aiWriter.topicWriting(
                                    CalraToBean(
                                        requestId, "stop and not data", writeStyleLiveData.value
                                    )
                                )
                            }
                        }

                        override fun onError(
                            requestId: String,
                            errorCode: Int,
                            msg: String?
                        ) {
                            KitLog.debug(
                                TAG,
                                "onError  requestId:$requestId errorCode:$errorCode, msg:$msg"
                            )
                            // The error path caches through joinCacheList with an empty list,
                            // which falls back to the base class's generated text.
                            replyCount = 0
                            handleGenerateError(
                                errorCode,
                                msg,
                                joinCacheList(mutableListOf<CalraToItem>())
                            )
                            // Lets the panel drain the replies already received and then finish.
                            // For example, 3 received replies give totalCount 3, and isDataFull
                            // finishes when animIndex reaches 3.
                            totalCount = minOf(allReplies.size, 6)
                            finished = true
                        }

                        override fun onFinished(
                            requestId: String,
                            finishReason: Int,
                            resultStrings: MutableList<String>?,
                            title: String?,
                            ext: Map<String, Any>?
                        ) {
                            KitLog.debug(
                                TAG,
                                "onFinished  finishReason:$finishReason fullText:${TextFormatUtils.truncate(resultStrings.toString())} title:$title extend:$ext fullText.size :${resultStrings?.size}"
                            )
                            // The final list comes from resultStrings, cut to six. totalCount
                            // follows the streamed replies, so with 4 of them the panel pulls up
                            // to index 3 and isDataFull then finishes. The timeout helper is
                            // stopped because the stream has ended.
                            viewModelScope.launch(Dispatchers.Main) {
                                replyListLiveData.value = toReplyList(resultStrings)
                            }
                            totalCount = minOf(allReplies.size, 6)
                            timeoutHelper?.stop()
                            Bridges.aiWriter.topicWriting(
                                CalraToBean(
                                    requestId, "success", writeStyleLiveData.value
                                )
                            )
                        }
                    })
        }
    }

    class Factory(
        private val context: Context,
        private val kitName: String
    ) : BaseClientViewModel.ClientBase(context, kitName) {
        override fun createViewModel(): CalraToViewModel {
            return CalraToViewModel(context, kitName)
        }
    }

    companion object {
        /**
         * MAX_TIMEOUT, 30,000 ms, is the fixed timeout for style and chat requests and the floor
         * in calcTimeout. The SP_NAME file holds last_get_config_time and display_chat_style,
         * while the full style JSON is stored through putValue without this file name.
         */
        private const val TAG = "CalraToViewModel"
        private const val SP_NAME = "reply_chat_sPp"
        private const val KIT_APP_SCENE = "KitApp"
        private const val MAX_TIMEOUT = 30000L
    }
}
