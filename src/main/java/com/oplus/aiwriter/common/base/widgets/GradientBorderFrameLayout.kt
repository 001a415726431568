package com.oplus.aiwriter.common.base.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A [FrameLayout] framed by a [GradientBorderRender]; with the border animation on, the border
 * pulses while shown.
 */
class GradientBorderFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val borderRender = GradientBorderRender(this)
    private var borderAnimator: ValueAnimator? = null
    private var borderAlpha = 1f

    init {
        setWillNotDraw(false)
    }

    fun setBorderColor(color: GradientBorderRender.BorderColor) {
        borderRender.setBorderColor(color)
        invalidate()
    }

    fun setBorderAnimEnable(enable: Boolean) {
        // Any running pulse is stopped and the alpha reset first, so repeated calls never stack
        // animators.
        borderAnimator?.cancel()
        borderAnimator = null
        borderAlpha = 1f
        if (enable) {
            // Alpha runs 1 → 0.6 → 1 every 2 s, until disabled or detached.
            borderAnimator = ValueAnimator.ofFloat(1f, 0.6f, 1f).apply {
                duration = ANIM_DURATION
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    borderAlpha = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the border outline and gradient in step with the view size.
        borderRender.updateSize(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children, so on top of them, in a layer at the pulse alpha, e.g. 0.6
        // gives 153.
        val saved = canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), (borderAlpha * 255).toInt())
        borderRender.draw(canvas)
        canvas.restoreToCount(saved)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator so it no longer invalidates a detached view.
        borderAnimator?.cancel()
    }

    companion object {
        private const val ANIM_DURATION = 2000L
    }
}
