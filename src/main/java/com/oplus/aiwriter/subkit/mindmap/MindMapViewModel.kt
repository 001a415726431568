/*
 * Drives one mind-map generation through the unified summary SDK client. startGenerate checks
 * length and page limits, builds a text, document or notes request, and registers a callback that
 * feeds streamed Markdown into the base class and reports success, errors and timeouts to
 * Bridges.aiWriter as MindMapBean results. buildCacheSource resets isFinished, records
 * documentStatus and derives its key from the same text-or-json choice that buildRequest makes.
 * cloudFileId arrives through onCloudState, and nodes is set from outside; traceOrigin sends both
 * to the client and stores the returned leafChunks.
 */
package com.oplus.aiwriter.subkit.mindmap

import android.content.Context
import android.os.Bundle
import app.beans.MindMapBean
import app.bridge.Bridges
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.subkit.mindmap.manager.MindMapKitManager
import com.oplus.aiwriter.subkit.mindmap.manager.SummaryClientManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.unified.summary.sdk.UnifiedSummaryKit
import com.oplus.unified.summary.sdk.callback.ISummaryCallback
import com.oplus.unified.summary.sdk.callback.ITraceCallback
import com.oplus.unified.summary.sdk.mindmap.MindMapRequest
import com.oplus.unified.summary.sdk.mindmap.MindMapTraceRequest

/**
 * 生成思维导图结果ViewModel
 */
class MindMapViewModel(
    ctx: Context,
    kitName: String,
) : BaseClientViewModel<UnifiedSummaryKit>(
        ctx = ctx,
        kitName = kitName,
    ) {

    /**
     * Leaf paths of the drawn map, set from outside; traceOrigin sends them, or an empty list
     * while this is null.
     */
    var nodes: List<List<String>>? = null
    /**
     * Filled only by onCloudState when the state is 2 and a fileId is given; until then it stays
     * empty, and traceOrigin sends whatever it holds.
     */
    private var cloudFileId: String = ""
    /**
     * Written only by traceOrigin's success callback, so it stays null until a trace succeeds and
     * keeps its old value when a trace fails.
     */
    var leafChunks:List<String>? = null
    /**
     * 是否已经停止
     */
    @Volatile
    var isFinished: Boolean = false
        /**
         * Set true by handleFinished and reset to false by buildCacheSource.
         */
        private set
    /**
     * 文档状态
     */
    var documentStatus: String = ""
        /**
         * Taken from the page in buildCacheSource, defaulting to "normal" when the page gives
         * none.
         */
        private set

    /**
     * Exactly one branch runs, and each branch calls startRequest(kitName) once, so every build
     * gets one session id. Examples: text "abc" with isUri false gives a text request; isUri true
     * gives a document request with ".pdf" added to the title; empty text gives a notes request
     * from documentJson.
     */
    private fun buildRequest(pageContent: PageContentBean): MindMapRequest {
        val fileName = MindMapKitManager.buildPageTitle(appContext, pageContent)
        KitLog.debug(TAG, "getMindMapRequest: fileName=$fileName")
        // Empty or absent text means the request is built from documentJson; checkContentLimit
        // refuses a page with neither unless its count field passes.
        return if (pageContent.text?.content.isNullOrEmpty()) {
            KitLog.debug(TAG, "pageContent: json")
            MindMapRequest.createMindMapRequest(
                sessionId = startRequest(kitName),
                timeout = timeoutMillis,
                content = pageContent.documentJson!!,
                fileName = fileName,
                contentType = "notes",
            )
        } else {
            KitLog.debug(TAG, "pageContent: text or uri")
            if (pageContent.text?.isUri == true) {
                MindMapRequest.createDocRequest(
                    sessionId = startRequest(kitName),
                    timeout = timeoutMillis,
                    content = pageContent.text?.content!!,
                    fileName = "$fileName.pdf",
                )
            } else {
                MindMapRequest.createTextRequest(
                    sessionId = startRequest(kitName),
                    timeout = timeoutMillis,
                    content = pageContent.text?.content!!,
                    fileName = fileName,
                )
            }
        }
    }

    /**
     *  校验内容长度与文档页数，返回错误码，0表示校验通过
     */
    private fun checkContentLimit(pageContent: PageContentBean): Int {
        val pageCount = pageContent.textCount
        val isUri = pageContent.text?.isUri == true
        val textContent = pageContent.text?.content
        val documentJson = pageContent.documentJson.orEmpty()
        var errorCode = 0

        // Page limits apply only to uri content. More than 200 pages gives -1000032, 31 to 200
        // pages gives -1000033, and a null or non-positive page count skips this check.
        if (isUri) {
            val totalPage = pageContent.documentPageCount
            if (totalPage != null && totalPage > 0) {
                if (totalPage > 200) { // 大于最大页数阈值
                    errorCode = -1000032
                } else if (totalPage > 30) {
                    errorCode = -1000033
                }
            }
        }

        // The length checks below run after the page check and can overwrite its code. For
        // example, a 50-page uri with textCount 80 ends as -1000031, not -1000033. A non-zero
        // textCount wins over measuring the text or json.
        if (pageCount != null && pageCount != 0) {
            if (pageCount < 100) {
                errorCode = -1000031
            }
            if (pageCount > 120000) {
                errorCode = -1000032
            }
        } else if (!isUri && !textContent.isNullOrEmpty()) {
            if (textContent.length < 100) {
                errorCode = -1000031
            }
            if (textContent.length > 120000) {
                errorCode = -1000032
            }
        } else if (!isUri || documentJson.isNotEmpty()) {
            if (documentJson.length < 100) {
                errorCode = -1000031
            }
            if (documentJson.length > 120000) {
                errorCode = -1000032
            }
        }

        // Stays 0 only when no branch set a code.
        return errorCode
    }

    fun traceOrigin() {
        // If currentRequestId is null, string concatenation gives the session id
        // "null_TraceRequest".
        val request = MindMapTraceRequest(
            fileId =cloudFileId,
            leafs = nodes ?: emptyList<List<String>>(),
            sessionId = currentRequestId + "_TraceRequest",
            timeout = timeoutMillis,
            params =null
        )
        val traceCallback = object : ITraceCallback{
            override fun onSuccess(sessionId: String, fileId: String, leafChunks: List<String>, extras: Map<String, Any?>?) {
                KitLog.info(TAG, "traceSuccess: data = $leafChunks")
                this@MindMapViewModel.leafChunks = leafChunks
            }

            // A failed trace is only logged, and leafChunks keeps its previous value.
            override fun onError(sessionId: String, errorCode: Int, errorMsg: String?) {
                KitLog.error(TAG,"traceError: errorCode = $errorCode, msg = $errorMsg")
            }

        }
        // Throws if the client is null, so tracing needs a connected client.
        clientManager.client!!.traceOriginLocation(request,traceCallback)
    }

    override fun onTimeOut() {
        // This reports an "out_time" result for the current request, or an empty id if none,
        // before the base handles the timeout.
        val bean = MindMapBean(currentRequestId ?: "", "out_time")
        Bridges.aiWriter.mindMap(bean)
        super.onTimeOut()
    }

    override fun createClientManager(): ClientManager<UnifiedSummaryKit> {
        return SummaryClientManager(context = appContext, kitName = kitName)
    }

    override fun onGenerateError(errorCode: String) {
        // Reports only when a request is current; with no request id, nothing is sent to the
        // bridge.
        currentRequestId?.also {
            val bean = MindMapBean(it, errorCode)
            Bridges.aiWriter.mindMap(bean)
        }
    }

    override fun buildCacheSource(
        pageContent: PageContentBean,
        customSdkArgs: Bundle?,
    ): String {
        isFinished = false
        // 文档状态
        this@MindMapViewModel.documentStatus = pageContent.documentStatus ?: "normal"
        // The key is "mindMap" plus the full text, or plus documentJson when the text is empty; a
        // null documentJson is concatenated as "null". Pages with the same content share a key
        // whatever their isUri or documentStatus.
        val cacheKey = if (pageContent.text?.content.isNullOrEmpty()) {
            "mindMap" + pageContent.documentJson
        } else {
            "mindMap" + pageContent.text?.content
        }
        KitLog.debug(TAG, "cache key=${TextFormatUtils.abbreviate(cacheKey)}")
        return cacheKey
    }

    override fun startGenerate(
        pageContent: PageContentBean,
        customSdkArgs: Bundle?,
    ) {
        KitLog.debug(TAG, "startGenerate")
        // Limits are checked before recordGenerateStart, so a rejected page reports its error and
        // never starts a request or session.
        val errorCode = checkContentLimit(pageContent)
        if (errorCode != 0) {
            handleGenerateError(errorCode)
            return
        }

        recordGenerateStart()

        val request = buildRequest(pageContent)
        val callback = object : ISummaryCallback {
            override fun onDataAvailable(
                sessionId: String,
                jsonResult: String,
                extras: Map<String, Any?>?,
            ) {
                KitLog.debug(TAG, "MindMap onDataAvailable, ${TextFormatUtils.abbreviate(jsonResult)}")
                // Display time is recorded only for the first chunk, while the base still holds no
                // generated text.
                if (getGeneratedText().isEmpty()) {
                    this@MindMapViewModel.recordDisplayTime()
                }
                this@MindMapViewModel.handleDataUpdate(jsonResult)
            }

            override fun onFinished(sessionId: String, jsonResult: String, extras: Map<String, Any?>?) {
                KitLog.debug(TAG, "MindMap onFinished: ${TextFormatUtils.abbreviate(jsonResult)}")
                val bean = MindMapBean(sessionId, "success")
                Bridges.aiWriter.mindMap(bean)
                // The base finishes with the text accumulated so far, not the jsonResult of this
                // callback.
                this@MindMapViewModel.handleFinished()
            }

            override fun onError(sessionId: String, errorCode: Int, errorMsg: String?) {
                KitLog.debug(TAG, "MindMap onError， errorCode: $errorCode, errorMsg: $errorMsg")
                val bean = MindMapBean(sessionId, errorCode.toString())
                Bridges.aiWriter.mindMap(bean)
                this@MindMapViewModel.handleGenerateError(errorCode)
            }

            override fun onStop(sessionId: String, extras: Map<String, Any?>?) {
                KitLog.debug(TAG, "MindMap onStop")
                this@MindMapViewModel.handleStopGenerate(sessionId)
            }

            override fun onStart(sessionId: String?, extras: Map<String, Any?>?) {
                KitLog.debug(TAG, "MindMap onStart")
                // onStart and onUploading both move the view model into the started state.
                this@MindMapViewModel.handleStartGenerate()
            }

            override fun onUploading(sessionId: String, extras: Map<String, Any?>?) {
                KitLog.debug(TAG, "MindMap onUploading")
                // 上传阶段同样更新为开始状态
                this@MindMapViewModel.handleStartGenerate()
            }

            override fun onCloudState(
                sessionId: String,
                state: Int,
                fileId: String?,
                extras: Map<String, Any?>?,
            ) {
                KitLog.debug(TAG, "MindMap onCloudState")
                // Only state 2 with a non-null fileId updates cloudFileId; other states leave it
                // untouched.
                if (state == 2 && fileId != null) {
                    this@MindMapViewModel.cloudFileId = fileId
                }
            }
        }
        // 调用思维导图接口
        (clientManager.client!!).getSummary(request, callback)
    }

    /**
     * A streamed piece of the map's Markdown: appended to the text the map is drawn from.
     */
    private fun handleDataUpdate(markdown: String) {
        handleGenerateData(markdown)
    }

    /**
     * The whole Markdown has arrived; the drawn map may now be traced back to its source.
     */
    private fun handleFinished() {
        // The flag is set before the base's finish handling runs, so anything reading it during
        // that handling sees true.
        isFinished = true
        handleFinishGenerate()
    }

    /**
     * Builds each MindMapViewModel with the context and kit name this factory was given.
     */
    class Factory(
        private val context: Context,
        private val kitName: String,
    ) : BaseClientViewModel.ClientBase(context, kitName) {
        override fun createViewModel(): MindMapViewModel {
            return MindMapViewModel(context, kitName)
        }
    }

    companion object {
        private const val TAG = "MindMapViewModel"
    }
}
