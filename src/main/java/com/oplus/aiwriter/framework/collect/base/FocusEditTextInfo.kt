package com.oplus.aiwriter.framework.collect.base

import android.graphics.Rect

import androidx.annotation.Keep

/**
 * 焦点输入框信息
 *
 * @param startIndex 输入框文字开始位置
 * @param endIndex 输入框文字结束位置
 * @param inParentBounds 输入框边界（相对父窗口）
 * @param inScreenBounds 输入框边界（相对屏幕）
 *
 */
@Keep
data class FocusEditTextInfo(
    val startIndex: Int,
    val endIndex: Int,
    val inParentBounds: Rect,
    val inScreenBounds: Rect,
)
