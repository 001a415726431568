package com.oplus.aiwriter.common.base.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import androidx.annotation.Px

/**
 * Draws a rounded border around [view]: a multicolour gradient ([BorderColor.COLOR_FULL]) while
 * the AI generates, or a grey line ([BorderColor.GREY]). [outerPath] is the rounded outline, which
 * owners use to clip their content.
 */
class GradientBorderRender(private val view: View) {

    enum class BorderColor { COLOR_FULL, GREY }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var borderColor = BorderColor.GREY
    /**
     * Defaults are 2 dp wide and a 24 dp corner radius until the setters change them.
     */
    private var borderWidth = 2f * view.resources.displayMetrics.density
    private var cornerRadius = 24f * view.resources.displayMetrics.density
    private var smoothWeight = 0f
    private var width = 0
    private var height = 0

    var isBorderShown = true
        private set

    /** The rounded outline of the view. */
    val outerPath = Path()

    fun setBorderColor(color: BorderColor) {
        borderColor = color
        updateShader()
    }

    fun setBorderWidth(@Px width: Float) {
        borderWidth = width
        paint.strokeWidth = width
    }

    fun setBorderWidth(@Px width: Int) = setBorderWidth(width.toFloat())

    fun setCornerRadius(@Px radius: Int) {
        cornerRadius = radius.toFloat()
        // Rebuilds the outline with the new radius at the current size.
        updateSize(width, height)
    }

    /** Kept for the smooth-corner look; the outline stays a plain round rectangle. */
    fun setSmoothWeight(weight: Float) {
        smoothWeight = weight
    }

    fun setShowBorder(show: Boolean) {
        isBorderShown = show
    }

    fun updateSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        outerPath.reset()
        // With no size yet, the outline stays empty.
        if (width > 0 && height > 0) {
            outerPath.addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                cornerRadius, cornerRadius, Path.Direction.CW
            )
        }
        // The gradient spans the whole view, so it is rebuilt on every size change.
        updateShader()
    }

    fun draw(canvas: Canvas) {
        // Hidden or unsized, nothing is drawn.
        if (!isBorderShown || width <= 0 || height <= 0) {
            return
        }
        // Applied on every draw, because the paint starts at the default stroke width.
        paint.strokeWidth = borderWidth
        // Half the stroke falls outside the path, so insetting by half keeps it inside the view; a
        // 6 px border is inset 3 px.
        val inset = borderWidth / 2
        canvas.drawRoundRect(
            RectF(inset, inset, width - inset, height - inset),
            cornerRadius, cornerRadius, paint
        )
    }

    private fun updateShader() {
        if (borderColor == BorderColor.GREY) {
            paint.shader = null
            paint.color = GREY
        } else {
            paint.shader = LinearGradient(
                0f, 0f, width.toFloat().coerceAtLeast(1f), height.toFloat(),
                GRADIENT, null, Shader.TileMode.CLAMP
            )
        }
        view.invalidate()
    }

    companion object {
        private val GREY = Color.argb(0x1F, 0, 0, 0)
        private val GRADIENT = intArrayOf(
            Color.rgb(0x5B, 0x8C, 0xFF), Color.rgb(0xB1, 0x6C, 0xFF), Color.rgb(0xFF, 0x7A, 0x9C)
        )
    }
}
