/*
 * Collects on-screen text from an AssistStructure snapshot and publishes it through
 * CustomExtractManager. onViewAssistStructureCallBack checks the first window and its root view,
 * then walks every window's view tree depth-first on an IO coroutine. During that walk, spliceText
 * keeps the content description of each visible node whose class name contains ViewGroup. The list
 * is stored as a Success result, or as an Error when empty, and the continuation is resumed with a
 * code naming the outcome. Each failed check and any thrown error maps to its own result code.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import android.app.assist.AssistStructure
import android.app.assist.AssistStructure.ViewNode
import android.view.View
import com.oplus.aiwriter.utils.KitLog
import com.oplus.viewextract.ViewExtractSDK
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state between calls; the list of texts is built fresh in each
 * onViewAssistStructureCallBack run.
 */
class CustomOnExtractViewHostCallback(
    private val coroutineScope: CoroutineScope,
    private val continuation: CancellableContinuation<Int>
) : ViewExtractSDK.OnExtractViewTreeCallback {

    companion object {
        private const val TAG = "CustomOnExtractViewHostCallback"
        private const val VIEW_GROUP = "ViewGroup"
    }

    /**
     * Any failed check leaves the list unchanged. Only content descriptions are collected, never
     * the node's text. The class test is a case-sensitive substring match: android.view.ViewGroup
     * qualifies, while android.widget.TextView or a FrameLayout does not.
     */
    private fun spliceText(viewNode: ViewNode, textViewList: MutableList<String>) {
        val className = viewNode.className
        if (className.isNullOrEmpty()) {
            return
        }
        val contentDescription = viewNode.contentDescription
        KitLog.debug(
            TAG,
            "spliceText contentDescription：$contentDescription,className:$className"
        )
        if (contentDescription.isNullOrEmpty()) {
            return
        }
        // Nodes that are INVISIBLE or GONE add nothing themselves, but traverseViewNode still
        // visits their children.
        if (viewNode.visibility != View.VISIBLE) {
            return
        }
        if (className.contains(VIEW_GROUP)) {
            textViewList.add(contentDescription.toString())
            KitLog.debug(TAG, "spliceText textViewList：${textViewList}")
        }
    }

    /**
     * Pre-order recursion adds a parent's description before its children's, and siblings in
     * child-index order, so the list follows tree order. Null children are skipped, and the
     * recursion goes as deep as the tree.
     */
    private fun traverseViewNode(viewNode: ViewNode, textViewList: MutableList<String>) {
        spliceText(viewNode, textViewList)
        val count = viewNode.childCount
        for (i in 0 until count) {
            val childNode = viewNode.getChildAt(i)
            if (childNode != null) {
                traverseViewNode(childNode, textViewList)
            }
        }
    }

    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure) {
        // The tree walk runs on the IO dispatcher rather than on the thread that delivers the
        // callback.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // 获取窗口列表
                val windowNodeCount = assistStructure.windowNodeCount
                if (windowNodeCount <= 0) {
                    KitLog.error(
                        TAG,
                        "onViewAssistStructureCallBack, windowNodeCount=$windowNodeCount"
                    )
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_WINDOW_NODE_COUNT_ERROR)
                    return@launch
                }
                // Only window 0 is checked here; later windows with a null node or root are
                // skipped silently in the loop below.
                val windowNode = assistStructure.getWindowNodeAt(0)
                if (windowNode == null) {
                    KitLog.error(
                        TAG,
                        "onViewAssistStructureCallBack, windowNode is null"
                    )
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_WINDOW_NODE_NULL)
                    return@launch
                }
                // 获取根View
                val viewNode = windowNode.rootViewNode
                if (viewNode == null) {
                    KitLog.error(
                        TAG,
                        "onViewAssistStructureCallBack, viewNode is null"
                    )
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_VIEW_NODE_NULL)
                    return@launch
                }
                //获取整个窗口中的文字
                val textViewList = mutableListOf<String>()
                // Texts from all windows go into one list in window index order; for example,
                // window 0 yielding [A, B] and window 1 yielding [C] gives [A, B, C].
                for (index in 0 until windowNodeCount) {
                    val windowNode = assistStructure.getWindowNodeAt(index)
                    windowNode?.rootViewNode?.let {
                        traverseViewNode(it, textViewList)
                    }
                }
                KitLog.debug(TAG, "onViewAssistStructureCallBack textViewList:${textViewList}")
                if (textViewList.isEmpty()) {
                    // An empty list stores ERROR_CODE_EMPTY for consumers while the continuation
                    // is resumed with EXTRACT_CODE_TEXT_ERROR.
                    CustomExtractManager.updateCustomExtractResult(CustomExtractTextResult.Error(CustomExtractTextResult.ERROR_CODE_EMPTY))
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_TEXT_ERROR)
                } else {
                    CustomExtractManager.updateCustomExtractResult(
                        CustomExtractTextResult.Success(
                            textViewList
                        )
                    )
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_NORMAL_END)
                }
            } catch (e: Throwable) {
                // Any exception during traversal or publishing is mapped to
                // EXTRACT_CODE_TRAVER_ASSIST_STRUCTURE_ERROR, and any result already stored stays
                // as it is.
                KitLog.errorWithThrowable(
                    TAG,
                    "onViewAssistStructureCallBack, error",
                    e
                )
                continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_TRAVER_ASSIST_STRUCTURE_ERROR)
            }
        }
    }

    /**
     * Discards errorCode and reports the generic callback error; nothing is published to
     * CustomExtractManager on this path.
     */
    override fun onError(errorCode: Int) {
        KitLog.error(TAG, "onError, errorCode：$errorCode")
        continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_CALLBACK_ERROR)
    }
}
