/*
 * Extends a section seek bar with styled attributes and a custom thumb drawable painted over the
 * parent's drawing. loadAttributes runs during init, reading a node count, two node colors and an
 * optional thumb resource, setting up nodePaint and then clearing all padding. onDraw lets the
 * parent draw first, then paints the thumb at its intrinsic size, horizontally centered on F and
 * clipped to the content area. setNodeCount and setThumbDrawable replace their value and
 * invalidate so the change shows on the next draw.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.garberex.appcompat.seekbar.COUISectionSeekBar
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.runtimeinterface.R.styleable
import com.support.appcompat.R.color

class KitAITuneSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : COUISectionSeekBar(context, attrs) {
    private var nodeCount = 0
    private var thumbDrawable: Drawable? = null
    private var nodeColor = 0
    private var nodeProgressColor = 0
    private val nodePaint = Paint()
    private val edgePadding: Int = context.resources.getDimensionPixelSize(dimen.dp_20)
    private val nodeStrokeWidth: Float = context.resources.getDimensionPixelSize(dimen.dp_3).toFloat()

    init {
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, styleable.CustomSeekBar)
        // Defaults to 3 when the attribute is absent.
        nodeCount = typedArray.getInt(styleable.CustomSeekBar_nodeCount, 3)
        val nodeColor = typedArray.getColor(
            styleable.CustomSeekBar_nodeColor, ContextCompat.getColor(context, color.coui_color_label_tertiary)
        )
        val nodeProgressColor = typedArray.getColor(
            styleable.CustomSeekBar_nodeProgressColor, ContextCompat.getColor(context, color.coui_color_label_quaternary)
        )
        // 0 means no resource was given; thumbDrawable then stays null and onDraw skips the custom
        // thumb.
        val thumbDrawableId = typedArray.getResourceId(styleable.CustomSeekBar_thumbDrawable, 0)
        if (thumbDrawableId != 0) {
            thumbDrawable = AppCompatResources.getDrawable(context, thumbDrawableId)
        }
        // Recycled only after every read; the locals are copied into the fields afterwards.
        typedArray.recycle()

        this.nodeColor = nodeColor
        this.nodeProgressColor = nodeProgressColor
        nodePaint.color = this.nodeColor
        nodePaint.style = Paint.Style.FILL
        nodePaint.isAntiAlias = true

        // Runs after the superclass constructor, so it overrides any padding set by the parent or
        // XML, and the clip in onDraw then spans the full width.
        setPadding(0, 0, 0, 0)
    }

    override fun onDraw(canvas: Canvas) {
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val width = width
        // Without a drawable both sizes are 0, and the let block below does not run.
        val thumbWidth = thumbDrawable?.intrinsicWidth ?: 0
        val thumbHeight = thumbDrawable?.intrinsicHeight ?: 0

        // Draw parent view (background and progress)
        super.onDraw(canvas)

        // Draw custom thumb icon, centered horizontally on the thumb position
        thumbDrawable?.let {
            // Example: F = 200 and a 48 px wide drawable give a left edge of 176 and bounds 176 to
            // 224; toInt truncates toward zero.
            val thumbX = (F - thumbWidth / 2f).toInt()
            val thumbY = 0
            canvas.save()
            // Any part of the drawable past the horizontal content edges is cut off; save and
            // restore keep the clip from affecting later drawing.
            canvas.clipRect(paddingLeft, 0, width - paddingRight, height)
            it.setBounds(thumbX, thumbY, thumbX + thumbWidth, thumbY + thumbHeight)
            it.draw(canvas)
            canvas.restore()
        }
    }

    fun setNodeCount(nodeCount: Int) {
        this.nodeCount = nodeCount
        invalidate()
    }

    fun setThumbDrawable(drawableId: Int) {
        // Replaces the drawable onDraw uses; its bounds come from its intrinsic size on the next
        // draw.
        thumbDrawable = AppCompatResources.getDrawable(context, drawableId)
        invalidate()
    }

    companion object
}
