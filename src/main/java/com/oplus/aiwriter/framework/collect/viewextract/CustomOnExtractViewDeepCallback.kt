/*
 * Walks a captured view hierarchy to find image-bearing nodes, hands them to BitmapExtractUtil,
 * and reports the outcome. When the SDK delivers an AssistStructure, each window's node tree is
 * walked on an IO coroutine. The unique ids of matching first children go into bitmapViewList. The
 * result is published through CustomExtractManager, and the waiting continuation is resumed with
 * one CustomExtractResult code on every path, including onError.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import android.app.assist.AssistStructure
import android.view.View
import com.oplus.aiwriter.framework.collect.utils.BitmapExtractUtil
import com.oplus.aiwriter.framework.collect.utils.NodeFilter
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.viewextract.ViewExtractSDK
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import viewnode.getUniqueId

class CustomOnExtractViewDeepCallback(private val coroutineScope: CoroutineScope, val continuation: CancellableContinuation<Int>) :
    ViewExtractSDK.OnExtractViewTreeCallback {

    /**
     * Adds the id of a node's first child, never the node itself. The node must be visible with a
     * non-empty className, its real name must count as a container for NodeFilter, and the child's
     * real name must be EXTRACT_AMAP_VIEW[0]. A node with no unique id adds nothing.
     */
    private fun spliceImage(viewNode: AssistStructure.ViewNode, bitmapViewList: JSONArray) {
        val bitmapUniqueId = viewNode.getUniqueId()
        // The id only gates the work here; curUniqueId is used just for logging.
        bitmapUniqueId?.let { curUniqueId ->
            if (viewNode.visibility != View.VISIBLE) {
                return
            }

            val className = viewNode.className
            if (className.isNullOrEmpty()) {
                return
            }

            // The real class name comes from extras, not className; a null bundle yields null,
            // which is passed on to NodeFilter.
            val extraClass = viewNode.extras?.getString(KEY_VIEW_REAL_NAME)
            KitLog.debug(TAG, "spliceImage uniqueId,$curUniqueId"
                    + ",extraClass：$extraClass"
                    + " ,viewNode.childCount：" + viewNode.childCount)
            val childCount: Int = viewNode.childCount
            // childCount >= 1 keeps getChildAt(0) in range.
            if (NodeFilter.isContainerView(extraClass) && childCount >= 1) {
                val viewNodeChild = viewNode.getChildAt(0).extras?.getString(KEY_VIEW_REAL_NAME)
                if (viewNodeChild == EXTRACT_AMAP_VIEW[0]) {
                    bitmapViewList.put(viewNode.getChildAt(0).getUniqueId())
                }
            }
            // Example: children named EXTRACT_AMAP_VIEW[0] then [1] pass here, while the swapped
            // order passes neither check.
            if (NodeFilter.isContainerView(extraClass) && childCount == VIEW_CHILD_COUNT) {
                val leftImageViewClass = viewNode.getChildAt(0).extras?.getString(KEY_VIEW_REAL_NAME)
                val rightImageViewClass = viewNode.getChildAt(1).extras?.getString(KEY_VIEW_REAL_NAME)
                if (leftImageViewClass == EXTRACT_AMAP_VIEW[0] && rightImageViewClass == EXTRACT_AMAP_VIEW[1]) {
                    bitmapViewList.put(viewNode.getChildAt(0).getUniqueId())
                }
            }
        }
    }

    /**
     * Copies each entry as a String in index order.
     */
    private fun JSONArray.toMutableList(): MutableList<String> {
        val list = mutableListOf<String>()
        for (i in 0 until length()) {
            list.add(getString(i))
        }
        return list
    }

    /**
     * Pre-order depth-first walk: each node is checked before its children, and null children are
     * skipped.
     */
    private fun traverseViewNode(viewNode: AssistStructure.ViewNode, textViewList: JSONArray, bitmapViewList: JSONArray) {
        spliceImage(viewNode, bitmapViewList)
        val count = viewNode.childCount
        for (j in 0 until count) {
            val childAt = viewNode.getChildAt(j)
            if (childAt != null) traverseViewNode(childAt, textViewList, bitmapViewList)
        }
    }

    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure) {
        // Moves the traversal off the SDK callback thread; the continuation is resumed from this
        // coroutine.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                KitLog.debug(TAG, "onViewAssistStructureCallBack")
                val windowNodeCount = assistStructure.windowNodeCount
                // An empty structure ends here without publishing anything to
                // CustomExtractManager.
                if (windowNodeCount <= 0) {
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_WINDOW_NODE_NULL)
                    return@launch
                }
                val textViewList = JSONArray()
                val bitmapViewList = JSONArray()
                for (i in 0 until windowNodeCount) {
                    val windowNode: AssistStructure.WindowNode? = assistStructure.getWindowNodeAt(i)
                    windowNode?.let { curWindowNode ->
                        val rootNode = curWindowNode.rootViewNode
                        if (rootNode != null) {
                            traverseViewNode(rootNode, textViewList, bitmapViewList)
                        }
                    }
                }

                val topActivityName = PackageUtils.getTopWindowComponent()?.className
                KitLog.debug(TAG, "onViewAssistStructureCallBack bitmapViewList.length()=" + bitmapViewList.length())
                if (bitmapViewList.length() > 0) {
                    // The success result below is built from textViewList, which is filled only
                    // through this call.
                    BitmapExtractUtil.getExtractImageText(bitmapViewList, topActivityName, textViewList)
                }
                // No matching node means no image to read, so an empty-error result is published
                // and the caller gets EXTRACT_CODE_TEXT_ERROR.
                if (bitmapViewList.length() == 0) {
                    CustomExtractManager.updateCustomExtractResult(CustomExtractTextResult.Error(CustomExtractTextResult.ERROR_CODE_EMPTY))
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_TEXT_ERROR)
                    return@launch
                }
                CustomExtractManager.updateCustomExtractResult(CustomExtractTextResult.Success(textViewList.toMutableList()))
                continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_NORMAL_END)
            } catch (e: Throwable) {
                KitLog.errorWithThrowable(TAG, "onViewAssistStructureCallBack, error", e)
                continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_TRAVER_ASSIST_STRUCTURE_ERROR)
            }
        }
    }

    /**
     * The SDK code is only logged; nothing is published to CustomExtractManager.
     */
    override fun onError(errorCode: Int) {
        KitLog.error(TAG, "onError, errorCode：$errorCode")
        continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_CALLBACK_ERROR)
    }

    companion object {
        private const val TAG = "CustomOnExtractViewDeepCallback"
        /**
         * The exact child count that the two-child pattern in spliceImage requires.
         */
        private const val VIEW_CHILD_COUNT = 2
        private const val KEY_VIEW_REAL_NAME: String = "extraClassName"
        private val EXTRACT_AMAP_VIEW = listOf(
            "com.autonavi.minimap.ajx3.widget.view.Label",
            "com.autonavi.minimap.ajx3.widget.view.Container"
        )
    }
}
