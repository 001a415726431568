/*
 * Keeps the most recently focused edit field's info and a cached text string in process-wide state
 * that callers set and later read back. findSelectedFocusEditTextInfo returns the stored info only
 * when its selection indices fit the given text and its parent-relative bounds equal the node's.
 * This check keeps an entry recorded for a different field from being used. The setters and
 * getters do no checking, and passing null clears a value.
 */
package com.oplus.aiwriter.framework.collect.accessibility

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import com.oplus.aiwriter.framework.collect.base.FocusEditTextInfo
import com.oplus.aiwriter.utils.KitLog

object FocusNodeInfoManager {
    private var focusEditTextInfo: FocusEditTextInfo? = null
    private var cachedText: String? = null

    @JvmStatic
    fun getFocusEditTextInfo(): FocusEditTextInfo? {
        val editTextInfo = focusEditTextInfo
        if (editTextInfo != null) {
            // Logs only when info is stored; the value is returned either way.
            KitLog.debug("FocusNodeInfoManager", "getFocusEditText: $editTextInfo")
        }
        return editTextInfo
    }

    // Returns the cached focus info only if its selection fits the text and its bounds match the node's.
    @JvmStatic
    fun findSelectedFocusEditTextInfo(
        node: AccessibilityNodeInfo,
        textAll: String
    ): FocusEditTextInfo? {
        if (focusEditTextInfo == null) return null

        // Falling back to -1 makes a missing index fail the range checks below.
        val startIndex = focusEditTextInfo?.startIndex ?: -1
        val endIndex = focusEditTextInfo?.endIndex ?: -1
        KitLog.debug(
            "FocusNodeInfoManager",
            "getFocusEditTextSelectInfo startIndex:$startIndex endIndex:$endIndex textAll:${textAll.length}"
        )
        // An index may equal the text length, since the end is exclusive. For example, with a
        // 5-character text, start 2 and end 5 pass, but start 4 and end 3 fail.
        val startLegal = startIndex >= 0 && startIndex <= textAll.length
        val endLegal = endIndex >= 0 && endIndex <= textAll.length
        if (startLegal && endLegal && startIndex <= endIndex) {
            val rect = Rect()
            node.getBoundsInParent(rect)

            val focusRect = focusEditTextInfo?.inParentBounds
            KitLog.debug("FocusNodeInfoManager", "getFocusEditTextSelectInfo rect:$rect focusRect:$focusRect")
            // Rect equality compares all four edges, so a node of the same size at another
            // position does not match.
            if (rect == focusRect) {
                return focusEditTextInfo
            }
        }
        return null
    }

    @JvmStatic
    fun getCachedText(): String? {
        return cachedText
    }

    @JvmStatic
    fun setFocusEditTextInfo(focusEditTextInfo: FocusEditTextInfo?) {
        this.focusEditTextInfo = focusEditTextInfo
    }

    @JvmStatic
    fun setCachedText(text: String?) {
        cachedText = text
    }
}
