package com.oplus.aiwriter.framework.collect.accessibility

import android.accessibilityservice.AccessibilityService
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Rect
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.base.FocusEditTextInfo
import com.oplus.aiwriter.framework.collect.inputmethod.KitInputMethodService
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import org.json.JSONArray

/**
 * Accessibility service that runs the job queued in [accessor] when the system connects it:
 * extract the active window's texts (functionType 5), or insert (1) / replace (4) text in its edit
 * field. [AccessibilityUtils] switches it on and off through the secure setting.
 */
class KitExtractorAccessibilityService : AccessibilityService() {

    private var topClassName: String? = null

    override fun onServiceConnected() {
        super.onServiceConnected()
        KitLog.debug(TAG, "onServiceConnected functionType:${accessor.functionType}")
        // Published before the job runs, so callers can reach the connected service through
        // getAccessibilityService().
        accessor.service = this
        // Seeds the top class before any window event arrives. Window-state events update it
        // afterwards.
        topClassName = PackageUtils.getTopActivityComponent()?.className
        when (accessor.functionType) {
            FUNCTION_TYPE_EXTRACT -> extract()
            FUNCTION_TYPE_INSERT -> insertOrReplace(true, true)
            FUNCTION_TYPE_REPLACE -> insertOrReplace(false, true)
            else -> KitLog.debug(TAG, "onServiceConnected no job")
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event?.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            event.className?.let { topClassName = it.toString() }
        }
        event?.let { accessor.accessibilityListener?.invoke(it) }
    }

    override fun onInterrupt() {
        KitLog.debug(TAG, "onInterrupt")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference only while it still points here, so a newer connected instance is
        // not dropped.
        if (accessor.service === this) {
            accessor.service = null
        }
    }

    private fun extract() {
        val callback = accessor.extractCallback
        // Taken and cleared before any work, so each queued extraction gets at most one answer.
        accessor.extractCallback = null
        val root = rootInActiveWindow
        if (root == null) {
            KitLog.error(TAG, "extract rootInActiveWindow is null")
            callback?.onFailure(TAG)
            return
        }
        val focusEditTextData = JSONArray()
        var textData = NodeParseManager.getAccessibilityFilterText(root, focusEditTextData)
        // 特殊页面补充内容节点描述
        if (textData.length() == 0 || ExtractPageInsertUtils.isSpecialActivity(topClassName)) {
            val fallback = JSONArray()
            forEachNode(root) { NodeParseManager.collectFallbackText(it, fallback) }
            // With no filtered text, the fallback texts stand alone. On a special page they are
            // appended after the filtered ones.
            if (textData.length() == 0) textData = fallback else for (i in 0 until fallback.length()) textData.put(fallback[i])
        }
        val editNodes = findEditNodes(root)
        // Prefers the focused field, else the first editable in tree order. Null marks the page as
        // not supporting insert.
        val focusNode = editNodes.firstOrNull { it.isFocused } ?: editNodes.firstOrNull()
        val focusInfo = focusNode?.let {
            val inParent = Rect().also { r -> it.getBoundsInParent(r) }
            val inScreen = Rect().also { r -> it.getBoundsInScreen(r) }
            FocusEditTextInfo(it.textSelectionStart, it.textSelectionEnd, inParent, inScreen)
        }
        // Hint-only fields are cached as empty text.
        FocusNodeInfoManager.setCachedText(focusNode?.let { currentText(it) })
        KitLog.debug(TAG, "extract texts:${textData.length()} editNodes:${editNodes.size}")
        callback?.onSuccess(
            ExtractionResult(
                textData = textData,
                imageData = JSONArray(),
                isSupportInsert = focusNode != null,
                nodes = focusNode,
                topClassName = topClassName,
                focusEditTextInfo = focusInfo,
                focusEditTextData = focusEditTextData
            ),
            TAG
        )
    }

    private fun insertOrReplace(isInsert: Boolean, retryIdlefish: Boolean) {
        val root = rootInActiveWindow
        val editNodes = root?.let { findEditNodes(it) } ?: emptyList()
        // Only the first try clicks the hint. The delayed retry passes false, so it cannot loop.
        if (root != null && editNodes.isEmpty() && retryIdlefish) {
            // 闲鱼的输入框需先点击提示节点才出现
            val hint = findNode(root) { ExtractPageInsertUtils.isIdlefishInputHint(it) }
            if (hint?.performAction(AccessibilityNodeInfo.ACTION_CLICK) == true) {
                // The retry runs on the main looper after 500 ms to let the field appear. No
                // result is reported until that retry finishes.
                android.os.Handler(mainLooper).postDelayed({ insertOrReplace(isInsert, false) }, IDLEFISH_RETRY_DELAY)
                return
            }
        }
        if (editNodes.isEmpty()) {
            KitLog.error(TAG, "insertOrReplace no edit node")
            finishInsert(false)
            return
        }
        val title = accessor.titleText
        val content = accessor.contentText.orEmpty()
        // A title is written only when the caller gave one and the page has a second field for the
        // body.
        val hasTitleField = title != null && editNodes.size > 1
        // 小红书笔记编辑页正文在最后一个输入框
        val xhsIndex = editNodes.indexOfLast { ExtractPageInsertUtils.isXhsPostNoteEditor(it, topClassName) }
        // Body field, first match wins: the page-specific index, then the last note-editor field,
        // then field 1 when there is a title, else the focused field (0 when none has focus).
        val index = ExtractPageInsertUtils.getContentNodeIndex(topClassName, editNodes[0]).takeIf { it >= 0 }
            ?: xhsIndex.takeIf { it >= 0 }
            ?: if (hasTitleField) 1 else editNodes.indexOfFirst { it.isFocused }.coerceAtLeast(0)
        if (hasTitleField) {
            // title is non-null here, since hasTitleField requires it.
            setNodeText(editNodes[0], title!!)
        }
        val target = editNodes[index]
        val current = currentText(target)
        val newText = if (isInsert) insertInto(target, current, content) else replaceIn(target, current, content)
        finishInsert(setNodeText(target, newText))
    }

    private fun insertInto(node: AccessibilityNodeInfo, current: String, content: String): String {
        // Inserts at the selection end, so a selected span stays in place. Example: "abcd" with
        // selection 1..3 and "X" gives "abcXd". With no usable selection, the content is appended.
        val range = selectionOf(node, current) ?: return current + content
        return current.substring(0, range.second) + content + current.substring(range.second)
    }

    private fun replaceIn(node: AccessibilityNodeInfo, current: String, content: String): String {
        val oldText = accessor.oldText
        // The caller's old text takes precedence over the selection, and only its first occurrence
        // is replaced, literally. Example: "a b a" with old "a" and content "c" gives "c b a".
        if (!oldText.isNullOrEmpty() && current.contains(oldText)) {
            return current.replaceFirst(oldText, content)
        }
        val range = selectionOf(node, current)
        // An empty or missing selection replaces the whole field with the content.
        return if (range != null && range.first < range.second) current.replaceRange(range.first, range.second, content) else content
    }

    /**
     * The selection from the caller's bundle when it still matches the field, else the cached
     * focus info, else the node's own selection.
     */
    private fun selectionOf(node: AccessibilityNodeInfo, current: String): Pair<Int, Int>? {
        val bundle = accessor.extraBundle
        val start = bundle?.getInt(KitInputMethodService.EXTRA_TEXT_START_INDEX, -1) ?: -1
        val end = bundle?.getInt(KitInputMethodService.EXTRA_TEXT_END_INDEX, -1) ?: -1
        val text = bundle?.getString("text")
        // The bundle's range counts only while it is in bounds and still covers the same text.
        // Example: "hello" with 1..3 must read "el". Otherwise the other sources are tried.
        if (start in 0..end && end <= current.length && current.substring(start, end) == text) {
            return start to end
        }
        FocusNodeInfoManager.findSelectedFocusEditTextInfo(node, current)?.let { return it.startIndex to it.endIndex }
        val s = node.textSelectionStart
        val e = node.textSelectionEnd
        // -1 (no selection) or a range past the text gives null.
        return if (s in 0..e && e <= current.length) s to e else null
    }

    private fun setNodeText(node: AccessibilityNodeInfo, text: String): Boolean {
        if (ExtractPageInsertUtils.isQqPackage(node)) {
            // QQ 输入框通过粘贴写入
            getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("text", text))
            // Selects the whole field so the paste replaces it instead of inserting at the cursor.
            // The user's clipboard now holds the text. Only the paste's result is returned.
            val all = Bundle().apply {
                putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0)
                putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, node.text?.length ?: 0)
            }
            node.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, all)
            return node.performAction(AccessibilityNodeInfo.ACTION_PASTE)
        }
        val args = Bundle().apply {
            putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text)
        }
        return node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args)
    }

    private fun finishInsert(success: Boolean) {
        KitLog.debug(TAG, "finishInsert success:$success")
        accessor.insertResultCallback?.invoke(success)
        // Cleared after invoking, so each insert reports once.
        accessor.insertResultCallback = null
    }

    /**
     * A field showing only its hint (or a web prompt) counts as empty.
     */
    private fun currentText(node: AccessibilityNodeInfo): String {
        val text = node.text?.toString().orEmpty()
        if (node.isShowingHintText || text == node.hintText?.toString() || ExtractPageInsertUtils.isWebWriteHint(node)) {
            return ""
        }
        return text
    }

    private fun findEditNodes(root: AccessibilityNodeInfo): List<AccessibilityNodeInfo> {
        val nodes = mutableListOf<AccessibilityNodeInfo>()
        forEachNode(root) {
            // Known edit widgets count even when they are not flagged editable.
            if (it.isEditable || ExtractPageInsertUtils.isKnownEditText(it)) {
                nodes.add(it)
            }
        }
        return nodes
    }

    private fun findNode(root: AccessibilityNodeInfo, match: (AccessibilityNodeInfo) -> Boolean): AccessibilityNodeInfo? {
        var found: AccessibilityNodeInfo? = null
        // Keeps the first match in traversal order, though the walk still visits the whole tree.
        forEachNode(root) { if (found == null && match(it)) found = it }
        return found
    }

    /**
     * Iterative pre-order walk. Children are pushed last to first, so child 0 is visited first, as
     * in a recursive walk, with no recursion depth on deep trees. Null children are skipped.
     */
    private fun forEachNode(root: AccessibilityNodeInfo, action: (AccessibilityNodeInfo) -> Unit) {
        val stack = ArrayDeque<AccessibilityNodeInfo>()
        stack.addLast(root)
        while (stack.isNotEmpty()) {
            val node = stack.removeLast()
            action(node)
            for (i in node.childCount - 1 downTo 0) {
                node.getChild(i)?.let { stack.addLast(it) }
            }
        }
    }

    /**
     * The job and its callbacks, set by [com.oplus.aiwriter.framework.collect.extractor.AccessibilityExtractor]
     * before the service is switched on.
     */
    class Accessor {
        /**
         * -1 means no job, so onServiceConnected only logs.
         */
        var functionType = -1
        var extractCallback: ExtractionCallback? = null
        var insertResultCallback: ((Boolean) -> Unit)? = null
        var supportInsertCallback: ((Boolean) -> Unit)? = null
        var accessibilityListener: ((AccessibilityEvent) -> Unit)? = null
        var contentText: String? = null
        var titleText: String? = null
        var oldText: String? = null
        var extraBundle: Bundle? = null
        var isMonitorEnabled = false
        internal var service: KitExtractorAccessibilityService? = null

        fun getAccessibilityService(): KitExtractorAccessibilityService? = service
    }

    companion object {
        private const val TAG = "KitExtractorAccessibilityService"
        private const val FUNCTION_TYPE_INSERT = 1
        private const val FUNCTION_TYPE_REPLACE = 4
        private const val FUNCTION_TYPE_EXTRACT = 5
        private const val IDLEFISH_RETRY_DELAY = 500L

        /**
         * One accessor per process. The service reads its queued job and callbacks from it on
         * connect.
         */
        @JvmStatic
        val accessor = Accessor()
    }
}
