/*
 * Runs the PPT generation flow: `startGenerate` keeps the page content and streams an outline from
 * the multimodal client, and the outline callbacks feed the base class's start, finish, stop and
 * error handlers. When the outline stream sends toast code 600008, its content is sent out as a
 * preview request. Preview results are cached in memory under an outline cache key, and
 * `outlineKeyMap` links, in both directions, the key of the streamed outline and the key of the
 * text later saved as cache. `lastOutlineKey` decides whether a late preview result is still
 * current, and `previewRequestInProgress` lets only one preview request run at a time. Results
 * reach the UI through the two LiveData fields.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.bridge.Bridges
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.GetPPTOutlineCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTOutlineMessageData
import com.oplus.ai.sdk.multimodal.callback.GetPPTPreviewCallback
import com.oplus.ai.sdk.multimodal.request.GeneratePPTOutlineRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTPreviewRequest
import com.oplus.ai.sdk.multimodal.result.GeneratePPTPreviewResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultPublisher
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultReceiver
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.ppt.GeneratedPptCache
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.runtimeinterface.utils.CacheKeyUtils
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import java.util.UUID
import kotlinx.coroutines.launch

// 负责PPT功能的总体生成流程
class PPTOutlineGenerateViewModel(context: Context) : BaseClientViewModel<MultimodalKit>(
    context,
    "ppt"
) {

    /**
     * Builds this view model under the kit name "ppt", the same name the view model passes to its
     * base class.
     */
    class Factory(private val context: Context) :
        BaseClientViewModel.ClientBase(context, "ppt") {
        override fun createViewModel(): BaseClientViewModel<*> {
            return PPTOutlineGenerateViewModel(context)
        }
    }

    // 待关联的大纲文本，保存缓存时用来建立key映射
    private var pendingOutline: String? = null

    // 失败的时候记录下来，点击重试
    var outlineForRetry: String? = null
        /**
         * The setter is private, but the nested `PreviewCallback` still assigns this field: it
         * clears it on success and sets it on a current error.
         */
        private set

    /**
     * Set by `startGenerate` before `requestOutline` reads it; while it is null, the outline
     * request is built with a content array.
     */
    private var pageContent: PageContentBean? = null
    /**
     * Created at most once per registration cycle; later calls to `registerResultReceiver` reuse
     * it and only swap `resultCallback`.
     */
    private var activityCallback: ActivityResultReceiver? = null
    /**
     * Read on each receive, so the single registered receiver always forwards to the most recently
     * given lambda.
     */
    private var resultCallback: ((Bundle) -> Unit)? = null

    /**
     * Key of the outline whose preview is shown now. It is null while a fresh preview request
     * runs, and then any result counts as current.
     */
    private var lastOutlineKey: String? = null

    //outline对应的Preview结果内存缓存,没有持久化，key：outlineKey
    private var previewResultCache = mutableMapOf<String, GeneratePPTPreviewResult>()
    /**
     * Cleared at the start of each preview request and when cached text is loaded, then set from a
     * cache hit or a current success.
     */
    var previewResult: GeneratePPTPreviewResult? = null
    /**
     * Holds both directions of each pair, so a lookup works from either key without knowing which
     * side it started on.
     */
    private var outlineKeyMap = mutableMapOf<String, String>()
    /**
     * Set on entry to `requestPPTPreview` and cleared on every exit path and in both callback
     * results.
     */
    var previewRequestInProgress: Boolean = false
        private set

    /**
     * Updated with `postValue`, because callbacks and the preview launch can run off the main
     * thread.
     */
    val toastLiveData = MutableLiveData<String>()
    val previewLiveData = MutableLiveData<PPTPreviewResultBean>()

    /**
     * Starts as STARTED and changes only through `updateGenerateState`.
     */
    private var generateState2: GenerateState = GenerateState.STARTED

    /**
     * True for CACHE, ERROR, STOPPED and FINISHED; STARTED, and any other state, reads as
     * unfinished.
     */
    val isGenerateFinished: Boolean
        get() = when (generateState2) {
            GenerateState.CACHE, GenerateState.ERROR, GenerateState.STOPPED, GenerateState.FINISHED -> true
            else -> false
        }

    fun updateGenerateState(status: GenerateState) {
        generateState2 = status
    }

    /**
     * Pairs the pending streamed outline with the saved cache key. For example, pending text A and
     * saved text B give kA=keyOf(A) and kB=keyOf(B), and the map stores kA→kB and kB→kA.
     * `pendingOutline` is then cleared so the pairing happens only once.
     */
    private fun cachePreviewOutline(outlineCacheKey: String) {
        pendingOutline?.let {
            KitLog.debug(ViewModel, "cachePreViewOutline")
            val tempKey = CacheKeyUtils.keyOf(it)
            outlineKeyMap[tempKey] = outlineCacheKey
            outlineKeyMap[outlineCacheKey] = tempKey
            pendingOutline = null
        }
    }

    /**
     * Tries the direct key first and then the linked key. On a hit it also sets `previewResult`, a
     * side effect that callers rely on; on a miss it returns an empty list and leaves
     * `previewResult` unchanged.
     */
    private fun getCachedPreviewList(outLineCacheKey: String): List<String> {
        val mapTemplateResult = previewResultCache[outLineCacheKey]
        mapTemplateResult?.let {
            previewResult = it
            KitLog.debug(ViewModel, "getCachePreViewList key has cache preViewTemplateId:"+it.template_id)
            return it.previews
        }
        // Covers the case where the preview was fetched under the streamed outline's key but is
        // now looked up by the saved text's key, or the other way round.
        val sameKeyStr = outlineKeyMap[outLineCacheKey]
        if (sameKeyStr?.isNotEmpty() == true) {
            val sameKeyItem = previewResultCache[sameKeyStr]
            sameKeyItem?.let {
                previewResult = it
                KitLog.debug(
                    ViewModel,
                    "getCachePreViewList has sameKeyItem preViewTemplateId:"+it.template_id
                )
                return it.previews
            }
        }
        KitLog.warn(ViewModel, "getCachePreViewList no cache")
        return emptyList()
    }
    /**
     * The topic always comes from `PPTDataManager.pageText`, or an empty string when that is null.
     */
    private fun buildOutlineRequest(pageContent: PageContentBean?): GeneratePPTOutlineRequest {
        val reqOutLine = GeneratePPTOutlineRequest(startRequest("req_outline"))
        reqOutLine.duid = UUID.randomUUID().toString()
        reqOutLine.deviceModel = Build.MODEL
        val pptDataManager = PPTDataManager
        reqOutLine.topic = pptDataManager.pageText ?: ""
        // `!= true` sends a null text or a null flag down the content branch, so only a confirmed
        // URI is sent as `pdfUrl`.
        if (pageContent?.text?.isUri != true) {
            reqOutLine.content = listOf(pptDataManager.getPageText(pageContent)).toTypedArray()
        } else {
            reqOutLine.pdfUrl = pptDataManager.getPageText(pageContent)
        }
        reqOutLine.timeout = 15000L
        return reqOutLine
    }

    /**
     * @param key  outlineCacheKey or accept return key
     */
    private fun isCurrentPreviewKey(key: String):Boolean {
        // If no key is recorded, every result is current. Otherwise the key must equal
        // `lastOutlineKey` or be its linked key; for example, `lastOutlineKey` kB accepts kB
        // itself and kA when kB→kA is stored.
        lastOutlineKey?.let {
            if (key == it) return true
            //it为接受缓存key，并且outlineKeyMap,存了entry(it,key),认为是正确key
            if (outlineKeyMap[it] == key) return true
            return false
        }
        // 没有记录当前key时，结果都视为当前的
        return true
    }

    private fun requestOutline() {
        // Resets the preview guard and retry state, so a preview from the new outline is not
        // blocked by a flag left over from an earlier request.
        previewRequestInProgress = false
        PPTDataManager.outline = null
        outlineForRetry = null
        pendingOutline = null

        val pptDataManager = PPTDataManager
        val topicText = pptDataManager.pageText
        val text = pageContent?.text?.content
        KitLog.debug(ViewModel, "requestOutLine topicText:${topicText?.length} text:${text?.length}")

        val reqOutLine = buildOutlineRequest(pageContent)
        // The report record is built with the local request id and is given the callback's id
        // before it is sent on finish or stop.
        val pptBean = pptDataManager.buildReportRecord(reqOutLine.requestId)
        val callBack = object : GetPPTOutlineCallback {
            override fun onDataAvailable(requestId: String, content: GetPPTOutlineMessageData) {
                KitLog.debug(ViewModel, "requestOutLine onDataAvailable requestId:$requestId data:${content.content.length}")
                handleGenerateData(content.content)
            }

            override fun onError(requestId: String, errorCode: Int, errStr: String) {
                KitLog.error(ViewModel, "requestOutLine onError requestId:$requestId errorCode:$errorCode errStr:$errStr")
                // This code only posts the unsupported-language toast and never reaches
                // `handleGenerateError`.
                if (errorCode == 600007) {
                    toastLiveData.postValue(appContext.resources.getString(R.string.contains_unsupported_language))
                } else {
                    var errCode = errorCode
                    // Code 600001 is passed to `handleGenerateError` as 100003, and every other
                    // code is passed unchanged.
                    if (errCode == 600001) {
                        errCode = 100003
                    }
                    handleGenerateError(errCode, errStr)
                }
            }

            override fun onFinished(requestId: String, reason: String) {
                KitLog.debug(ViewModel, "requestOutLine onFinished requestId:$requestId reason:$reason")
                //大纲结束
                pptBean.requestId = requestId
                // Generation is marked finished before the report record is sent.
                handleFinishGenerate()
                Bridges.aiWriter.ppt(pptBean)
            }

            override fun onStart(requestId: String) {
                KitLog.debug(ViewModel, "requestOutLine onStart requestId:$requestId")
                //生成开始
                handleStartGenerate()
            }

            override fun onStop(requestId: String) {
                KitLog.debug(ViewModel, "requestOutLine onStop requestId:$requestId")
                // On stop, the report record is sent before the stop handler runs, the reverse of
                // the finish order.
                pptBean.requestId = requestId
                Bridges.aiWriter.ppt(pptBean)
                handleStopGenerate(requestId)
            }

            override fun onToast(code: Int, content: GetPPTOutlineMessageData) {
                KitLog.debug(ViewModel, "onToast code:$code content:${content.content.length}")
                when (code) {
                    600007 -> { // 不支持其他语言
                        toastLiveData.postValue(appContext.resources.getString(R.string.contains_unsupported_language))
                    }

                    // The toast content is the outline text. It is kept as `pendingOutline` so
                    // that `onCacheSaved` can link its key, and it is previewed with no key, so
                    // the callback computes keyOf(text).
                    600008 -> {
                        val key = content.content
                        pendingOutline = key
                        // 发起PPT预览图
                        requestPPTPreview(key)
                    }
                }
            }
        }
        // A failure to start the request is logged and reported through the callback's onError.
        try {
            KitLog.debug(ViewModel,"requestOutLine start")
            clientManager.client.getPPTOutline(reqOutLine, callBack)
        } catch (t: Throwable) {
            KitLog.error(ViewModel,"requestOutLine req err:" + t.message)
            callBack.onError(reqOutLine.requestId, -1, t.message.orEmpty())
        }
    }

    /**
     * When cached outline text is loaded, posts whatever previews are cached for it at once
     * (possibly an empty list) and requests new ones only if none exist.
     */
    override fun onCacheTextReady(cacheText: String) {
        super.onCacheTextReady(cacheText)
        KitLog.debug(ViewModel, "onCacheDataLoaded")
        // Cleared first so that a template from an earlier outline does not survive when this
        // outline has no cached preview.
        previewResult = null
        val lastOutlineCacheKey = CacheKeyUtils.keyOf(cacheText)
        val lastTemplateList = getCachedPreviewList(lastOutlineCacheKey)
        previewLiveData.postValue(PPTPreviewResultBean(null, 0, lastTemplateList))
        // 没有缓存的预览图时重新请求
        if (lastTemplateList.isEmpty()) {
            requestPPTPreview(cacheText, lastOutlineCacheKey)
        }
        // Set after `requestPPTPreview`, which clears this field, so that the result is then
        // matched against this outline. If a request was already running and returned early, its
        // result is judged against this key too.
        lastOutlineKey = lastOutlineCacheKey
    }

    override fun onCacheSaved(cacheKey: String, cacheText: String) {
        super.onCacheSaved(cacheKey, cacheText)
        // Records the generated cache key together with the current page text, or an empty string
        // when that is null.
        GeneratedPptCache.save(AppContextProvider.appContext, GeneratedPptCache.GeneratedCacheData(cacheKey, PPTDataManager.pageText ?: ""))
        //缓存 outline
        val pageOutlineSource = cacheText
        val pageOutlineCacheKey = CacheKeyUtils.keyOf(pageOutlineSource)
        // The link is made before the lookup so that a preview already fetched under the streamed
        // outline's key is found by the saved text's key.
        cachePreviewOutline(pageOutlineCacheKey)
        val templateList = getCachedPreviewList(pageOutlineCacheKey)
        val notHasTemplate = templateList.isEmpty()
        KitLog.debug(
            ViewModel,
            "onSavedCache outLineKey:$pageOutlineCacheKey notHasTemplate:$notHasTemplate"
        )
        previewLiveData.postValue(PPTPreviewResultBean(null, 0, templateList))
        if (notHasTemplate) {
            requestPPTPreview(pageOutlineSource, pageOutlineCacheKey)
        }
        // Same ordering as in `onCacheTextReady`: set after any request so that the new result
        // counts as current.
        lastOutlineKey = pageOutlineCacheKey
    }

    override fun getDefaultPanel(): PanelIns {
        return PanelIns.BACK
    }

    /**
     * Each call replaces the forwarding target, but the receiver is registered with
     * `ActivityResultPublisher` only once until `unregisterResultReceiver` runs.
     */
    fun registerResultReceiver(callback: (Bundle) -> Unit) {
        resultCallback = callback
        if (activityCallback != null) {
            return
        }
        activityCallback = object : ActivityResultReceiver {
            override fun getReceiverName(): String = "ppt"

            override fun onReceive(bundle: Bundle) {
                KitLog.debug(ViewModel, "onReceiveResult")
                resultCallback?.invoke(bundle)
            }
        }
        ActivityResultPublisher.register(activityCallback!!)
    }

    /**
     * Does nothing when no receiver is registered; `resultCallback` is kept and only used again
     * after a new registration.
     */
    fun unregisterResultReceiver() {
        if (activityCallback != null) {
            ActivityResultPublisher.unregister(activityCallback!!)
            activityCallback = null
        }
    }

    /**
     * Sends an error report only when a current request id exists.
     */
    override fun onGenerateError(errorCode: String) {
        currentRequestId?.let {
            Bridges.aiWriter.ppt(PPTDataManager.buildReportRecord(it, errorCode))
        }
    }

    /**
     * The cache source combines the page text content with `pageText`, so the same text under a
     * different topic gives a different source.
     */
    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
        return PPTDataManager.buildCacheKey(pageContent.text?.content,PPTDataManager.pageText?:"")
    }

    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        KitLog.debug(ViewModel, "startGenerate")
        this.pageContent = pageContent
        val size = pageContent.text?.content?.length ?: 0
        // Over 30000 characters only posts a toast; the outline request is still sent.
        if (size > 30000) {
            toastLiveData.postValue(AppContextProvider.appContext.resources.getString(R.string.intercept_words))
        }
        requestOutline()
    }

    override fun createClientManager(): ClientManager<MultimodalKit> {
        return MultimodalClientManager(appContext, kitName)
    }


    /**
     * @param outLineStrKey 大纲的缓存key，为空时由outLineStr计算
     */
    fun requestPPTPreview(outLineStr: String, outLineStrKey: String?=null, retry:Boolean = false) {
        // A retry clears the in-progress guard so that it cannot be blocked, and re-arms
        // `pendingOutline` for key linking on the next save.
        if (retry) {
            previewRequestInProgress = false
            pendingOutline = outLineStr
        }

        KitLog.debug(ViewModel,"requestPPTPreView pptPreviewReqInProgress:$previewRequestInProgress outlineStr:${outLineStr.length}")

        if (previewRequestInProgress) return
        previewResult = null
        // A fresh request has no current key, so its result is accepted unless a caller sets
        // `lastOutlineKey` afterwards.
        lastOutlineKey = null
        previewRequestInProgress = true
        // 先判断NetworkConnected
        val isConnected = NetworkMonitor.checkConnected()
        if (!isConnected) {
            KitLog.error(ViewModel,"requestPPTPreView net err return")
            previewRequestInProgress = false
            outlineForRetry = outLineStr
            previewLiveData.postValue(PPTPreviewResultBean(null, -1, null))
            return
        }

        val reqPreView = GeneratePPTPreviewRequest(KitConfig.generateRequestId("req_ppt_preview"))
        reqPreView.duid = UUID.randomUUID().toString()
        reqPreView.deviceModel = Build.MODEL
        reqPreView.outline = outLineStr

        val callBack = PreviewCallback(outLineStrKey, outLineStr,this)
        // The client call and its readiness check run on `ioScope`, so callbacks arrive off the
        // main thread.
        AppContextProvider.ioScope.launch {
            try {
                // init err
                if (this@PPTOutlineGenerateViewModel.isClientReady() != true) {
                    previewRequestInProgress = false
                    callBack.onError(reqPreView.requestId, -1, "sdk init err")
                    return@launch
                }
                KitLog.debug(ViewModel,"requestPPTPreView requestId:" + reqPreView.requestId)
                clientManager.client.getPPTPreview(reqPreView, callBack)
            } catch (t: Throwable) {
                // A thrown exception is reported through the callback's onError, as an init
                // failure is.
                previewRequestInProgress = false
                KitLog.error(
                    ViewModel,"requestPPTPreView req err:" + t.message
                )
                callBack.onError(reqPreView.requestId, -1, t.message)
            }
        }
    }
    /**
     * Carries the outline and its optional key. When the key is null, both results derive it from
     * the outline text, matching how the cache lookups compute keys.
     */
    class PreviewCallback(
        private val key: String?,
        private val outline: String,
        private val model: PPTOutlineGenerateViewModel
        ): GetPPTPreviewCallback {

        override fun onSuccess(requestId: String, ret: GeneratePPTPreviewResult) {
            val outLineKeyTemp = key ?: CacheKeyUtils.keyOf(outline)
            val isCurrentKey = model.isCurrentPreviewKey(outLineKeyTemp)
            KitLog.debug(
                ViewModel,
                "requestPPTPreView onSuccess onSuccess requestId:$requestId isCurrentKey:$isCurrentKey data:${ret.previews.size}"
            )
            model.outlineForRetry = null
            model.previewRequestInProgress = false
            // The result is cached even when it is no longer current, so a later lookup of that
            // outline finds it without a new request.
            model.previewResultCache[outLineKeyTemp] = ret
            // Only a current result replaces `previewResult` and reaches the UI.
            if (isCurrentKey) {
                model.previewResult = ret
                model.previewLiveData.postValue(
                    PPTPreviewResultBean(
                        requestId,
                        0,
                        ret.previews
                    )
                )
            }
        }

        /**
         * Always releases the guard; only a current failure sets the retry outline and posts the
         * error code with a null list.
         */
        override fun onError(requestId: String, errorCode: Int, msg: String?) {
            val outLineKeyTemp = key ?: CacheKeyUtils.keyOf(outline)
            val isCurrentKey = model.isCurrentPreviewKey(outLineKeyTemp)
            KitLog.error(
                ViewModel,
                "requestPPTPreView onError requestId:$requestId isCurrentKey:$isCurrentKey errorCode:$errorCode msg:$msg"
            )
            model.previewRequestInProgress = false
            if (isCurrentKey) {
                model.outlineForRetry = outline
                model.previewLiveData.postValue(
                    PPTPreviewResultBean(
                        requestId,
                        errorCode,
                        null
                    )
                )
            }
        }
    }

    /**
     * Used as the log tag in every `KitLog` call in this class.
     */
    companion object {
        private const val ViewModel = "PPTOutlineGenerateViewModel"
    }
}
