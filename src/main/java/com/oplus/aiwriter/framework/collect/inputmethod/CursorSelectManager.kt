/*
 * Keeps the last CursorInfo as one shared copy. setCursorInfo stores it, getCursorInfo returns it
 * only when it fits the given text, and isSelectAll reads its flag.
 */
package com.oplus.aiwriter.framework.collect.inputmethod

import com.oplus.aiwriter.utils.KitLog

/**
 * 缓存最近一次的光标/选区信息
 */
object CursorSelectManager {
    private var cursorInfo: CursorInfo? = null

    @JvmStatic
    fun getCursorInfo(textAll: String): CursorInfo? {
        cursorInfo?.let {
            val startIndex = it.startIndex
            val endIndex = it.endIndex
            KitLog.debug("CursorSelectManager", "getCursorInfo startIndex = $startIndex, endIndex = $endIndex")
            // Both indices must lie in 0..textAll.length. For example, end 10 against 8 characters
            // gives null, so a range cached for longer text is dropped.
            if(startIndex < 0 || startIndex > textAll.length
                || endIndex < 0 || endIndex > textAll.length) {
                return null
            }
            if (startIndex > endIndex) {
                return null
            }
            return it
        }
        return null
    }

    @JvmStatic
    fun isSelectAll(): Boolean {
        return cursorInfo?.isSelectAll ?: false
    }

    @JvmStatic
    fun setCursorInfo(info: CursorInfo?) {
        // A copy is stored, so later field changes on the caller's object leave the cache
        // unchanged.
        cursorInfo = info?.copy()
    }
}
