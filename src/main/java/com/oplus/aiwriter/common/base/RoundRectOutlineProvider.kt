/*
 * Outline provider that clips a view to a rectangle with all four corners rounded by a fixed pixel
 * radius.
 */
package com.oplus.aiwriter.common.base

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        // A null view gives a 0×0 outline.
        val viewWidth: Int = view?.width ?: 0
        val viewHeight: Int = view?.height ?: 0
        val rect = Rect(0, 0, viewWidth, viewHeight)

        // 设置裁剪角为圆角
        outline?.setRoundRect(rect, radius)
    }
}
