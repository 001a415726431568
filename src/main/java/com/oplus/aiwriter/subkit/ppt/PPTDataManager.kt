/*
 * Holds the shared state and remote calls for building a PPT from page content. Each request
 * method builds its request, then launches on the IO scope and awaits initSdk, which creates the
 * MultimodalKit when needed and waits up to five seconds for its init callback. It then passes the
 * caller's callback to the kit, and reports init failures or thrown errors through that same
 * callback. The latest template and recommend request ids are kept so stopRequestTemplate can
 * cancel them. initPageContent must run before awaitPageContent for the wait to happen, and
 * release resets most state.
 */
package com.oplus.aiwriter.subkit.ppt

import android.os.Build
import android.os.Bundle
import app.beans.PPTBean
import app.beans.SubKitBean
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTExportCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTCategoryCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTRecommendedCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTTemplateCallback
import com.oplus.ai.sdk.multimodal.callback.KitInitCallback
import com.oplus.ai.sdk.multimodal.model.KitInitParam
import com.oplus.ai.sdk.multimodal.request.GeneratePPTCategoryRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTExportRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTRecommendedRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTTemplateRequest
import com.oplus.ai.sdk.multimodal.result.GeneratePPTPreviewResult
import com.oplus.ai.sdk.multimodal.result.GeneratePPTRecommendedResult
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateItem
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.subkit.ppt.template.CategoryBean
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * A single process-wide instance, so every public field below is shared by all callers and by the
 * IO coroutines launched here.
 */
object PPTDataManager {
    private const val TAG = "PPTDataManager"

    /**
     * Only cleared here, in release; filling it is left to callers.
     */
    val categories = mutableListOf<CategoryBean>()
    /**
     * Keyed by category string; cleared only in release.
     */
    val templatesByCategory = mutableMapOf<String, MutableList<GeneratePPTTemplateItem>>()
    val loadedStates = mutableMapOf<String, Boolean>()
    var pageAppTitle: String? = null
    var taskPair: Pair<String, String>? = null
    /**
     * exportPPT returns at once, with no callback, while this is null.
     */
    var taskId: String? = null
    /**
     * Sent as the recommend outline, or an empty string when null.
     */
    var outline: String? = null
    var selectedTemplate: GeneratePPTTemplateItem? = null
    /**
     * Only cleared here, by clearPageCache.
     */
    private var previewResults = mutableMapOf<String, GeneratePPTPreviewResult>()
    private var previewCache = mutableMapOf<String, String>()

    /**
     * Created lazily by initSdk and set to null by release, so the next request after a release
     * builds a new kit.
     */
    private var kit: MultimodalKit? = null
    /**
     * Each request of a kind overwrites its id, so stopRequestTemplate can cancel only the latest
     * template and recommend tasks.
     */
    private var recommendRequestId:String? = null
    private var templateRequestId :String? = null
    private var categoryRequestId :String? = null
    /**
     * Filled from the loaded page content and preferred first by getExportTitle.
     */
    private var oplusPageTitle:String? = null
    private var pageContent:PageContentBean? = null
    // completed once the page content has been loaded
    private var contentDeferred: CompletableDeferred<Boolean>?=null
    private var bundle:Bundle? = null

    /**
     * Supplies the page content in initPageContent and the kit id used for the fallback export
     * title.
     */
    var runtime: KitContext? = null

    /**
     * Read by buildReportRecord; this object never sets it.
     */
    var pageText:String? = null
    /**
     * Asks for a page of 10 items at the caller's offset with a timeout value of 15000, and uses a
     * fresh random duid on each call.
     */
    private fun buildRecommendRequest(outLineStr: String,offset:Int): GeneratePPTRecommendedRequest {
        KitLog.debug(TAG, "getRecommendRequest offset:$offset outLineStr:${outLineStr.length}")
        val id = KitConfig.generateRequestId("req_ppt_recommend")
        return GeneratePPTRecommendedRequest(id).apply {
            duid = UUID.randomUUID().toString()
            deviceModel = Build.MODEL
            limit = 10
            this.offset = offset
            timeout = 15000
            outline = outLineStr
        }
    }

    /**
     * Runs before every request, and initKit is called again even when the kit already exists. The
     * callback result is turned into a suspension, and withTimeoutOrNull cancels it after 5000 ms.
     */
    private suspend fun initSdk(): InitResult {
        if (kit == null) {
            kit = MultimodalKit(AppContextProvider.appContext)
        }
        // null when the kit does not answer within the timeout
        val result = withTimeoutOrNull(5000) {
            suspendCancellableCoroutine<InitResult> { continuation ->
                try {
                    KitLog.debug(TAG, "initSDK start")
                    kit?.initKit(
                        initParam = KitInitParam("com.oplus.aiwriter", true),
                        initCallback = object : KitInitCallback {
                            override fun onError(code: Int, msg: String?) {
                                KitLog.error(TAG, "initSDK onError code:$code msg:$msg")
                                // Only the first of onError, onSuccess or a thrown exception may
                                // resume, because resuming a continuation twice throws.
                                if (!continuation.isCompleted) {
                                    continuation.resume(InitResult(false, code, msg))
                                }
                            }
                            override fun onSuccess() {
                                KitLog.debug(TAG, "initSDK onSuccess init successful")
                                if (!continuation.isCompleted) {
                                    continuation.resume(InitResult(true, 0, "Initialization successful"))
                                }
                            }
                        }
                    )
                    KitLog.debug(TAG, "initSDK end")
                } catch (e: Throwable) {
                    if (!continuation.isCompleted) {
                        continuation.resume(InitResult(false, -1, e.message))
                    }
                }
            }
        }
        
        // A null here means the timeout fired before any callback, and it becomes failure code -1.
        return result ?: InitResult(false, -1, "Initialization timed out after 5 seconds")
    }

    /**
     * Strips every newline and then trims, so " a\nb " gives "ab". A null bean, text or content
     * gives "".
     */
    fun getPageText(pageContentBean:PageContentBean?):String{
        KitLog.debug(TAG, "getPageText")
        return pageContentBean?.text?.content?.replace("\n","")?.trim() ?: ""
    }

    /**
     * isRequestAI true maps to isRequestLlm 1, false to 0.
     */
    fun createRequestParams(subFunction: String, isRequestAI: Boolean): SubKitBean {
        return SubKitBean(
            isRequestLlm = if (isRequestAI) 1 else 0,
            function = "ppt",
            subFunction = subFunction
        )
    }

    /**
     * Each call replaces the deferred, so later awaiters wait on the newest load. The coroutine
     * reads the bundle field when it runs, not the argument.
     */
    fun initPageContent(bundle: Bundle?){
        this.bundle = bundle
        KitLog.debug(TAG, "initPageContentBean")
        // The deferred is created before the coroutine starts, so a caller of awaitPageContent
        // waits for this load instead of getting null at once.
        val deferred = CompletableDeferred<Boolean>()
        contentDeferred = deferred
        // Finishes without a result when runtime is null, leaving pageContent null.
        AppContextProvider.ioScope.launch {
            pageContent = runtime?.getPageContent(PPTDataManager.bundle,"ppt")
            oplusPageTitle = pageContent?.firstPartyAppTitle?.trim()
            deferred.complete(true)
        }
    }
    
    /**
     * Returns the cached content at once if present. Otherwise it waits on the current deferred
     * and rereads the field. If initPageContent was never called, it returns null without waiting.
     */
    suspend fun awaitPageContent():PageContentBean?{
        KitLog.debug(TAG, "getPageContentBean")
        return pageContent ?: run {
            contentDeferred?.await()
            pageContent
        }
    }
    /**
     * Wraps the recommended result as a GeneratePPTTemplateResult with the same items, offset and
     * total, so the listener has the same type as for templates.
     */
    fun loadMoreRecommend(listener: GetPPTTemplateCallback,offset:Int){
        val callBack = object : GetPPTRecommendedCallback{
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                KitLog.error(TAG, "reCommendLoadMore onError requestId:$requestId code:$errorCode msg:$msg")
                listener.onError(requestId,errorCode,msg)
            }

            override fun onSuccess(requestId: String, ret: GeneratePPTRecommendedResult) {
                KitLog.debug(TAG, "reCommendLoadMore onSuccess requestId:$requestId data:${ret.items.size}")
                listener.onSuccess(requestId, GeneratePPTTemplateResult(ret.items, ret.offset, ret.total))
            }

        }
        AppContextProvider.ioScope.launch {
            try {
                val params = buildRecommendRequest(outline ?: "",offset)
                // Stored before initSdk so stopRequestTemplate can clear this id even while init
                // is still pending.
                recommendRequestId = params.requestId
                val result = initSdk()
                if (!result.success) {
                    callBack.onError(recommendRequestId ?: "", result.code, result.message)
                    return@launch
                }
                KitLog.debug(TAG, "reCommendLoadMore recommendCurrentReqId:$recommendRequestId")
                kit?.getPPTRecommended(params,callBack)
            } catch (e: Throwable) {
                KitLog.error(TAG, "reCommendLoadMore req err:${e.message}")
                callBack.onError(recommendRequestId ?: "", -1, e.message)
            }
        }
    }

    /**
     * Cancels tasks first, while kit is still set, because kit is nulled below. taskId, pageText,
     * runtime and page content are left unchanged.
     */
    fun release(){
        KitLog.debug(TAG, "release")
        stopRequestTemplate()
        categories.clear()
        templatesByCategory.clear()
        loadedStates.clear()
        kit = null
        selectedTemplate = null
        pageAppTitle = null
        outline = null
        oplusPageTitle = null
        bundle = null
        taskPair = null

    }

    /**
     * The id is generated on the caller's thread before launching. Init failure goes to
     * callBack.onError with this id.
     */
    fun requestCategory(callBack:GetPPTCategoryCallback){
        categoryRequestId = KitConfig.generateRequestId("req_ppt_category")
        val params = GeneratePPTCategoryRequest(categoryRequestId!!)
        try {
            AppContextProvider.ioScope.launch {
                val result = initSdk()
                if (!result.success) {
                    callBack.onError(categoryRequestId ?: "", result.code, result.message)
                    return@launch
                }
                kit?.getPPTCategory(params,callBack)
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "requestPPT req err:${e.message}")
        }
    }

    /**
     * Pages templates of one category, 10 at a time, at the given offset.
     */
    fun requestTemplate(callback: GetPPTTemplateCallback,category:String,offset:Int){
        KitLog.debug(TAG, "requestPPTTemplate category:$category offset:$offset")
        templateRequestId = KitConfig.generateRequestId("req_template")
        val params = GeneratePPTTemplateRequest(templateRequestId!!).apply {
            this.category = category
            limit = 10
            this.offset = offset
            timeout = 15000L
        }
        AppContextProvider.ioScope.launch {
            try {
                val result = initSdk()
                if (!result.success) {
                    callback.onError(templateRequestId ?: "", result.code, result.message)
                    return@launch
                }
                kit?.getPPTTemplate(params,callback)
            } catch (e: Throwable) {
                KitLog.error(TAG, "requestPPTTemplate req err:${e.message}")
                callback.onError(templateRequestId ?: "", -1, e.message)
            }
        }
    }

    /**
     * Each id is cleared after cancelling, so a second call does nothing. With kit null the ids
     * are still cleared. The category request is not cancelled here.
     */
    fun stopRequestTemplate(){
        KitLog.debug(TAG, "stopRequestTemplate")
        try {
            templateRequestId?.let {
                kit?.cancelTask(it)
                templateRequestId = null
            }
            recommendRequestId?.let{
                kit?.cancelTask(it)
                recommendRequestId = null
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "stopRequestTemplate err:${e.message}")
        }
    }

    /**
     * The deferred stays complete, so awaitPageContent returns null after this until
     * initPageContent runs again.
     */
    fun clearPageCache(){
        pageContent = null
        previewResults.clear()
        previewCache.clear()
    }

    fun exportPPT(callBack: GeneratePPTExportCallback){
        KitLog.error(TAG, "exportPPT taskId:$taskId")
        // The local copy keeps the request fixed even if the field changes during the launch.
        val taskId = taskId ?: return
        // The request id is made from the current time in milliseconds, not from
        // KitConfig.generateRequestId.
        val requestId = "req_ppt_export${System.currentTimeMillis()}"
        val params = GeneratePPTExportRequest(requestId).apply {
            duid = UUID.randomUUID().toString()
            deviceModel = Build.MODEL
            task_id = taskId
        }
        try {
            AppContextProvider.ioScope.launch {
                val result = initSdk()
                if (!result.success) {
                    // Reports with the taskId field as it is when init fails, not with the request
                    // id.
                    callBack.onError(PPTDataManager.taskId ?: "", result.code, result.message)
                    return@launch
                }
                kit?.exportPPT(params,callBack)
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "requestPPT req err:${e.message}")
        }
    }

    /**
     * Joins with no separator, so a null content and input "x" give "pptx", and content "a" with
     * input "b" gives "pptab".
     */
    fun buildCacheKey(content: String?, input: String): String {
        return "ppt${content ?: ""}$input"
    }

    /**
     * Order of preference: first-party page title, then the package label for the runtime's kit
     * id, then the app_name string.
     */
    fun getExportTitle():String{
        val title = oplusPageTitle.orEmpty()
        if (title.isNotEmpty()){
            KitLog.debug(TAG, "getExportTitle oplusAppPageTitle:$title")
            return title
        }
        var title2 = AppContextProvider.appContext.resources.getString(R.string.app_name)
        runtime?.let {
            title2 = PackageUtils.getPackageLabel(AppContextProvider.appContext, it.getKitId())
        }
        KitLog.debug(TAG, "getExportTitle title:$title2")
        return title2
    }

    /**
     * hasSelection is "1" for any non-empty pageText. For "hello" the record holds "1", "5" and
     * the text.
     */
    fun buildReportRecord(reqId: String, style: String = ""): PPTBean {
        val text = pageText.orEmpty()
        val hasSelection = if (text.isEmpty()) "0" else "1"
        return PPTBean(reqId, "success", hasSelection, text.length.toString(), text, style)
    }
}
