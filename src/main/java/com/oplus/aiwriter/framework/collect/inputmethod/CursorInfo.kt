/*
 * Holds one selection or caret range, its selected text and a select-all flag; -1 means unset.
 */
package com.oplus.aiwriter.framework.collect.inputmethod

import androidx.annotation.Keep

@Keep
data class CursorInfo(
    // 这两个参数表示选区，如果需要表示光标，需要设置endIndex为startIndex
    // 需要用startIndex/endIndex判断插入点情况
    var startIndex: Int = -1,
    var endIndex:Int = -1,
    var selectText: String? = null,
    var isSelectAll: Boolean = false
)
