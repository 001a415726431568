/*
 * Collects the content of a calling app's top page from two sources in one coroutine: a view-tree
 * handler picked by the page's channel, and an AccessibilityExtractor run. Each source reports
 * through a DeferredCallback into its own CompletableDeferred. The coroutine awaits both, merges
 * them into one ExtractionResult and hands that to the caller's callback. cancelPendingResults
 * completes unfinished deferreds with null so the awaits can return, and release drops the
 * handler, extractor, deferreds and context, which each startExtract replaces with those of its
 * own run.
 */
package com.oplus.aiwriter.framework.collect.extractor

import android.content.ComponentName
import android.content.Context
import android.view.accessibility.AccessibilityNodeInfo
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.base.FocusEditTextInfo
import com.oplus.aiwriter.framework.collect.base.ViewTreeExtractTask
import com.oplus.aiwriter.framework.collect.config.ExtractConfigManager
import com.oplus.aiwriter.framework.collect.viewsdk.H5ExtractHandler
import com.oplus.aiwriter.framework.collect.viewsdk.NativeExtractHandler
import com.oplus.aiwriter.framework.collect.viewsdk.RecyclerViewExtractHandler
import com.oplus.aiwriter.framework.collect.viewsdk.WebViewUrlExtractHandler
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.json.JSONArray

class OplusViewExtractor {

    private var handler: ViewTreeExtractTask? = null

    private var accessibilityExtractor: AccessibilityExtractor? = null

    /**
     * A null completion means that source failed or was cancelled, and the merge treats it as no
     * data.
     */
    private var handlerResult: CompletableDeferred<ExtractionResult?>? = null
    private var accessibilityResult: CompletableDeferred<ExtractionResult?>? = null

    private var context: Context? = null

    /**
     * The database lookup takes precedence, and the local lookup runs only when it yields null or
     * empty. A null component or a null local result gives an empty string.
     */
    private suspend fun getChannel(context: Context, componentName: ComponentName?): String {
        if (componentName == null) {
            KitLog.error(TAG, "getChannel componentName is null")
            return ""
        }

        var pageChannel: String? = ExtractConfigManager.getPageChannelFromDb(context, componentName)
        KitLog.debug(TAG, "getChannel getPageChannelFromDb result:" + pageChannel)
        if (pageChannel.isNullOrEmpty()) {
            pageChannel = ExtractConfigManager.getPageChannelFromLocal(context, componentName)
        }
        return pageChannel ?: ""
    }

    private fun createHandler(
        channel: String,
        context: Context,
        componentName: ComponentName?,
        callBack: ExtractionCallback
    ): ViewTreeExtractTask {
        // An empty or unknown channel, such as the empty string from getChannel, falls back to
        // NativeExtractHandler.
        return when (channel) {
            "native_recyclerview" -> RecyclerViewExtractHandler(context, componentName, callBack)
            "extract_native" -> NativeExtractHandler(context, componentName, callBack)
            "extract_h5" -> H5ExtractHandler(context, componentName, callBack)
            "webview" -> WebViewUrlExtractHandler(context, componentName, callBack)
            else -> NativeExtractHandler(context, componentName, callBack)
        }
    }

    private fun launchExtract(context: Context, callPackage: String, callBack: ExtractionCallback) {
        AppContextProvider.defaultScope.launch {
            // With no top component, the activity and package names are null and the channel is
            // empty, so the native handler is used.
            val topComponent = PackageUtils.getTopComponentByPackage(context, callPackage)
            val activityName = topComponent?.className
            val packageName = topComponent?.packageName
            val channel = getChannel(context, topComponent)

            KitLog.debug(
                TAG,
                "extract start activityName:" + activityName + " " +
                        "packageName:" + packageName + " " +
                        "channel:" + channel
            )

            // The deferred is created before the handler so that its callback has a target. Each
            // run replaces the previous deferred.
            handlerResult = CompletableDeferred<ExtractionResult?>()
            handler = createHandler(channel, context, topComponent, DeferredCallback(handlerResult))
            handler?.let {
                it.startExtract()
            }

            // 检查是否在黑名单中（决定是否优先采用无障碍提取的文本）
            val isExcluded = ExtractConfigManager.isExcludedActivity(activityName)

            KitLog.debug(TAG, "extract start AccessibilityExtractor")
            accessibilityResult = CompletableDeferred<ExtractionResult?>()
            accessibilityExtractor = AccessibilityExtractor()
            accessibilityExtractor?.extract(
                context,
                callPackage,
                DeferredCallback(accessibilityResult)
            )

            // The handler result is awaited first, then the accessibility result. The coroutine
            // continues only once both are completed, either by callbacks or by
            // cancelPendingResults.
            val phoneExtractResult = handlerResult?.await()
            val accessibilityExtractResult = accessibilityResult?.await()

            var textData = phoneExtractResult?.textData
            val imageData = phoneExtractResult?.imageData
            val topClassName = phoneExtractResult?.topClassName

            // collectType gets "2" when the handler yielded text or images, and "1" is appended
            // when accessibility text is used. For example, handler images only plus accessibility
            // text gives "21", handler text on a non-excluded page gives "2", and nothing from
            // either source gives an empty string.
            var extractType = ""
            val textDataSize = textData?.length() ?: 0
            val imageDataSize = imageData?.length() ?: 0

            if (textDataSize > 0 || imageDataSize > 0) {
                extractType += "2"
            }

            var isSupportInsert = false
            var nodeInfo: AccessibilityNodeInfo? = null
            var focusEditTextInfo: FocusEditTextInfo? = null
            var focusEditTextDataList: JSONArray? = null
            // Insert support, nodes and focused edit text data come only from the accessibility
            // result, and they stay false or null without it.
            if (accessibilityExtractResult != null) {
                isSupportInsert = accessibilityExtractResult.isSupportInsert
                nodeInfo = accessibilityExtractResult.nodes
                if (accessibilityExtractResult.textData.length() > 0) {
                    // Accessibility text replaces the handler's text on excluded activities, or
                    // fills in when the handler returned no text.
                    if (isExcluded || textDataSize <= 0) {
                        extractType += "1"
                        textData = accessibilityExtractResult.textData
                    }
                }
                focusEditTextInfo = accessibilityExtractResult.focusEditTextInfo
                focusEditTextDataList = accessibilityExtractResult.focusEditTextData
            }
            // Missing text or image arrays become empty JSONArrays, so the result carries no null
            // arrays.
            val extractionResult = ExtractionResult(
                textData = textData ?: JSONArray(),
                imageData = imageData ?: JSONArray(),
                isSupportInsert = isSupportInsert,
                nodes = nodeInfo,
                topClassName = topClassName,
                focusEditTextInfo = focusEditTextInfo,
                collectType = extractType,
                focusEditTextData = focusEditTextDataList
            )
            // Success is reported even if both sources failed, in which case the result is empty.
            callBack.onSuccess(extractionResult, TAG)
        }
    }

    fun startExtract(context: Context, callPackage: String, callBack: ExtractionCallback) {
        // This context is kept so that release can pass it to a WebViewUrlExtractHandler.
        this.context = context
        launchExtract(context, callPackage, callBack)
    }

    /**
     * Completing with null wakes the awaiting coroutine, which then merges whatever the other
     * source delivered. Deferreds that have already completed are left unchanged.
     */
    fun cancelPendingResults() {
        val activeHandlerResult = handlerResult
        if (activeHandlerResult != null && !activeHandlerResult!!.isCompleted) {
            activeHandlerResult.complete(null)
        }
        val activeAccessibilityResult = accessibilityResult
        if (activeAccessibilityResult!=null && !activeAccessibilityResult!!.isCompleted) {
            activeAccessibilityResult?.complete(null)
        }
    }

    /*
      * 释放该类持有的处理器、无障碍提取器与上下文
      * */
    fun release() {
        // Only a WebViewUrlExtractHandler gets an explicit release, and other handler types are
        // simply dropped. Pending deferreds are not completed here, and the launched coroutine is
        // not cancelled.
        KitLog.debug(TAG, "release")
        (handler as? WebViewUrlExtractHandler)?.release(context)
        accessibilityExtractor?.release()
        accessibilityExtractor = null
        handler = null
        handlerResult = null
        accessibilityResult = null
        context = null
    }

    /**
     * Adapts ExtractionCallback to a deferred: failure completes it with null and success
     * completes it with the data. A null deferred leaves nothing to complete.
     */
    inner class DeferredCallback(
        private val deferred: CompletableDeferred<ExtractionResult?>?
    ) : ExtractionCallback {
        override fun onFailure(tag: String) {
            KitLog.error(TAG, "onFailure:" + tag)
            deferred?.complete(null)
        }

        override fun onSuccess(data: ExtractionResult,tag: String) {
            // Only the first completion counts, so a result arriving after cancelPendingResults is
            // dropped. The logged state is therefore true whenever the deferred exists.
            deferred?.complete(data)
            val deferredInfo = deferred?.isCompleted
            // Text and image data are masked with maskMiddle before they are logged.
            val tmpText = TextFormatUtils.maskMiddle(data.textData.toString())
            val tmpImg = TextFormatUtils.maskMiddle(data.imageData.toString())
            KitLog.debug(
                TAG,
                "onSuccess:" + "$tag deferred state:" + deferredInfo +
                        " textData:" + tmpText + " imgData:" + tmpImg
            )
        }
    }

    companion object {
        private const val TAG = "OplusViewExtractor"
    }
}
