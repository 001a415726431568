/*
 * Draws a gradient border from GradientBorderRender over a LinearLayout's content, clipping the
 * content to the renderer's outer path while the border is shown. The renderer's size is refreshed
 * after every measure and when the border width changes, and each setter invalidates so the next
 * draw uses the new settings.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.Px
import com.oplus.aiwriter.common.base.widgets.GradientBorderRender
import com.oplus.aiwriter.common.resources.R

/**
 * 支持彩色渐变描边和圆角的LinearLayout。
 */
class GradientBorderLinearLayout : LinearLayout {
    /**
     * Property initializers run after the View constructor, so resources is usable; border width
     * and corner radius come from dimension resources in pixels.
     */
    private val borderRender = GradientBorderRender(this).apply {
        setBorderColor(GradientBorderRender.BorderColor.COLOR_FULL)
        setBorderWidth(resources.getDimensionPixelSize(R.dimen.dp_1_3).toFloat())
        setCornerRadius(resources.getDimensionPixelSize(R.dimen.dp_8))
        setSmoothWeight(1.5f)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun draw(canvas: Canvas) {
        if (borderRender.isBorderShown) {
            val path = borderRender.outerPath
            // restoreToCount in finally removes the clip even if the content draw throws, so the
            // border drawn afterwards is not clipped.
            val layerId = canvas.save()
            canvas.clipPath(path)
            try {
                super.draw(canvas)
            } finally {
                canvas.restoreToCount(layerId)
            }
        } else {
            super.draw(canvas)
        }
        // Drawn last, on top of the background and children.
        borderRender.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        borderRender.updateSize(measuredWidth, measuredHeight)
    }

    fun setBorderColor(color: GradientBorderRender.BorderColor) {
        borderRender.setBorderColor(color)
        invalidate()
    }

    fun setBorderVisible(isVisible: Boolean) {
        borderRender.setShowBorder(isVisible)
        invalidate()
    }

    /**
     *
     * @param width 宽度，单位像素
     */
    fun setBorderWidth(@Px width: Float) {
        borderRender.setBorderWidth(width)
        // Refreshes the renderer's geometry with the current measured size without waiting for a
        // new measure; before the first measure both sizes are 0.
        borderRender.updateSize(measuredWidth, measuredHeight)
        invalidate()
    }

    companion object
}
