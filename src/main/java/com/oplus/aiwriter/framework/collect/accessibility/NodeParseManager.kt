package com.oplus.aiwriter.framework.collect.accessibility

import android.app.assist.AssistStructure
import android.app.assist.AssistStructure.ViewNode
import android.content.Context
import android.graphics.Rect
import android.view.View.VISIBLE
import android.view.accessibility.AccessibilityNodeInfo
import com.oplus.aiwriter.framework.collect.base.ExtractImageFilter
import com.oplus.aiwriter.framework.collect.utils.NodeFilter
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import org.json.JSONArray
import viewnode.getBoundsOnScreen
import viewnode.getUniqueId

/**
 * Holds mutable state between calls: focusedEditNode is kept from the last view-tree walk, so
 * getBoundsOnScreen reflects whichever traversal ran most recently.
 */
object NodeParseManager {
    private const val TAG = "NodeParseManager"

    /**
     * Set only by collectViewText, and only when a visible node's class contains "EditText" and
     * the node is focused. It is never cleared, so an older node can remain after a walk that
     * finds none.
     */
    private var focusedEditNode: AssistStructure.ViewNode? = null

    /**
     * Walks the accessibility tree from rootNode. Returns the collected TextView/EditText strings
     * in traversal order. Appends the focused EditText's text to focusEditTextData as a side
     * effect.
     */
    @JvmStatic
    fun getAccessibilityFilterText(
        rootNode: AccessibilityNodeInfo,
        focusEditTextData: JSONArray
    ): JSONArray {
        KitLog.debug(TAG, "getAccessibilityFilterText start")
        val jsonArray = JSONArray()
        traverseNodes(rootNode, jsonArray, focusEditTextData)
        KitLog.debug(
            TAG,
            "getAccessibilityFilterText end:${TextFormatUtils.maskMiddle(jsonArray.toString())}"
        )
        return jsonArray
    }

    @JvmStatic
    fun getBoundsOnScreen(): Rect? {
        // Returns null until a view-tree walk has recorded a focused EditText, or when that node
        // has no screen bounds.
        return focusedEditNode?.let {
            it.getBoundsOnScreen()?.also { rect ->
                KitLog.debug(TAG, "getBoundsOnScreen: $rect,  editTextNode?.left: ${focusedEditNode?.left}")
            }
        }
    }

        //将view节点插入列
    private fun addViewText(jsonArray: JSONArray, viewNode: ViewNode, textStr: String) {
            jsonArray.put(textStr)
    }

        //将节点文字插入列
    private fun addNodeText(
        jsonArray: JSONArray,
        viewNode: AccessibilityNodeInfo,
        textStr: String
    ) {
            jsonArray.put(textStr)
    }

        //收集无障碍节点
    private fun collectNodeText(
        node: AccessibilityNodeInfo,
        jsonArray: JSONArray,
        focusEditTextData: JSONArray
    ) {
        val text = node.text?.toString()
        // The class name is matched by substring, so any class name containing "EditText" counts
        // as an edit field.
        val isFocusEditText =
            node.isFocused && node.className?.contains("EditText") == true
        if (isFocusEditText) {
            // Text equal to the hint is treated as an empty field. An empty string is still put,
            // so focusEditTextData gets one entry per focused EditText, even a blank one.
            var text = node.text?.toString()?.trim() ?: ""
            val hintStr = node.hintText?.toString()?.trim()
            if (text == hintStr) {
                text = ""
            }
            focusEditTextData.put(text)
        }
        if (text.isNullOrEmpty()) return
        // A node whose text equals its hint is skipped. For example, an empty field showing
        // "Search" as its hint adds nothing.
        val shouldCollect = (node.className?.contains("TextView") == true ||
                node.className?.contains("EditText") == true) && (node.hintText?.toString() ?: "") != text
        if (shouldCollect) {
            addNodeText(jsonArray, node, text)
        }
    }

        //收集图片节点
    private suspend fun collectImageNode(
        viewNode: ViewNode,
        jsonArrayImgId: JSONArray,
        topCls: String?,
        jsonArrayBitmapText: JSONArray?
    ) {
        // Nodes with no unique id or no screen bounds are dropped before any filter runs.
        val uniqueId = viewNode.getUniqueId() ?: return
        val boundsOnScreen = viewNode.getBoundsOnScreen() ?: return
        if (viewNode.visibility != VISIBLE) return
        val cls = viewNode.className
        if (cls == null || cls.isEmpty()) return
        val neatCls = viewNode.extras?.getString("extraClassName")
        // Neat views are recorded for bitmap text before the image and bounds filters, so such a
        // node can land in jsonArrayBitmapText without being in jsonArrayImgId.
        if (NodeFilter.isNeatView(neatCls)) {
            jsonArrayBitmapText?.put(uniqueId)
        }
        if (!NodeFilter.isImageNode(viewNode, topCls)) {
            return
        }
        if (!ExtractImageFilter.passesBoundsFilter(boundsOnScreen)) {
            return
        }
        jsonArrayImgId.put(uniqueId)
    }

        //收集视图节点文字
    private fun collectViewText(
        viewNode: ViewNode,
        jsonArrayEditTextView: JSONArray,
        jsonArrayTextView: JSONArray
    ) {
        if (viewNode.visibility != VISIBLE) return
        // Nodes that NodeFilter reports as having a text id contribute no text here. They still
        // reach collectImageNode from the traversal.
        if (NodeFilter.hasTextId(viewNode)) return

        // Fast text check for special cases
        if (NodeFilter.isFastText(viewNode)) {
            // Fast-text nodes fall back to contentDescription when text is null, and skip the
            // class checks below.
            val text = viewNode.text ?: viewNode.contentDescription
            if (text?.isNotEmpty() == true) {
                addViewText(jsonArrayTextView, viewNode, text?.toString() ?:"")
            }
            return
        }
        val cls = viewNode.className
        if (cls == null || cls.isEmpty()) return
        // The focus record is updated before the empty-text check, so an empty focused EditText
        // still becomes focusedEditNode.
        if (cls?.contains("EditText") == true && viewNode.isFocused) {
            focusedEditNode = viewNode
        }
        val text = viewNode.text
        if (text == null || text?.isNotEmpty() == false) return
        // EditText text goes into both arrays. A class name containing both "EditText" and
        // "TextView" is added to jsonArrayTextView twice.
        if (cls?.contains("EditText") == true) {
            jsonArrayEditTextView.put(text.toString())
            addViewText(jsonArrayTextView, viewNode, text.toString())
        }
        if (cls?.contains("TextView") == true) {
            addViewText(jsonArrayTextView, viewNode, text.toString())
        }
    }

        //遍历无障碍树
    @JvmStatic
    private fun traverseNodes(
        node: AccessibilityNodeInfo,
        jsonArray: JSONArray,
        focusEditTextData: JSONArray
    ) {
        // Uses an explicit stack instead of recursion, so deep trees cannot overflow the call
        // stack.
        val stack = ArrayDeque<AccessibilityNodeInfo>()
        stack.addLast(node)
        while (stack.isEmpty() == false) {
            val currentNode = stack.removeLast()
            collectNodeText(currentNode, jsonArray, focusEditTextData)
            // Children are pushed last-to-first so the first child is popped next. This gives
            // pre-order, left-to-right output.
            for (i in currentNode.childCount - 1 downTo 0) {
                currentNode.getChild(i)?.let { child -> stack.addLast(child) }
            }
        }
    }

        //遍历视图树
    @JvmStatic
    suspend fun traverseViewNode(
        context: Context,
        viewNode: ViewNode,
        jsonArrayImgId: JSONArray,
        jsonArrayEditTextView: JSONArray,
        jsonArrayTextView: JSONArray,
        topCls: String? = null,
        jsonArrayBitmapText: JSONArray? = null
    ) {
        val stack = ArrayDeque<ViewNode>()
        stack.addLast(viewNode)
        while (stack.isEmpty() == false) {
            val currentNode = stack.removeLast()
            // An invisible node is skipped together with its whole subtree, because its children
            // are never pushed. The same holds for bottom views.
            if (currentNode.visibility != VISIBLE) continue
            if (NodeFilter.isBottomView(currentNode)) continue
            collectViewText(currentNode, jsonArrayEditTextView, jsonArrayTextView)
            collectImageNode(currentNode, jsonArrayImgId, topCls, jsonArrayBitmapText)
            for (i in currentNode.childCount - 1 downTo 0) {
                currentNode.getChildAt(i)?.let { child -> stack.addLast(child) }
            }
        }
    }

    /**
     * The TextView and EditText branches are tried before contentDescription. Empty text falls
     * through to the description check.
     */
    fun collectFallbackText(node: AccessibilityNodeInfo, jsonArray: JSONArray) {
        val text = node.text?.toString()
        if (text?.isNotEmpty() == true) {
            if (node.className?.contains("TextView") == true) {
                addNodeText(jsonArray, node, text)
                return
            }
            if (node.className?.contains("EditText") == true) {
                addNodeText(jsonArray, node, text)
                return
            }
        }
        val contentDescription = node.contentDescription?.toString()
        if (contentDescription?.isNotEmpty() == true && NodeFilter.isContentNode(node)) {
            addNodeText(jsonArray, node, contentDescription)
        }
    }
}
