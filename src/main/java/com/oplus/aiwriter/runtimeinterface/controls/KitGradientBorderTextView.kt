/*
 * Text view that draws a gradient border when setShowBorder turns it on, and scales its background
 * when pressed. Init builds a layered background: the existing background, or a transparent fill,
 * with a border drawable on top. It then enables scaling. GradientBorderRender draws the border in
 * draw(). While the border is shown, the text is first clipped to the renderer's outer path.
 * onMeasure passes the measured size to the renderer. onTouchEvent passes press state to the
 * layered drawable.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.garberex.appcompat.textview.COUITextView
import com.oplus.aiwriter.common.base.widgets.GradientBorderRender
import com.oplus.aiwriter.common.resources.R.dimen
import border.GradientBorderDrawable
import border.GradientBorderLayerDrawable

/**
 * 带渐变描边的文本视图
 */
class KitGradientBorderTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : COUITextView(context, attrs, defStyleAttr) {
    companion object {
    }

    /**
     * Given to borderDrawable in init. Nothing else in this class changes it.
     */
    private val borderPath = Path()
    private val borderDrawable: GradientBorderDrawable // 渐变描边绘制Drawable
    private val borderRender = GradientBorderRender(this)
    /**
     * Caches the last flag, so repeated calls with the same value skip reconfiguring the renderer.
     */
    private var borderShown = false
    private var scaleEnabled = true

    private var layeredDrawable: GradientBorderLayerDrawable? = null

    init {
        // 初始化绘制
        setWillNotDraw(false)
        // Set up and given its path before it is added to the layer drawable.
        borderDrawable = GradientBorderDrawable(context)
        borderDrawable.setup()
        borderDrawable.setPath(borderPath)

        // The transparent fallback keeps the layer array free of null entries.
        val background = if (background == null) ColorDrawable(Color.TRANSPARENT) else background
        // Layer order puts the original background at the bottom and the border drawable above it.
        layeredDrawable = GradientBorderLayerDrawable(arrayOf(background, borderDrawable))

        // 设置初始背景
        super.setBackground(layeredDrawable)
        // scaleEnabled starts true and setScaleEnable is private, so scaling stays on.
        setScaleEnable(scaleEnabled)
    }

    /**
     * 设置是否启用缩放
     * @param scaleEnable 是否启用缩放
     */
    private fun setScaleEnable(scaleEnable: Boolean) {
        scaleEnabled = scaleEnable
        layeredDrawable?.apply {
            if (scaleEnable) enableScale(this@KitGradientBorderTextView, 2)
            else disableScale()
        }
    }

    /**
     * 设置是否显示边框
     * @param showBorder 是否显示边框
     */
    fun setShowBorder(showBorder: Boolean) {
        // Set on every call, even when the border state does not change, so the selected state
        // always matches the flag.
        isSelected = showBorder
        if (showBorder != this.borderShown) {
            this.borderShown = showBorder
            borderRender.setShowBorder(showBorder)
            // Colour, width, radius and smoothing are re-applied on every toggle, whether showing
            // or hiding.
            borderRender.setBorderColor(GradientBorderRender.BorderColor.COLOR_FULL)
            borderRender.setBorderWidth(
                resources.getDimensionPixelSize(dimen.dp_1_3)
            )
            borderRender.setCornerRadius(resources.getDimensionPixelSize(dimen.dp_9))
            borderRender.setSmoothWeight(0.99f)
            // Forces draw() to run again with the new renderer state.
            invalidate()
        }
    }

    /**
     * 绘制视图
     * @param canvas Canvas对象
     */
    override fun draw(canvas: Canvas) {
        // save/clip and restore sit in try/finally, so the canvas is restored even if super.draw
        // throws.
        if (borderRender.isBorderShown) {
            // 根据形状设置裁剪路径，确保内容不会被绘制到边框区域外
            val clipPath = borderRender.outerPath
            val saveCount = canvas.save()
            canvas.clipPath(clipPath)
            try {
                super.draw(canvas)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        } else {
            super.draw(canvas)
        }
        // Called on every draw, after the clip is undone, so the clip path does not cut off the
        // border.
        borderRender.draw(canvas)
    }

    /**
     * 测量视图尺寸
     * @param widthMeasureSpec 宽度测量规范
     * @param heightMeasureSpec 高度测量规范
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Comes after super, so measuredWidth and measuredHeight hold the new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 更新渲染器的视图尺寸
        borderRender.updateSize(measuredWidth, measuredHeight)
    }

    /**
     * 处理触摸事件
     * @param event MotionEvent对象
     * @return 是否处理了事件
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view changes no press state but still passes the event to super.
        if (isEnabled) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> layeredDrawable?.setPressedState(true)

                // Both UP and CANCEL clear the pressed state, so an interrupted gesture does not
                // leave the view looking pressed.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> layeredDrawable?.setPressedState(false)
            }
        }

        return super.onTouchEvent(event)
    }
}
