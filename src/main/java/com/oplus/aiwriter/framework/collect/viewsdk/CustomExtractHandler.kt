/*
 * Runs one view-tree extraction for the activity named by componentName and reports the outcome to
 * an ExtractionCallback. startExtract records the class name and asks ViewExtractSDK for the tree,
 * passing this object as the SDK callback. The SDK then calls either onError or
 * onViewAssistStructureCallBack. The latter takes the root view of the first window and has
 * NodeParseManager fill JSON arrays inside a coroutine on the app's default scope. It reports
 * success when the text-view or image data is non-empty. Edit-text content is only logged, in
 * masked form, and never enters the result.
 */
package com.oplus.aiwriter.framework.collect.viewsdk

import android.app.assist.AssistStructure
import android.app.assist.AssistStructure.ViewNode
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.accessibility.NodeParseManager
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.base.ViewTreeExtractTask
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.viewextract.ViewExtractSDK
import kotlinx.coroutines.launch
import org.json.JSONArray

class CustomExtractHandler(
    private val context: Context,
    private val componentName: ComponentName?,
    private val callBack: ExtractionCallback,
) : ViewTreeExtractTask() {
    /**
     * Set in startExtract and read later inside the coroutine as the result's topClassName.
     */
    private var topClassName: String? = null

    /**
     * Returns null for a null structure, zero windows or a null first window, and also when that
     * window's root view is null. Only window 0 is considered.
     */
    private fun getRootViewNode(assistStructure: AssistStructure?): ViewNode? {
        if (assistStructure == null) {
            KitLog.error(TAG, "getRootViewNode assistStructure is null")
            return null
        }
        KitLog.debug(TAG, "getRootViewNode start windowCount:${assistStructure.windowNodeCount}")
        if (assistStructure.windowNodeCount <= 0) {
            KitLog.error(TAG, "getRootViewNode windowCount is 0")
            return null
        }

        val windowNode = assistStructure.getWindowNodeAt(0)
        if (windowNode == null) {
            KitLog.error(TAG, "getRootViewNode err windowNode is null")
            return null
        }
        val viewNode = windowNode.rootViewNode
        return viewNode
    }

    /**
     * Calls the base handler first, then reports failure with this handler's TAG as the source.
     */
    override fun onError(errCode: Int) {
        super.onError(errCode)
        KitLog.debug(TAG, "onError errCode:$errCode")
        callBack.onFailure(TAG)
    }

    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure?) {
        val viewNode = getRootViewNode(assistStructure)
        if (viewNode == null) {
            callBack.onFailure(TAG)
            return
        }

        // NodeParseManager fills all three arrays; the edit-text array feeds only the log line
        // below.
        val tempEditText = JSONArray()
        val tempTextView = JSONArray()
        val bitmapParamList = JSONArray()

        // launch returns immediately, so onSuccess or onFailure is called later from the
        // coroutine, not from this callback.
        AppContextProvider.defaultScope.launch {
            NodeParseManager.traverseViewNode(context, viewNode, bitmapParamList, tempEditText, tempTextView)
            // The masked strings are used only for logging; the unmasked tempTextView goes into
            // the result.
            val editText = TextFormatUtils.maskMiddle(tempEditText.toString(), 4, 4)
            val textView = TextFormatUtils.maskMiddle(tempTextView.toString(), 4, 4)

            KitLog.debug(TAG, "onViewAssistStructureCallBack editText:$editText textView:$textView bitmapParamList:$bitmapParamList")
            val extractionResult = ExtractionResult(
                textData = tempTextView,
                imageData = bitmapParamList, topClassName = topClassName
            )

            // At least one text-view or image entry is needed. If only edit text was found, this
            // reports failure.
            if (extractionResult.textData.length() > 0 || extractionResult.imageData.length() > 0) {
                callBack.onSuccess(extractionResult, TAG)
            } else {
                callBack.onFailure(TAG)
            }
        }
    }

    override fun startExtract() {
        // The field is assigned before the SDK request, so the coroutine that later builds the
        // result reads this class name.
        topClassName = componentName?.className
        // A null component or class name fails right away, and no SDK request is made.
        if (topClassName == null) {
            callBack.onFailure(TAG)
            KitLog.error(TAG, "startContentCollection topClassName is null")
            return
        }
        KitLog.debug(TAG, "startContentCollection topClassName:$topClassName")
        // This object is passed as the SDK callback, along with an empty Bundle and the recorded
        // class name.
        ViewExtractSDK.requestViewExtractTree(this, Bundle(), topClassName)
    }

    companion object {
        private const val TAG = "CustomExtractHandler"
    }
}
