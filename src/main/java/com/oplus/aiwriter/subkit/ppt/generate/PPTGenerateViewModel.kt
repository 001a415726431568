/*
 * Requests slide generation from the MultimodalKit client and streams slide thumbnails to the UI.
 * requestPPT reads the chosen template from PPTDataManager, sends the request and registers a
 * callback. The first message has no thumbnail and sets up the page list and the total. Each later
 * message adds a page bean with status 1 and publishes it. Finishing or stopping reports a record
 * through Bridges and publishes a status-3 bean, which makes hasCachedContent true. Errors go to
 * errorEvent and to the report path. stopRequestPPT cancels by the stored request id.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bridge.Bridges
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTCallback
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTMessageData
import com.oplus.ai.sdk.multimodal.request.GeneratePPTGenRequest
import com.oplus.aiwriter.framework.render.entity.PPTGenerateBean
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.StringUtils
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PPTGenerateViewModel(ctx: Context) : BaseClientViewModel<MultimodalKit>(ctx, "ppt") {
    /**
     * Holds the latest page or finish bean and is always set on the main thread.
     */
    val generateResult = MutableLiveData<PPTGenerateBean>()
    /**
     * Stays null until the first message without a thumbnail creates it, and is cleared at the
     * start of each request.
     */
    var generatedBeans: CopyOnWriteArrayList<PPTGenerateBean>? = null
    var pageCount = 0
    /**
     * Taken from the first message and copied into every page bean.
     */
    private var totalPages = 0
    private var requestErr = false
    /**
     * The id of the running request. stopRequestPPT clears it after a cancel succeeds.
     */
    private var requestId: String? = null
    /**
     * Each pair is (errorCode, requestId). A code of -1 means the client was not ready or the call
     * threw.
     */
    val errorEvent = MutableLiveData<Pair<Int, String>>()

    override fun createClientManager(): ClientManager<MultimodalKit> = MultimodalClientManager(appContext, kitName)

    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        // 空实现
    }

    private fun updateGenerateResult(pptGenerateBean: PPTGenerateBean) {
        // Callback threads may not be the main thread, so the update is moved there, where
        // setValue is allowed.
        viewModelScope.launch(Dispatchers.Main) {
            generateResult.setValue(pptGenerateBean)
        }
    }

    suspend fun requestPPT() {
        // Without a template, nothing is requested and no state is posted.
        val template = PPTDataManager.taskPair ?: return

        generatedBeans?.clear()
        requestErr = false
        requestId = KitConfig.generateRequestId("req_ppt")
        val templateId = template.first
        val templateName = template.second
        KitLog.debug(TAG, "requestPPT start templateId:${templateId} templateName:${templateName} reqId:${requestId}")

        // This record is reported later, from onFinished or onStop, after its requestId is
        // replaced with the id the callback gives.
        val pptBean = PPTDataManager.buildReportRecord(requestId ?: "", template.second)
        val callback: GeneratePPTCallback = object : GeneratePPTCallback {
            override fun onDataAvailable(
                requestId: String,
                content: GeneratePPTMessageData
            ) {
                KitLog.debug(TAG, "requestPPT onDataAvailable requestId:${requestId} data:${content.index}")
                // An empty thumb_url marks the setup message. For example, total=10 sets
                // totalPages to 10, and each later message becomes PPTGenerateBean(1, 10, index,
                // url).
                if (content.thumb_url.isEmpty()) {
                    generatedBeans = CopyOnWriteArrayList<PPTGenerateBean>()
                    PPTDataManager.taskId = content.task_id
                    totalPages = content.total
                } else {
                    val generateBean = PPTGenerateBean(1, totalPages, content.index, content.thumb_url)
                    generatedBeans?.add(generateBean)
                    updateGenerateResult(generateBean)
                }
            }

            override fun onError(
                requestId: String,
                errorCode: Int,
                errStr: String
            ) {
                requestErr = true
                errorEvent.postValue(Pair(errorCode, requestId))
                KitLog.error(TAG, "requestPPT onError requestId:${requestId} errorCode:${errorCode} errStr:${errStr}")
                // For code 1003, the detail string is reported only when it is numeric and not
                // "200". So "500" is reported, but "200" or "timeout" is not. Any other code is
                // reported as its own number, for example "1004".
                if (errorCode == 1003) {
                    if (StringUtils.isNumeric(errStr) && errStr != "200") {
                        onGenerateError(errStr)
                    }
                } else {
                    onGenerateError(errorCode.toString())
                }
            }

            override fun onFinished(requestId: String, reason: String) {
                KitLog.debug(TAG, "requestPPT onFinished requestId:${requestId} reason:${reason}")
                // onFinished and onStop do the same two things: they send the report and post
                // status 3.
                pptBean.requestId = requestId
                Bridges.aiWriter.ppt(pptBean)

                val generateBean = PPTGenerateBean(3)
                updateGenerateResult(generateBean)
            }

            override fun onStart(requestId: String) {
                KitLog.debug(TAG, "requestPPT onStart requestId:${requestId}")
            }

            override fun onStop(requestId: String) {
                KitLog.debug(TAG, "requestPPT onStop requestId:${requestId} requestErr:${requestErr}")
                pptBean.requestId = requestId
                Bridges.aiWriter.ppt(pptBean)

                val generateBean = PPTGenerateBean(3)
                updateGenerateResult(generateBean)
            }
        }

        Bridges.subkit.function(PPTDataManager.createRequestParams("generate_PPT", true))

        // Each call gets a new random duid, and a null outline is sent as an empty string.
        val request = GeneratePPTGenRequest(requestId ?: "").apply {
            duid = UUID.randomUUID().toString()
            deviceModel = Build.MODEL
            outline = PPTDataManager.outline ?: ""
            template_id = template.first
        }

        try {
            // Only an explicit false stops here. In that case -1 is posted without setting
            // requestErr.
            if (isClientReady() == false) {
                errorEvent.postValue(Pair(-1, requestId ?: ""))
                return
            }
            clientManager.client.generatePPT(request, callback)
        } catch (e: Throwable) {
            KitLog.error(TAG, "requestPPT req err:${e.message}")
            requestErr = true
            errorEvent.postValue(Pair(-1, requestId ?: ""))
        }
    }

    fun stopRequestPPT() {
        KitLog.debug(TAG, "stopRequestPPT")
        try {
            // Does nothing when no request is running. If cancelTask throws, the id is kept.
            requestId?.let { id ->
                clientManager.client.cancelTask(id)
                requestId = null
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "stopRequestPPT err:${e.message}")
        }
    }

    override fun onGenerateError(errorCode: String) {
        // Empty codes are ignored. A report is sent only when the inherited currentRequestId is
        // non-null.
        if (errorCode.isEmpty()) return
        currentRequestId?.let { reqId ->
            Bridges.aiWriter.ppt(PPTDataManager.buildReportRecord(reqId, errorCode))
        }
    }

    override fun hasCachedContent(): Boolean {
        // Status 3 is the bean posted from onFinished or onStop.
        return generateResult.value?.generateStatus == 3
    }

    override fun shouldClearCacheOnStop(): Boolean = true

    /**
     * Returns the same cache source whatever the page content or arguments are.
     */
    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String = "ppt_pic"

    companion object {
        private const val TAG = "PPTGenerateViewModel"
    }

    /**
     * Keeps the given context and builds a PPTGenerateViewModel from it when asked.
     */
    class PPTGenerateViewModelFactory(context: Context) : BaseClientViewModel.ClientBase(context, "ppt") {
        private val appContext: Context = context
        override fun createViewModel(): BaseClientViewModel<*> {
            return PPTGenerateViewModel(appContext)
        }
    }
}
