/*
 * An image view that lets the user pinch-zoom, double-tap zoom, drag and fling its drawable, with
 * every placement expressed through one Matrix under the MATRIX scale type. One-finger events go
 * to a GestureDetector and two-finger events to a ScaleGestureDetector; each handler edits
 * drawMatrix and then calls updateMatrix, which maps the bitmap bounds to displayRect, derives
 * currentScale and imageRect, applies the matrix and records the dock position. After a finger
 * lift, a double tap or a zoom animation, animateRectTo animates imageRect back to a clamped or
 * view-filling place, while fling motion is stepped by an OverScroller in computeScroll. Bounds
 * need both a measured size and a drawable, so initImageBounds runs from onMeasure and from
 * setImageDrawable. When conflictForParent is set, the view toggles its parent's touch
 * interception so the parent can take a drag once the zoomed image is docked at an edge.
 */
package com.oplus.aiwriter.subkit.ppt.widget

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.aiwriter.utils.KitLog
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 支持图片缩放和移动的View
 */
@SuppressLint("AppCompatCustomView")
class ScannerScaleImageView : AppCompatImageView {
    /**
     * Set by checkDockPosition to whether currentScale differs from 1 after the latest matrix
     * update.
     */
    private var zoomed = false

    /**
     * When true, zoomed drags and pinches ask the parent to stop intercepting touches, and docked
     * drags hand the gesture back to it.
     */
    private var conflictForParent = false

    companion object {
        private const val TAG = "ScannerScaleImageView"
    }

    interface MeasureCallback
    /**
     * Receives displayRect as computed for the target of a snap animation, before that animation
     * starts.
     */
    interface RectCallback {
        fun onRectChanged(bitmapRect: RectF)
    }

    /**
     * The two tap callbacks fire only while a single finger is down; onMatrixChanged fires for
     * each non-null matrix set on the view.
     */
    interface ImageStatusListener {
        fun onTapUp(event: MotionEvent?)

        fun onSingleTapConfirmed(event: MotionEvent?)

        fun onMatrixChanged(matrix: Matrix)
    }

    /**
     * The last animator started; while it runs, a new ACTION_DOWN is refused and animateRectTo
     * does nothing.
     */
    private var currentAnimator: Animator? = null
    private var initialized = false
    private var imageStatusListener: ImageStatusListener? = null
    /**
     * When true, onTouchEvent returns false for every event, so no gesture is handled.
     */
    private var notResponseTouch = false

    /**
     * The single matrix all gestures mutate; it maps bitmapRect (drawable intrinsic bounds) into
     * view coordinates and is pushed to imageMatrix by updateMatrix.
     */
    private val drawMatrix = Matrix()

    /**
     * Works in the same space as imageRect.left/top; computeScroll turns its absolute positions
     * into matrix translations.
     */
    private val scroller = OverScroller(context)

    private val gestureDetector = GestureDetector(context, GestureListener())
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private val scaleHelper = ScaleHelper()

    /**
     * False from the second finger down until the next one-finger ACTION_DOWN; gates taps, drags
     * and flings so a pinch does not also pan.
     */
    private var singlePointer = true

    /**
     * 按下时的手指坐标
     */
    private val downPoint = PointF()

    /**
     * 第二指手指坐标
     */
    private val secondPoint = PointF()

    /**
     * 自定义pivot点,这个点是相对于Display序列的点
     */
    private val pivotPoint = PointF()

    /**
     * 矩形插值时复用的rect
     */
    private val tempRect = RectF()

    /**
     * 滚动偏移量
     */
    private val scrollOffset = Point()

    /**
     * 控件的rect
     */
    private val viewRect = RectF()

    /**
     * iv对象坐标系中的rect
     */
    private val imageRect = RectF()

    /**
     * 原始Bitmap的rect
     */
    private val bitmapRect = RectF()

    /**
     * displayBitmap的rect
     */
    private val displayRect = RectF()

    /**
     * 初始缩放比
     */
    private var fitScale = 1f

    /**
     * view的宽度是否铺满
     */
    private var fitWidth = true

    /**
     * 当前缩放比
     */
    private var currentScale = 1f

    /**
     * displayBitmap和原始Bitmap的比值， displayBitmap=原始Bitmap * displayRatio
     */
    private var displayRatio = 1f

    /**
     * 最大缩放比
     */
    private var maxScale = 6f

    /**
     * 最小缩放比
     */
    private var minScale = 0.7f

    /**
     * 非缩小状态下是否可以滚动
     */
    private var scrollEnableWhenNotScale = true

    /**
     * 已提交缩放比
     */
    private var committedScale = 1f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * 是否停靠了指定方向，-1为未停靠，0两侧都停靠，1靠左，2靠右，3居中
     */
    private var dockPosition = -1

    /**
     * Rounds to whole pixels with HALF_UP (2.5 becomes 3); used so sub-pixel differences do not
     * start a snap animation.
     */
    private val integerFormat = DecimalFormat("#").apply {
        roundingMode = RoundingMode.HALF_UP
    }

    /**
     * Rounds to one decimal with HALF_UP, e.g. 1.25 becomes 1.3; the default for every rect and
     * value rounding.
     */
    private val decimalFormat = DecimalFormat("#.#").apply {
        roundingMode = RoundingMode.HALF_UP
    }

    /**
     * All positioning goes through imageMatrix, so the scale type must be MATRIX from construction
     * on.
     */
    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.MATRIX
        setForceDarkAllowed(false)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        scaleType = ImageView.ScaleType.MATRIX
        setForceDarkAllowed(false)
    }

    /**
     * The scroller reports absolute positions, so only the change since scrollOffset is applied;
     * e.g. scrollOffset.x 0 and currX -30 translates the matrix by -30. postInvalidate keeps this
     * running each frame until the fling ends.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            val newX = scroller.currX
            val newY = scroller.currY
            val offsetX = newX - scrollOffset.x
            val offsetY = newY - scrollOffset.y
            scrollOffset.set(newX, newY)
            drawMatrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())
            updateMatrix(drawMatrix, true, true)
            postInvalidate()
        }
    }

    /**
     * Clearing both rects makes initImageBounds recompute the fit against the new size, which also
     * resets the matrix to the fitted state on each measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        resetRects()
        drawable?.let {
            initImageBounds(it)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (notResponseTouch) return false
            val pointerCount = event.pointerCount
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    if (currentAnimator?.isRunning == true) {
                        return false
                    }
                    if (pointerCount == 1) {
                        singlePointer = true
                        downPoint.set(event.getX(0), event.getY(0))
                        // A new touch stops an ongoing fling where it is.
                        if (!scroller.isFinished) {
                            scroller.forceFinished(true)
                        }
                    }
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // The pinch pivot is the midpoint of the first finger's down point and the
                    // second finger, converted to bitmap coordinates by updatePivot.
                    if (pointerCount == 2) {
                        // 在当前活动中禁用其父项及祖先的触摸事件帧
                        if (conflictForParent) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                        singlePointer = false
                        secondPoint.set(event.getX(1), event.getY(1))
                        updatePivot((downPoint.x + secondPoint.x) / 2, (downPoint.y + secondPoint.y) / 2)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (conflictForParent) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                    // Posted so the snap runs after the detectors have processed this UP; if that
                    // UP started a fling, the scroller is busy and the snap is skipped.
                    post {
                        if (scroller.isFinished) {
                            animateRectTo()
                        }
                    }
                }
            }
            return if (pointerCount == 1) {
                gestureDetector.onTouchEvent(event)
            } else if (pointerCount == 2) {
                scaleDetector.onTouchEvent(event)
            } else {
                super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    fun setNotResponseTouch(notTouch: Boolean) {
        notResponseTouch = notTouch
    }

    fun setImageStatusListener(listener: ImageStatusListener?) {
        imageStatusListener = listener
    }

    fun setMeasureCallback(callback: MeasureCallback) {
    }

    /**
     * 1 means the drawable exactly fits the view along its fit axis.
     */
    fun getCurrentScale(): Float {
        return currentScale
    }

    /**
     * Each frame rebuilds the matrix from the fitted base: scale back to startScale around the
     * bitmap centre, move by the offset the image had from the view centre, then preScale by the
     * animated ratio around pivotPoint. Example: at scale 1 a double tap targets 2.5, so the ratio
     * animates from 1 to 2.5. Whether it ends or is cancelled, the result is snapped by
     * animateRectTo and stored as committedScale.
     */
    private fun animateToScale(tagScaleSize: Float) {
        val scaleRatio = tagScaleSize / currentScale
        if (scaleRatio == 1.0f) return
        val translateX = roundValue(imageRect.centerX() - viewRect.centerX())
        val translateY = roundValue(imageRect.centerY() - viewRect.centerY())
        val startScale = currentScale
        val scrollAnimator = ValueAnimator.ofFloat(1f, scaleRatio).setDuration(300)
        scrollAnimator.addUpdateListener { animator ->
            val scaleValue = animator.animatedValue as Float
            resetBaseMatrix()
            // 基于初始矩阵恢复动画开始时的缩放和位移，再以pivot点缩放
            drawMatrix.preScale(startScale, startScale, bitmapRect.centerX(), bitmapRect.centerY())
            drawMatrix.postTranslate(translateX, translateY)
            drawMatrix.preScale(scaleValue, scaleValue, pivotPoint.x, pivotPoint.y)
            updateMatrix(drawMatrix, true, true)
        }
        scrollAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animateRectTo()
                committedScale = this@ScannerScaleImageView.currentScale
            }

            override fun onAnimationCancel(animation: Animator) {
                animateRectTo()
                committedScale = this@ScannerScaleImageView.currentScale
            }
        })
        scrollAnimator.start()
        currentAnimator = scrollAnimator
    }

    /**
     * Edges count as docked within 2 px. With viewRect 0..1080, left 1.5 and right 2000 gives 1
     * (left); both edges docked gives 0; neither docked but strictly inside the view gives 3; an
     * image spilling past both sides stays -1.
     */
    private fun checkDockPosition(left: Float, right: Float) {
        dockPosition = -1
        KitLog.debug(TAG, "rect=$viewRect,l=$left,r=$right,scale=$currentScale")
        val isLeftDocked = (abs(left - viewRect.left) < 2f)
        val isRightDock = (abs(right - viewRect.right) < 2f)
        if (isRightDock && isLeftDocked) {
            dockPosition = 0
        } else {
            if (isRightDock) {
                dockPosition = 2
            } else if (isLeftDocked) {
                dockPosition = 1
            } else if (left > viewRect.left && right < viewRect.right) {
                dockPosition = 3
            }
        }
        KitLog.debug(TAG,"checkDockPosition, currentDock = $dockPosition")
        if (currentScale == 1.0f) {
            if (zoomed) {
                zoomed = false
            }
        } else {
            if (!zoomed) {
                zoomed = true
            }
        }
    }

    /**
     * Returns the live rect, which later matrix updates overwrite in place.
     */
    fun getDisplayBitmapSize(): RectF {
        return displayRect
    }

    /**
     * end starts as a copy of imageRect, the view rect scaled by currentScale, which includes any
     * letterbox margin around the drawable. The first pass pushes it back so no gap shows at a
     * view edge. The second pass, decided from the current displayRect, overrides each axis: if
     * the drawable is smaller than the view on that axis imageRect is centred, e.g. view height
     * 1920 and imageRect height 3840 gives top -960; otherwise the drawable's own edge is aligned
     * to the view edge it has pulled away from.
     */
    private fun clampRect(end: RectF) {
        // 位移
        if (end.left > 0) {
            end.offsetTo(0f, end.top)
        }
        if (end.top > 0) {
            end.offsetTo(end.left, 0f)
        }
        if (end.right < viewRect.right) {
            end.offsetTo(viewRect.width() - end.width(), end.top)
        }
        if (end.bottom < viewRect.bottom) {
            end.offsetTo(end.left, viewRect.height() - end.height())
        }
        // 居中
        if (displayRect.height() < viewRect.height()) {
            end.offsetTo( end.left, (viewRect.height() - displayRect.height()) / 2 - (imageRect.height() - displayRect.height()) / 2)
        } else {
            val height = (imageRect.height() - displayRect.height()) / 2
            if (displayRect.top > viewRect.top) {
                end.offsetTo(end.left, -height)
            } else if (displayRect.bottom < viewRect.bottom) {
                end.offsetTo(end.left, viewRect.height() - imageRect.height() + height)
            }
        }
        if (displayRect.width() < viewRect.width()) {
            end.offsetTo((viewRect.width() - displayRect.width()) / 2 - (imageRect.width() - displayRect.width()) / 2, end.top)
        } else {
            val width = (imageRect.width() - displayRect.width()) / 2
            if (displayRect.left > viewRect.left) {
                end.offsetTo(-width, end.top)
            } else if (displayRect.right < viewRect.right) {
                end.offsetTo(viewRect.width() - imageRect.width() + width, end.top)
            }
        }
    }

    /**
     * Rounds the rect in place, one decimal place by default.
     */
    private fun roundRect(value: RectF, df: DecimalFormat = decimalFormat) {
        value.left = roundValue(value.left, df)
        value.top = roundValue(value.top, df)
        value.right = roundValue(value.right, df)
        value.bottom = roundValue(value.bottom, df)
    }

    /**
     * If the formatted text cannot be parsed as a float (for example with a comma decimal
     * separator), the unrounded value is returned.
     */
    private fun roundValue(value: Float, df: DecimalFormat = decimalFormat): Float {
        return try {
            df.format(value).toFloat()
        } catch (e: NumberFormatException) {
            value
        }
    }

    /**
     * Clears stored bounds so the new drawable is fitted; if the view is not measured yet,
     * initImageBounds returns and onMeasure fits it later.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (initialized) {
            return
        }
        initialized = false
        resetRects()
        drawable?.let {
            initImageBounds(it)
        }
    }

    /**
     * True only when imageRect extends past all four view edges.
     */
    private fun isRectOverflowing(): Boolean {
        return imageRect.left < viewRect.left && imageRect.top < viewRect.top && imageRect.right > viewRect.right && imageRect.bottom > viewRect.bottom
    }

    /**
     * Subtracts displayRect's origin and divides by displayRatio, giving bitmap coordinates, the
     * space preScale pivots use. Example: displayRect.left 100, ratio 2 and touch x 500 gives
     * pivot x 200.
     */
    private fun updatePivot(touchX: Float, touchY: Float) {
        pivotPoint.set(roundValue((touchX - displayRect.left) / displayRatio), roundValue((touchY - displayRect.top) / displayRatio))
    }
    
    /**
     * Does work only once per resetRects, because a non-empty bitmapRect returns early. fitScale
     * is the smaller of the two view-to-bitmap ratios: a 1080x1920 view and a 2000x1000 bitmap
     * give 0.54 and 1.92, so 0.54 and fitWidth true.
     */
    private fun initImageBounds(drawable: Drawable) {
        if (measuredWidth == 0 && measuredHeight == 0) {
            return
        }
        if(!bitmapRect.isEmpty) {
            return
        }
        viewRect.set(
            0f, 0f, measuredWidth.toFloat(),
            measuredHeight.toFloat()
        )
        bitmapRect.set(
            0f, 0f, drawable.intrinsicWidth.toFloat(),
            drawable.intrinsicHeight.toFloat()
        )
        fitScale = min(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
        fitWidth = (fitScale == viewRect.width() / bitmapRect.width())
        resetBaseMatrix()
        updateMatrix(drawMatrix, true, true)
    }

    /**
     * Emptying bitmapRect is what lets initImageBounds run again.
     */
    private fun resetRects() {
        viewRect.setEmpty()
        bitmapRect.setEmpty()
    }

    /**
     * With isResizeToViewSize the target is the fitted view rect and the animation always runs.
     * Otherwise, a scale above maxScale is handled by animateToScale instead, an image larger than
     * the view on either axis is clamped, and anything smaller returns to fit; if start and end
     * match in whole pixels, nothing happens. The target is applied without display first so the
     * callback sees its displayRect, then the start is restored and displayed before animating.
     */
    private fun animateRectTo(resizeCallback: RectCallback? = null, isResizeToViewSize: Boolean = false) {
        if (currentAnimator?.isRunning == true) {
            return
        }
        val start = RectF(imageRect)
        val end = RectF(imageRect)
        if (isResizeToViewSize) {
            end.set(viewRect)
        } else {
            if (currentScale > maxScale) {
                animateToScale(maxScale)
                return
            } else if (imageRect.width() > viewRect.width() || imageRect.height() > viewRect.height()) {
                clampRect(end)
            } else {
                end.set(viewRect)
            }
            roundRect(start, integerFormat)
            roundRect(end, integerFormat)
            if (start == end) {
                return
            }
        }
        applyRect(end, false)
        if (resizeCallback != null) {
            resizeCallback.onRectChanged(displayRect)
        }
        applyRect(start, true)
        val scrollAnimator = (ValueAnimator.ofObject(RectFEvaluator(), start, end)).setDuration(300)
        scrollAnimator.addUpdateListener { animator ->
            val newRect = animator.animatedValue as RectF
            applyRect(newRect, true)
        }
        scrollAnimator.addListener(ResizeAnimationListener(resizeCallback, this))
        scrollAnimator.start()
        currentAnimator = scrollAnimator
    }

    /**
     * Scales by fitScale around the bitmap centre, then moves that centre onto the view centre,
     * giving currentScale 1 and the image centred.
     */
    private fun resetBaseMatrix() {
        drawMatrix.reset()
        drawMatrix.setScale(fitScale, fitScale, bitmapRect.centerX(), bitmapRect.centerY())
        drawMatrix.postTranslate(
            viewRect.centerX() - bitmapRect.centerX(),
            viewRect.centerY() - bitmapRect.centerY()
        )
    }

    /**
     * Moves the matrix so imageRect's centre meets the target centre, then scales around it by the
     * width ratio; since imageRect width is view width times currentScale, this sets the new scale
     * directly, e.g. 2160 to 1080 halves it. With isEffect false, drawMatrix and the rects change
     * but the view is not redrawn.
     */
    private fun applyRect(newMapImageViewRect: RectF, isEffect: Boolean) {
        val offsetX = newMapImageViewRect.centerX() - imageRect.centerX()
        val offsetY = newMapImageViewRect.centerY() - imageRect.centerY()
        drawMatrix.postTranslate(offsetX, offsetY)

        if (newMapImageViewRect != imageRect) {
            val scale = newMapImageViewRect.width() / imageRect.width()
            drawMatrix.postScale(scale, scale, newMapImageViewRect.centerX(), newMapImageViewRect.centerY())
        }
        updateMatrix(drawMatrix, isEffect, true)
    }

    /**
     * displayRect is the drawable's mapped bounds; displayRatio and currentScale are measured
     * along the fit axis, the latter against the view, and snap to 1 within 0.01. Below minScale
     * the matrix is scaled up to minScale and the method recurses once with the check off, so it
     * cannot loop. imageRect is then the view rect centred on displayRect and scaled by
     * currentScale: view 0..1080, scale 2, offset 200 gives -340..1820.
     */
    private fun updateMatrix(matrix: Matrix, isNeedCheck: Boolean, isEffect: Boolean) {
        matrix.mapRect(displayRect, bitmapRect)
        roundRect(displayRect)

        displayRatio = if (fitWidth) {
            displayRect.width() / bitmapRect.width()
        } else {
            displayRect.height() / bitmapRect.height()
        }
        currentScale = if (fitWidth) {
            displayRect.width() / viewRect.width()
        } else {
            displayRect.height() / viewRect.height()
        }
        if (abs(1.0f - currentScale) < 0.01f) {
            currentScale = 1.0f
        }

        if (isNeedCheck && currentScale < minScale) {
            val scale = if (fitWidth) {
                (viewRect.width() * minScale) / displayRect.width()
            } else {
                (viewRect.height() * minScale) / displayRect.height()
            }
            matrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y)

            updateMatrix(matrix, false, true)
            return
        }
        val offsetX = displayRect.centerX() - viewRect.centerX()
        val offsetY = displayRect.centerY() - viewRect.centerY()
        imageRect.set(viewRect)
        imageRect.offset(offsetX, offsetY)
        imageRect.inset(-(currentScale - 1f) * viewRect.width() / 2, -(currentScale - 1f) * viewRect.height() / 2)
        roundRect(imageRect)
        if (isEffect) {
            imageMatrix = matrix
        }
        checkDockPosition(displayRect.left, displayRect.right)
    }

    fun setScrollEnableWhenNotScale(scrollEnable: Boolean) {
        scrollEnableWhenNotScale = scrollEnable
    }

    /**
     * Values of 1 or less are ignored, keeping the previous maximum.
     */
    fun setMaxScaleSize(maxScale: Float) {
        if (maxScale > 1f) {
            this.maxScale = maxScale
        }
    }

    /**
     * Only values strictly between 0 and 1 are accepted; others are ignored.
     */
    fun setMinScaleSize(minScale: Float) {
        if (minScale > 0 && minScale < 1f) {
            this.minScale = minScale
        }
    }

    /**
     * The listener is told before the matrix is applied; updateMatrix reaches this through the
     * imageMatrix property.
     */
    override fun setImageMatrix(matrix: Matrix?) {
        if (matrix != null) {
            imageStatusListener?.onMatrixChanged(matrix)
        }
        super.setImageMatrix(matrix)
    }

    fun setConflictForParent(isConflict: Boolean) {
        this.conflictForParent = isConflict
    }

    /**
     * Bitmap缩放矩阵控制类
     */
    private inner class ScaleHelper {
        private val startMatrix = Matrix()
        private val scaleMatrix = Matrix()
        private var startSpan: Float = 0.0f
        private var scaleFactor: Float = 0.0f
        fun scaleBy(spanSize: Float) {
            // 根据手指间距变化计算缩放系数，放大时灵敏度更高
            scaleFactor = 1 + (spanSize - startSpan) / max(viewRect.width(), viewRect.height()) * (if (spanSize - startSpan > 0) 4 else 2)
            if (scaleFactor < 0) {
                return
            }
            if (scaleFactor * committedScale < 0.7f) {
                return
            }
            if ((currentScale <= minScale) && scaleFactor <= 1) {
                return
            }
            scaleMatrix.set(startMatrix)
            scaleMatrix.preScale(scaleFactor, scaleFactor, pivotPoint.x, pivotPoint.y)
            drawMatrix.set(scaleMatrix)
            updateMatrix(drawMatrix, true, true)
        }

        /**
         * Must run before scaleBy in each pinch so the span and matrix baselines match the current
         * gesture.
         */
        fun beginScale(spanSize: Float) {
            startSpan = spanSize
            startMatrix.set(drawMatrix)
        }
    }

    /**
     * Double tap zooms in only from the fitted state, by 1.5 capped at maxScale, around the tap
     * point; from any other scale it animates back to fit.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(event: MotionEvent): Boolean {
            KitLog.debug(TAG, "onDoubleTap scale = $currentScale")
            if (currentScale == 1.0f) {
                if (currentScale >= maxScale) {
                    // 缩放到最大放大为止
                    return false
                }
                updatePivot(event.x, event.y)
                animateToScale(min(currentScale + 1.5f, maxScale))
            } else {
                animateRectTo(null, true)
            }
            return super.onDoubleTap(event)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (singlePointer) {
                imageStatusListener?.onTapUp(e)
            }
            return super.onSingleTapUp(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (singlePointer) {
                imageStatusListener?.onSingleTapConfirmed(e)
            }
            return super.onSingleTapConfirmed(e)
        }

        /**
         * With conflictForParent: at fit scale the image does not move and the drag is left to the
         * parent. When zoomed and docked, dragging away from the docked edge (dock 1 with
         * distanceX < 0, dock 2 with distanceX > 0) or any drag with dock 3 hands control to the
         * parent and animates back to fit; dock 0 keeps the drag. Otherwise the matrix moves by
         * minus the distance, which the detector reports as previous minus current position.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            var useParent = false
            if (conflictForParent) {
                if (currentScale == 1.0f) {
                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
                if (dockPosition != -1) {
                    when (dockPosition) {
                        3 -> {
                            useParent =  true
                            animateRectTo(null, true)
                        }
                        1 -> {
                            if (distanceX < 0) {
                                useParent = true
                                animateRectTo(null, true)
                            }
                        }
                        2 -> {
                            if (distanceX > 0) {
                                useParent = true
                                animateRectTo(null, true)
                            }
                        }
                        0 -> {}
                    }
                    if (useParent) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        return super.onScroll(e1, e2, distanceX, distanceY)
                    }
                }
            }
            if (singlePointer && (scrollEnableWhenNotScale || currentScale != 1f)) {
                drawMatrix.postTranslate(-distanceX, -distanceY)
                updateMatrix(drawMatrix, true, true)
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        /**
         * Returning true keeps the rest of the gesture coming here; a zoomed image blocks the
         * parent from the start.
         */
        override fun onDown(event: MotionEvent): Boolean {
            KitLog.debug(TAG, "onDown scale = $currentScale")
            if (conflictForParent && currentScale != 1f) {
                // 在当前活动中禁用其父项及祖先的触摸事件帧
                parent.requestDisallowInterceptTouchEvent(true)
            }
            return true
        }

        /**
         * Flings only when the image overflows all four edges. If the drawable has been dragged
         * more than a fifth of the view away from an edge, it snaps back instead. The fling runs
         * in imageRect left/top space, bounded so the drawable's edges stay on the view's edges,
         * with a fifth of the view as overscroll. Example: view 1080 wide, imageRect and
         * displayRect both 2160 wide gives x range -1080..0.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (singlePointer && (scrollEnableWhenNotScale || currentScale != 1f)) {
                if (imageRect.width() < viewRect.width() || !isRectOverflowing()) {
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
                val paddingX: Int = roundValue(viewRect.width() / 5f).toInt()
                val paddingY: Int = roundValue(viewRect.height() / 5f).toInt()
                if (displayRect.top > paddingY || displayRect.bottom < viewRect.bottom - paddingY) {
                    animateRectTo()
                    return super.onFling(e1, e2, velocityX, velocityY)
                }

                if (displayRect.left > paddingX || displayRect.right < viewRect.right - paddingX) {
                    animateRectTo()
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
                scrollOffset.set(imageRect.left.toInt(), imageRect.top.toInt())
                var scrollHeight: Float
                var displayHeight: Float
                if (displayRect.height() < viewRect.height()) {
                    scrollHeight =  viewRect.height()
                    displayHeight = displayRect.height()
                } else {
                    scrollHeight =  imageRect.height()
                    displayHeight = displayRect.height()
                }
                val top = (scrollHeight - displayHeight) / 2
                var scrollWidth: Float
                var displayWidth: Float
                if (displayRect.width() < viewRect.width()) {
                    scrollWidth =  viewRect.width()
                    displayWidth = displayRect.width()
                } else {
                    scrollWidth =  imageRect.width()
                    displayWidth = displayRect.width()
                }
                val left = (scrollWidth - displayWidth) / 2
                scroller.fling(
                    scrollOffset.x, scrollOffset.y, velocityX.toInt(), velocityY.toInt(),
                    (viewRect.width() - imageRect.width() + left).toInt(), (-(imageRect.width() - displayRect.width()) / 2).toInt(),
                    (viewRect.height() - imageRect.height() + top).toInt(), (-(imageRect.height() - displayRect.height()) / 2).toInt(),
                    paddingX, paddingY
                )
                postInvalidate()
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    /**
     * Begin snapshots the matrix and blocks the parent; end commits the scale, and the snap-back
     * follows from the ACTION_UP handling.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaleHelper.beginScale(detector.currentSpan)
            if (conflictForParent) {
                // 在当前活动中禁用其父项及祖先的触摸事件帧
                parent.requestDisallowInterceptTouchEvent(true)
            }
            return super.onScaleBegin(detector)
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleHelper.scaleBy(detector.currentSpan)
            return super.onScale(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            super.onScaleEnd(detector)
            committedScale = currentScale
        }
    }

    /**
     * Linearly interpolates into the shared tempRect and rounds it to one decimal place, so every
     * frame returns the same instance, read at once by the update listener; null inputs yield an
     * all-zero rect.
     */
    private inner class RectFEvaluator : TypeEvaluator<RectF> {
        override fun evaluate(fraction: Float, startValue: RectF?, endValue: RectF?): RectF {
            if (startValue == null || endValue == null) {
                val mRect = tempRect
                mRect.set(0f, 0f, 0f, 0f)
                return mRect
            }
            return tempRect.apply {
                left = startValue.left + (endValue.left - startValue.left) * fraction
                top = startValue.top + (endValue.top - startValue.top) * fraction
                right = startValue.right + (endValue.right - startValue.right) * fraction
                bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction
                roundRect(this)
            }
        }
    }

    /**
     * Any requested scale type is replaced by MATRIX, because all placement depends on
     * imageMatrix.
     */
    override fun setScaleType(scaleType: ImageView.ScaleType?) {
        super.setScaleType(ImageView.ScaleType.MATRIX)
    }

    /**
     * At the end of a snap animation the resulting scale becomes the committed scale used by the
     * pinch limit.
     */
    class ResizeAnimationListener(resizeCallback: RectCallback?, private val view: ScannerScaleImageView) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.committedScale = view.currentScale
        }
    }
}
