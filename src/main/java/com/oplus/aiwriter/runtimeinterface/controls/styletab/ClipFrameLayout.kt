/*
 * A FrameLayout that clips its own drawing to a rounded rectangle over its full bounds with
 * 70-pixel corners. The path is rebuilt on each size change and applied in onDraw before the
 * normal drawing.
 */
package com.oplus.aiwriter.runtimeinterface.controls.styletab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class ClipFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val path = Path()

    override fun onDraw(canvas: Canvas) = canvas.run {
        clipPath(path)
        super.onDraw(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        path.apply {
            reset()
            // Reset drops the previous rectangle so only one shape for the current size remains.
            // The radius is in raw pixels, not dp.
            addRoundRect(rect, 70f, 70f, Path.Direction.CW)
        }
    }

}
