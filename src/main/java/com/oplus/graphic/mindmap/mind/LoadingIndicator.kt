/*
 * Draws a loading placeholder: a filled rounded rect, outlined by a stroke whose sweep gradient
 * turns, with an animated dot drawable centred inside while it runs. start() runs an endless 0–360
 * ValueAnimator over 3.6 s that stores rotation and invalidates the view, and each draw() passes
 * that angle to the gradient's local matrix. The callback given to the loader in init replaces the
 * dot drawable and sets dotHeight from its aspect ratio. setColors and updateRadius change the
 * fill, the border override and the corner radius between frames, and reset puts the radius back
 * and drops the gradient.
 */
package com.oplus.graphic.mindmap.mind

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.view.View
import com.oplus.anim.EffectiveAnimationDrawable
import com.oplus.anim.F_2
import com.oplus.graphic.mindmap.R

class LoadingIndicator(private val view: View) {
    companion object {
        private const val DEF_ANIM_DURATION = 3600L
    }

    val width = view.resources.getDimensionPixelOffset(R.dimen.mind_load_width)
    val height = view.resources.getDimensionPixelOffset(R.dimen.mind_load_height)

    private val radius = view.resources.getDimension(R.dimen.mind_loading_radius)

    private val radiusMulti = view.resources.getDimension(R.dimen.mind_loading_radius_multi_line)

    /**
     * Corner radius used for both rects; updateRadius moves it between radius and radiusMulti, and
     * reset restores it.
     */
    private var currentRadius = view.resources.getDimension(R.dimen.mind_loading_radius)

    private val strokeWidth = view.resources.getDimension(R.dimen.loading_rect_line_width)
    private val strokePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = this@LoadingIndicator.strokeWidth
    }

    private val dotWidth = view.resources.getDimensionPixelOffset(R.dimen.mind_loading_dot_width)
    /**
     * Stays 0 until the init callback runs, so until then the dot is drawn with zero-height
     * bounds.
     */
    private var dotHeight = 0

    private val fillPaint = Paint().apply {
        isAntiAlias = true
        color = view.resources.getColor(R.color.mind_loading_bg)
        style = Paint.Style.FILL
    }

    /**
     * Null until the first draw and again after reset().
     */
    private var gradient: SweepGradient? = null

    /**
     * Seven colours, one per entry in positions, with load_color_4 at both ends so the sweep
     * finishes on the colour it starts with.
     */
    private val colors = intArrayOf(
            view.resources.getColor(R.color.load_color_4),
            view.resources.getColor(R.color.load_color_5),
            view.resources.getColor(R.color.load_color_6),
            view.resources.getColor(R.color.load_color_1),
            view.resources.getColor(R.color.load_color_2),
            view.resources.getColor(R.color.load_color_3),
            view.resources.getColor(R.color.load_color_4))
    private val positions = floatArrayOf(0.08055556f, 0.24166666f, 0.3611111f, 0.5277778f,
            0.7222222f, 0.8888889f, 1f)

    private var animator: ValueAnimator? = null
    /**
     * Angle in degrees, 0..360, written by the animator's listener and read by updateGradient on
     * the next draw.
     */
    private var rotation = 0

    private var size: Pair<Int, Int> = Pair(Int.MIN_VALUE, Int.MIN_VALUE)
    /**
     * When non-null, every draw replaces the gradient shader with this solid stroke colour.
     */
    private var borderColor: Int? = null

    /**
     * Declared before init, so the callback's assignment survives even when a cached composition
     * makes it run during construction.
     */
    private var animDrawable: EffectiveAnimationDrawable = EffectiveAnimationDrawable()

    init {
        F_2.s(view.context, R.raw.mind_loading).d { composition ->
            animDrawable = EffectiveAnimationDrawable().apply {
                x0(composition)
                T0(ValueAnimator.RESTART)
                S0(ValueAnimator.INFINITE)
                q0()
            }

            // Dividing by 1f makes the maths floating point: with dotWidth 40 and an intrinsic
            // size of 100x60, 40/100*60 gives 24 instead of 0 from integer division.
            dotHeight = (dotWidth / 1f / animDrawable.intrinsicWidth * animDrawable.intrinsicHeight).toInt()
        }
    }

    private fun updateGradient(rect: RectF) {
        val centerX = rect.centerX()
        val centerY = rect.centerY()

        if (!isSizeMatched(width, height)) {
            gradient = SweepGradient(centerX, centerY, colors, positions).also {
                strokePaint.shader = it
            }
        }

        size = Pair(width, height)

        // Spins the gradient about the rect's centre; at rotation 90 the colours sit a quarter
        // turn from where they start.
        gradient?.let {
            val matrix = Matrix()
            matrix.setRotate(rotation.toFloat(), centerX, centerY)
            it.setLocalMatrix(matrix)
        }

        // Clearing the shader is what lets the solid colour show; the gradient's matrix is still
        // updated, but it is not used.
        borderColor?.let {
            strokePaint.color = it
            strokePaint.shader = null
        }
    }

    private fun isSizeMatched(width: Int, height: Int): Boolean {
        return gradient != null && size.first == width / 2 && size.second == height / 2
    }

    fun draw(canvas: Canvas, rect: RectF) {
        updateGradient(rect)

        // Both rects are inset by strokeWidth on each side: a rect from 0 to 200 with a stroke of
        // 4 is drawn from 4 to 196.
        canvas.drawRoundRect(
                rect.left + strokeWidth,
                (rect.top + strokeWidth),
                rect.right - strokeWidth,
                rect.bottom - strokeWidth,
                currentRadius, currentRadius, fillPaint
        )

        canvas.drawRoundRect(
                rect.left + strokeWidth,
                (rect.top + strokeWidth),
                rect.right - strokeWidth,
                rect.bottom - strokeWidth,
                currentRadius, currentRadius, strokePaint
        )

        // A null animator means the indicator has not been started or was stopped, so only the
        // frame is drawn.
        if (animator == null) {
            return
        }

        // Centres the dot, e.g. left 10, width 200 and dotWidth 40 give x = 10 + 80 = 90; both
        // coordinates are truncated to whole pixels.
        val x = rect.left + (rect.width() - dotWidth) / 2f
        val y = (rect.top + (rect.height() - dotHeight) / 2f).toInt()

        // The translate is undone by restoreToCount, so it cannot shift anything the canvas draws
        // later.
        val save = canvas.save()
        canvas.translate(x.toInt().toFloat(), y.toFloat())
        animDrawable.bounds = Rect(0, 0, dotWidth, dotHeight)
        animDrawable.draw(canvas)
        canvas.restoreToCount(save)
    }

    fun reset() {
        currentRadius = view.resources.getDimension(R.dimen.mind_loading_radius)
        gradient = null
    }

    /**
     * The old animator is cancelled first so that two animators never both write rotation;
     * postInvalidate lets the update come from any thread.
     */
    fun start() {
        animator?.cancel()

        animDrawable.start()

        animator = ValueAnimator.ofInt(0, 360).apply {
            duration = DEF_ANIM_DURATION
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                rotation = it.animatedValue as Int
                view.postInvalidate()
            }
            start()
        }
    }

    /**
     * Nulling the animator is what makes draw() skip the dot.
     */
    fun stop() {
        animator?.cancel()
        animDrawable.stop()
        animator = null
    }

    /**
     * Linear blend: with radius 20, radiusMulti 12 and cur 0.5 the result is 20 - 8 * 0.5 = 16;
     * values of cur outside 0..1 extrapolate.
     */
    fun updateRadius(cur: Float) {
        currentRadius = radius - (radius - radiusMulti) * cur
    }

    /**
     * The fill colour applies from the next draw; a non-null border colour replaces the gradient
     * stroke in updateGradient.
     */
    fun setColors(bgColor: Int, borderColor: Int?) {
        fillPaint.color = bgColor
        this.borderColor = borderColor
    }
}
