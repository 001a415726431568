/*
 * Collects on-screen text and image data for the current page and reports it through an
 * ExtractionCallback. startExtract works out a class name and asks ViewExtractSDK for the view
 * tree, passing this task to receive the reply. The reply lands in onViewAssistStructureCallBack,
 * which walks every window on a background coroutine and fills shared JSON arrays. It then ends in
 * exactly one onSuccess or onFailure call; an SDK error goes to onFailure instead.
 */
package com.oplus.aiwriter.framework.collect.viewsdk

import android.app.assist.AssistStructure
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.accessibility.NodeParseManager
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.base.ViewTreeExtractTask
import com.oplus.aiwriter.framework.collect.utils.BitmapExtractUtil
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.viewextract.ViewExtractSDK
import kotlinx.coroutines.launch
import org.json.JSONArray

class NativeExtractHandler(
    private val context: Context,
    private val componentName: ComponentName?,
    private val callBack: ExtractionCallback
) : ViewTreeExtractTask() {
    companion object {
        private const val TAG = "NativeExtractHandler"
    }

    override fun startExtract() {
        // An explicit component supplies its full className; without one, the top activity's
        // shortClassName is used, so the two paths can hand the SDK differently formatted names.
        val topClassName = componentName?.className ?: PackageUtils.getTopActivityComponent()?.shortClassName
        if (topClassName == null) {
            callBack.onFailure(TAG)
            return
        }
        KitLog.debug(TAG, "startExtract topClassName:$topClassName")
        ViewExtractSDK.requestViewExtractTree(
            this, Bundle(), topClassName
        )

    }

    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure?) {
        val pageComponent = assistStructure?.activityComponent
        val shortName = pageComponent?.shortClassName
        KitLog.debug(TAG, "onViewAssistStructureCallBack pageComponent = ${pageComponent} shortName = $shortName")
        // A null structure counts as zero windows, so it fails here the same way an empty one
        // does.
        val windowNodeCount = assistStructure?.windowNodeCount ?: 0
        if (windowNodeCount <= 0) {
            callBack.onFailure(TAG)
            return
        }
        // The traversal runs in a coroutine, so this override returns at once and callBack is
        // invoked later from inside the coroutine.
        AppContextProvider.defaultScope.launch {
            val jsonArrayEditText = JSONArray()
            val jsonArrayTextView = JSONArray()
            val bitmapParamList = JSONArray()
            val jsonArrayBitmapTextData = JSONArray()
            for (windowIndex in 0 until windowNodeCount) {
                val windowNode = assistStructure?.getWindowNodeAt(windowIndex)
                // Windows without a root view are skipped, and every window writes into the same
                // four arrays, so results from all windows accumulate together.
                windowNode?.rootViewNode?.let {
                    NodeParseManager.traverseViewNode(
                        context,
                        it,
                        bitmapParamList,
                        jsonArrayEditText,
                        jsonArrayTextView,
                        shortName, jsonArrayBitmapTextData
                    )
                }
            }
            kotlin.run {
                // Both arrays are serialized and passed through maskMiddle with 4 and 4 before
                // they reach the log.
                val editText = TextFormatUtils.maskMiddle(jsonArrayEditText.toString(), 4, 4)
                val textView = TextFormatUtils.maskMiddle(jsonArrayTextView.toString(), 4, 4)
                KitLog.debug(TAG, "onViewAssistStructureCallBack editText:$editText textView:$textView  bitmapParamList:$bitmapParamList jsonArrayBitmapTextData:$jsonArrayBitmapTextData")
            }
            if (jsonArrayBitmapTextData.length() > 0) {
                // Extract the text contained in bitmaps into the text view list
                BitmapExtractUtil.getExtractImageText(jsonArrayBitmapTextData, shortName, jsonArrayTextView)
            }
            // Only text and image data go into the result; the edit-text array gathered above is
            // used solely for logging.
            val extractionResult = ExtractionResult(
                textData = jsonArrayTextView,
                imageData = bitmapParamList,
                topClassName = shortName
            )
            // Failure is reported only when both arrays are empty, so a page with images but no
            // text still succeeds.
            if (extractionResult.textData.length() <= 0 && extractionResult.imageData.length() <= 0) {
                callBack.onFailure(TAG)
            }else {
                callBack.onSuccess(extractionResult, TAG)
            }

        }

    }

    /**
     * Any SDK error code ends the task as a failure after the base handling and logging.
     */
    override fun onError(errCode: Int) {
        super.onError(errCode)
        KitLog.error(TAG, "onError errCode:$errCode")
        callBack.onFailure(TAG)
    }
}
