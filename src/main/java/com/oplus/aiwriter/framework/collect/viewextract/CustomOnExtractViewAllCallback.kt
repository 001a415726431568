/*
 * Bridges the extraction SDK's view-tree callback into a coroutine: whichever of onError or
 * onViewAssistStructureCallBack runs resumes the shared continuation with a CustomExtractResult
 * code. On a structure callback, the work moves to the IO dispatcher and every window's root node
 * is walked depth-first. Visible text-like nodes add their text and content description to one
 * shared list. That list, or an empty-text error, is stored through CustomExtractManager before
 * the continuation is resumed.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import android.app.assist.AssistStructure
import android.view.View
import com.oplus.aiwriter.utils.KitLog
import com.oplus.viewextract.ViewExtractSDK
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CustomOnExtractViewAllCallback(
    private val coroutineScope: CoroutineScope,
    internal val continuation: CancellableContinuation<Int>,
) : ViewExtractSDK.OnExtractViewTreeCallback {

    companion object {
        private const val TAG = "CustomOnExtractViewAllCallback"

        /**
         * 标记 TextView 类型的常量
         */
        private const val TEXT_VIEW = "TextView"

        /**
         * 标记 viewGroup 类型的常量
         */
        private const val VIEW_GROUP = "ViewGroup"

        /**
         * 标记 widget 类型的常量
         */
        private const val WIDGET = "widget"
    }

    /**
     * 从可见的文本类节点中提取文本和内容描述，加入 textViewList
     */
    private fun spliceText(
        viewNode: AssistStructure.ViewNode,
        textViewList: MutableList<String>,
    ) {
        val className = viewNode.className
        // Nodes without a class name are skipped before any text is read, because the type filter
        // below depends on the name.
        if (className.isNullOrEmpty()) {
            return
        }
        val text = viewNode.text
        val contentDescription = viewNode.contentDescription
        KitLog.debug(TAG, "spliceText text：$text，contentDescription：$contentDescription")
        // A node counts only if it has text or a content description and is VISIBLE, so INVISIBLE
        // and GONE nodes are dropped even when they carry text.
        if (text.isNullOrEmpty() && contentDescription.isNullOrEmpty()) {
            return
        }
        if (viewNode.visibility != View.VISIBLE) {
            return
        }
        // This is substring matching on the class name. For example, android.widget.ImageView
        // passes through "widget" even though it is not a text view, while a class whose name
        // contains none of the three substrings is ignored.
        if (className.contains(TEXT_VIEW) || className.contains(VIEW_GROUP) || className.contains(
                WIDGET
            )
        ) {
            // Both fields may be added, so one node can yield two entries. An empty text is still
            // added when the content description is non-empty, and the reverse also holds.
            if (text != null) {
                textViewList.add(text.toString())
            }
            if (contentDescription != null) {
                textViewList.add(contentDescription.toString())
            }
            KitLog.debug(TAG, "spliceText textViewList：$textViewList")
        } else {
            return
        }
    }

    /**
     * @param viewNode 待处理的viewNode
     * @param textViewList 存放TextView数据的list  池
     * 递归遍历处理 viewNode
     */
    private fun traverseViewNode(viewNode: AssistStructure.ViewNode, textViewList: MutableList<String>) {
        // Traversal is pre-order: a parent's strings come before its children's, children are
        // visited in index order and null children are skipped. Recursion depth grows with tree
        // depth.
        spliceText(viewNode, textViewList)
        val childCount = viewNode.childCount
        for (i in 0 until childCount) {
            val viewNodeChild = viewNode.getChildAt(i)
            if (viewNodeChild != null) {
                traverseViewNode(viewNodeChild, textViewList)
            }
        }
    }

    override fun onError(errorCode: Int) {
        KitLog.error(TAG, "onError, errorCode：$errorCode")
        // Every SDK error is reduced to EXTRACT_CODE_CALLBACK_ERROR (108), and the SDK's own
        // errorCode is only logged.
        continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_CALLBACK_ERROR)
    }

    /**
     * sdk 回调 AssistStructure 数据处理： AssistStructure -> ViewNode 抽取文本并进行数据处理
     */
    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure) {
        // Traversal runs on the IO dispatcher inside the caller's scope. Each path below,
        // including the catch, ends by resuming the continuation with exactly one code.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val windowNodeCount = assistStructure.windowNodeCount
                if (windowNodeCount <= 0) {
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_WINDOW_NODE_NULL)
                    return@launch
                }
                // 将 WindowNode 转换为 ViewNode
                val firstWindowNode = assistStructure.getWindowNodeAt(0)
                // Only the first window is checked for a null window or root node. Later windows
                // with a null root are skipped silently in the loop below.
                if (firstWindowNode == null) {
                    KitLog.error(TAG, "onViewAssistStructureCallBack, windowNode is null")
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_WINDOW_NODE_NULL)
                    return@launch
                }
                val viewNode = firstWindowNode.rootViewNode
                if (viewNode == null) {
                    KitLog.error(TAG, "onViewAssistStructureCallBack, viewNode is null")
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_VIEW_NODE_NULL)
                    return@launch
                }
                val textViewList = mutableListOf<String>()
                // All windows feed one list, so text from window 0 comes first, then window 1, and
                // so on.
                for (i in 0 until windowNodeCount) {
                    val windowNode = assistStructure.getWindowNodeAt(i)
                    windowNode?.rootViewNode?.let { viewNode ->
                        // 递归遍历
                        traverseViewNode(viewNode, textViewList)
                    }
                }
                KitLog.debug(TAG, "onViewAssistStructureCallBack textViewList:$textViewList")
                // An empty list is stored as Error(ERROR_CODE_EMPTY) and resumes with 106.
                // Otherwise Success(list) is stored and the continuation resumes with 100.
                if (textViewList.isEmpty()) {
                    CustomExtractManager.updateCustomExtractResult(
                        CustomExtractTextResult.Error(CustomExtractTextResult.ERROR_CODE_EMPTY)
                    )
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_TEXT_ERROR)
                } else {
                    CustomExtractManager.updateCustomExtractResult(
                        CustomExtractTextResult.Success(textViewList)
                    )
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_NORMAL_END)
                }
            } catch (e: Throwable) {
                // Catching Throwable covers failures from the structure accessors, the recursion
                // and the manager update, all mapped to code 107.
                KitLog.errorWithThrowable(TAG, "onViewAssistStructureCallBack, error", e)
                continuation.resumeIfActive(
                    CustomExtractResult.EXTRACT_CODE_TRAVER_ASSIST_STRUCTURE_ERROR
                )
            }
        }
    }
}
