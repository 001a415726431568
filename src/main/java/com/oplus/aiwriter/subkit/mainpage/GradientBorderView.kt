package com.oplus.aiwriter.subkit.mainpage

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.oplus.aiwriter.common.base.widgets.GradientBorderRender

/**
 * Card of an office kit on the main page; a kit marked new gets the colour border.
 */
class GradientBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val borderRender = GradientBorderRender(this).apply {
        setBorderColor(GradientBorderRender.BorderColor.COLOR_FULL)
        // Hidden until setNewState(true).
        setShowBorder(false)
    }

    init {
        // LinearLayout starts as a view that does not draw itself; this flag is cleared so the
        // border drawing is not skipped.
        setWillNotDraw(false)
    }

    fun setNewState(isNew: Boolean) {
        borderRender.setShowBorder(isNew)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The render needs the current size to lay out the border.
        borderRender.updateSize(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children so the border sits on top of them.
        super.dispatchDraw(canvas)
        borderRender.draw(canvas)
    }
}
