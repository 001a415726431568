/*
 * A centred text view that can paint its glyphs with a horizontal gradient running in either
 * direction, or with none. The apply methods build the shader from the current width and set a
 * flag, and onDraw picks the shader from that flag before the usual text drawing. These methods
 * need a laid-out width, since at width 0 the gradient has no length.
 */
package com.oplus.aiwriter.runtimeinterface.controls.styletab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.oplus.aiwriter.runtimeinterface.R

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var forwardGradientEnabled = false
    private var reverseGradientEnabled = false

    private var forwardGradient: LinearGradient? = null
    private var reverseGradient: LinearGradient? = null

    init {
        gravity = Gravity.CENTER
        setTextAppearance(R.style.StyleTab)
    }

    // Gradient from the gradient start colour to the brightened text colour
    fun applyForwardGradient(left: Float, right: Float) {
        forwardGradientEnabled = true
        reverseGradientEnabled = false

        val textColor = context.getColor(R.color.panel_style_tab_text)
        // Raises the text colour's alpha by 60 percent and caps it. For example, alpha 100 becomes
        // 160, while 200 would give 320 and is held at 255.
        val newAlpha = (Color.alpha(textColor) * 1.6f).coerceAtMost(255.0f).toInt()
        val textBrightColor = Color.argb(
            newAlpha,
            Color.red(textColor),
            Color.green(textColor),
            Color.blue(textColor)
        )

        // The gradient runs over x from 0 to the view width. left and right are fractions of that
        // width. With width 100, left 0.2 and right 0.5, the start colour holds up to 20 px,
        // blends until 50 px, and CLAMP keeps the bright colour beyond that.
        forwardGradient = LinearGradient(
            0f, 0f,
            width.toFloat(), 0f,
            intArrayOf(
                context.getColor(R.color.panel_style_tab_gradient_start),
                textBrightColor
            ),
            floatArrayOf(left, right),
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    // Gradient from the brightened text colour to the gradient start colour
    fun applyReverseGradient(left: Float, right: Float) {
        // Exactly one flag is set, so onDraw uses only the gradient built here.
        forwardGradientEnabled = false
        reverseGradientEnabled = true

        val textColor = context.getColor(R.color.panel_style_tab_text)
        val newAlpha = (Color.alpha(textColor) * 1.6f).coerceAtMost(255.0f).toInt()
        val textBrightColor = Color.argb(
            newAlpha,
            Color.red(textColor),
            Color.green(textColor),
            Color.blue(textColor)
        )

        reverseGradient = LinearGradient(
            0f, 0f,
            width.toFloat(), 0f,
            intArrayOf(
                textBrightColor,
                context.getColor(R.color.panel_style_tab_gradient_start)
            ),
            floatArrayOf(left, right),
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    /**
     * The gradient objects are kept, but onDraw will ignore them while both flags are off.
     */
    fun clearGradient() {
        reverseGradientEnabled = false
        forwardGradientEnabled = false

        invalidate()
    }

    /**
     * The shader is assigned on every draw, including null, so a previous gradient never lingers
     * on the text paint.
     */
    override fun onDraw(canvas: Canvas) {
        if (forwardGradientEnabled) {
            paint.shader = forwardGradient
        } else if (reverseGradientEnabled) {
            paint.shader = reverseGradient
        } else {
            paint.shader = null
        }
        super.onDraw(canvas)
    }

}
