/*
 * Keeps the pan and zoom state of a mind map view and turns it into a canvas transform. Each
 * frame, applyTransform translates by the sum of three offset pairs and scales around a focus
 * point, and drawOverlay then restores the canvas and paints a centred percentage badge.
 * onTouchEvent pans with one finger and feeds every event to a tap detector (double-tap zoom
 * toggle, single tap reported in content coordinates) and a pinch detector (zoom around the
 * nearest branch, limited to a range). continueScale and completeScale animate the scale toward
 * the size that fits the rendered layout, and panning, pinching and double-tap only take effect
 * after completeScale's fit has finished. expand, halfExpand and onNodeClick switch between full
 * and half-height panels, the latter moving a clicked node to a fixed spot at scale 1, and reset
 * returns everything to the unset state.
 */
package com.oplus.graphic.mindmap.mind

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.ScaleGestureDetector
import android.view.animation.PathInterpolator
import androidx.annotation.MainThread
import androidx.core.animation.addListener
import anim.AnimInterpolator
import anim.HalfExpandInterpolator
import anim.HideInterpolator
import com.oplus.graphic.mindmap.R
import com.oplus.graphic.mindmap.data.MindMapState
import com.support.appcompat.R as AppCompatR
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.min
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

/**
 * Works against one MindMapView, reading its width, showHeight, renderInfo and contentRect and
 * redrawing it through invalidate().
 */
class ScaleHelper(private val view: MindMapView) {

    /**
     * Null means not yet set: getScale and the focus getters then fall back to 1 and 0, and reset
     * returns these fields to null.
     */
    private var scale: Float? = null
    private var focusX: Float? = null
    private var focusY: Float? = null

    /**
     * The drawn translation is the sum of three pairs: translate* from panning and the double-tap
     * and half-expand animations, offset* that compensates focus changes in mapPositionAndFocus,
     * and centerOffset* that centres the content for the fit.
     */
    private var translateX = 0f
    private var translateY = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    private var centerOffsetX = 0f
    private var centerOffsetY = 0f

    /**
     * Visible height of the half-expanded panel; outside STATE_EXPANDED, onTouchEvent uses it as
     * the viewport bottom for pan limits.
     */
    private var halfExpandedHeight = 0

    /**
     * Content size used for centring. A height of 0 means unseeded, which continueScale detects
     * and fills with the view size before animating toward the layout size.
     */
    private var contentWidth = 0f
    private var contentHeight = 0f

    /**
     * Scale at which the rendered layout fits the viewport minus margins; the double-tap toggle
     * returns to it and minScale is derived from it.
     */
    private var fitScale = 1f

    /**
     * scaling is true during a pinch and suspended is true between suspend and resume; while
     * either is set, the badge fade-out is skipped or ends at full alpha.
     */
    private var scaling = false
    private var suspended = false
    private var scaleTextVisible = false

    /**
     * Multiplier applied to the alpha of the badge colours, driven from 1 to 0 by hideAnimator.
     */
    private var overlayAlpha: Float = 1f
    private var hideAnimator: ValueAnimator? = null
    private var currentAnimator: Animator? = null
    /**
     * Canvas save count taken in applyTransform and restored in drawOverlay, so the badge is drawn
     * in untransformed coordinates.
     */
    private var saveCount: Int? = null

    private var backgroundPaint: Paint? = null
    private var textPaint: Paint? = null

    /**
     * onNodeClick animates at once only in STATE_HALF_EXPANDED, and pan limits use the full view
     * height only in STATE_EXPANDED.
     */
    private var mapState = MindMapState.STATE_EXPANDED
    private var clickedRenderInfo: MindMapView.RenderInfo? = null
    private var clickedIndexRect: RectF? = null

    /**
     * complete becomes true only when completeScale's fit finishes, and false again in reset; it
     * gates panning, double-tap zoom and pinch. animating blocks a new double-tap while a
     * transform animation runs.
     */
    private var complete = false
    private var animating = false

    /**
     * Pointer tracked for panning, or -1 when none; it is set to the first pointer on ACTION_DOWN.
     */
    private var activePointerId: Int = -1
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Viewport size at the last fit. onLayoutChange refits only when the size differs, and the
     * double-tap toggle uses its centre.
     */
    private var lastWidth = 0
    private var lastHeight = 0

    /**
     * Pinch limits. minScale comes from the fit or from the callback's first value; maxScale
     * changes only when the callback supplies a pair in animateScale.
     */
    private var minScale = 0.2f
    private var maxScale = 2f

    private var scaleRangeListener: ScaleCallback? = null

    private var onSingleTapCallback: ((PointF) -> Unit)? = null

    private val containerColor = view.context.getColor(AppCompatR.color.coui_color_container_solid)
    private val shadowColor = view.context.getColor(R.color.scale_shadow_color)
    private val scaleWidth =
        view.context.resources.getDimensionPixelSize(R.dimen.scale_width)
    private val scaleHeight =
        view.context.resources.getDimensionPixelSize(R.dimen.scale_height)
    private val textSize = view.context.resources.getDimension(R.dimen.scale_Text_size)
    private val textColor = view.context.getColor(AppCompatR.color.coui_color_label_secondary)

    private val panelMarginTopOffset =
        view.context.resources.getDimension(R.dimen.mind_panel_margin_top_offset)

    /**
     * Both detectors are fed from onTouchEvent: this one for double and single taps, the next one
     * for pinches.
     */
    private val gestureDetector: GestureDetector = GestureDetector(
        view.context,
        TouchGestureListener()
    )
    private val scaleGestureDetector = ScaleGestureDetector(
        view.context,
        ScaleGestureListener()
    )

    private fun getFocusX(): Float = focusX ?: 0f

    private fun getFocusY(): Float = focusY ?: 0f

    fun getScale(): Float = scale ?: 1f

    /**
     * Total horizontal translation; applyTransform and screenToContent must use the same sum, or
     * taps stop matching what is drawn.
     */
    private fun computeTotalTranslateX(): Float {
        return translateX + offsetX + centerOffsetX
    }

    private fun computeTotalTranslateY(): Float {
        return translateY + offsetY + centerOffsetY
    }

    /**
     * Left margin that centres content of contentWidth at the given or current scale. For example,
     * width 1080 and content 2000 at 0.5 gives (1080 − 1000) / 2 = 40; content wider than the view
     * gives a negative margin.
     */
    private fun calculateCenterOffsetX(pScale: Float? = null): Float {
        val s = pScale ?: getScale()
        return (view.width - contentWidth * s) / 2f
    }

    /**
     * Works like the X version, but measures against showHeight, the visible height, rather than
     * the full view height.
     */
    private fun calculateCenterOffsetY(pScale: Float? = null): Float {
        val s = pScale ?: getScale()
        return (view.showHeight - contentHeight * s) / 2f
    }

    /**
     * Lower pinch bound: half the fit scale, capped at 0.2. Fit 0.5 gives 0.2 and fit 0.3 gives
     * 0.15; if the callback returns a range, its first value wins.
     */
    private fun calculateMinScale(): Float {
        var pair = min(fitScale * 0.5f, 0.2f)
        scaleRangeListener?.computeFitScale(fitScale)?.let {
            pair = it.first
        }
        return pair
    }

    /**
     * Vertical offset that puts the layout's start point at the middle of the visible height. For
     * example, showHeight 2000, startPoint.y 300 and scale 0.5 give 1000 − 150 = 850; a missing
     * renderInfo counts the start as 0.
     */
    private fun calculateRenderOffsetY(): Float {
        return view.showHeight / 2f - (view.renderInfo?.startPoint?.y ?: 0) * getScale()
    }

    /**
     * suspended is set before the fade is cancelled, because cancelling runs the fade's end
     * listener, and that listener keeps the badge only while suspended or scaling is true.
     */
    @MainThread
    fun suspend() {
        this.suspended = true
        cancelScaleTextAnimation()
    }

    /**
     * Clears the suspension and starts the badge fade-out, unless a pinch is in progress.
     */
    @MainThread
    fun resume() {
        this.suspended = false
        tryShowScaleText()
    }

    fun setScaleCallback(lis: ScaleCallback) {
        this.scaleRangeListener = lis
    }

    fun setOnSingleTapCallback(block: ((PointF) -> Unit)?) {
        this.onSingleTapCallback = block
    }

    /**
     * Remembers the clicked node and its rect so that halfExpand(isClick = true) can animate to
     * them later; in the half-expanded state the animation starts right away.
     */
    fun onNodeClick(
        clickInfo: MindMapView.RenderInfo,
        indexRect: RectF
    ) {
        Log.d(TAG, "clickNode $mapState")
        clickedRenderInfo = clickInfo
        clickedIndexRect = indexRect
        if (mapState == MindMapState.STATE_HALF_EXPANDED) {
            animateToHalfExpanded(clickInfo, indexRect)
        }
    }

    /**
     * Call after drawing the content through applyTransform: it unwinds that save, so the badge is
     * drawn in view coordinates.
     */
    fun drawOverlay(canvas: Canvas) {
        saveCount?.let { canvas.restoreToCount(it) }
        drawScaleBackground(canvas)
    }

    /**
     * Runs the final fit with isEnd = true, so it proceeds even when the layout already fits, and
     * marks the helper complete when the fit ends; later calls do nothing until reset.
     */
    fun completeScale(needAnim: Boolean) {
        if (complete) {
            Log.i(TAG, "doComplete already, return")
            return
        }
        Log.i(TAG, "doComplete")
        animateScale({ complete = true }, true, needAnim)
    }

    /**
     * Intermediate fit while the layout grows. It seeds the content size on first use, recentres
     * on the layout's start point, and animates only if the layout overflows the visible area.
     */
    fun continueScale(needAnim: Boolean) {
        Log.i(TAG, "doContinue")
        val width = view.width
        val height = view.showHeight

        // On first use or after reset, the content is taken to be the view itself. Its fit becomes
        // the starting scale, e.g. a 1080 × 2000 view with margin 40 gives min(1000/1080,
        // 1920/2000) ≈ 0.93.
        if (contentHeight == 0f) {
            contentHeight = view.showHeight.toFloat()
            contentWidth = view.width.toFloat()
            scale = calculateFitScale(width, height, width, height)
            fitScale = scale!!
        }

        val renderInfo = view.renderInfo ?: return

        // layoutWidth serves as the vertical extent of the layout throughout this class.
        val renderWidth = renderInfo.layoutMaxWidth
        val renderHeight = renderInfo.layoutWidth

        centerOffsetX = calculateCenterOffsetX()
        centerOffsetY = calculateRenderOffsetY()

        // Animates only when the layout's far edge passes the view width or the visible height;
        // animateScale also returns early when the fit is at least 1.
        if (renderInfo.startPoint.x + renderWidth > width || renderInfo.startPoint.y + renderHeight > height) {
            animateScale(null, false, needAnim)
        }
    }

    /**
     * Order matters. Translating first and then scaling around the focus puts a content point p at
     * total + focus + scale·(p − focus), and screenToContent inverts exactly this. drawOverlay
     * undoes the save.
     */
    fun applyTransform(canvas: Canvas) {
        saveCount = canvas.save()
        canvas.translate(computeTotalTranslateX(), computeTotalTranslateY())
        canvas.scale(getScale(), getScale(), getFocusX(), getFocusY())
    }

    /**
     * Refits when the viewport size changes. The new size is recorded before any early return, so
     * the same size is not handled twice.
     */
    fun onLayoutChange() {
        Log.d(TAG, "doOnLayoutChange")
        val renderInfo = view.renderInfo ?: return
        val renderWidth = renderInfo.layoutMaxWidth
        val renderHeight = renderInfo.layoutWidth

        val width = view.width
        val height = view.showHeight

        if (lastWidth != width || lastHeight != height) {
            val currentFitScale = calculateFitScale(width, height, renderWidth, renderHeight)
            lastWidth = width
            lastHeight = height
            // Before completion, a layout that fits at full size is left untouched.
            if (!complete && currentFitScale >= 1f) {
                return
            }
            // All pan state is cleared so the refit starts centred on both axes. scale must be
            // assigned before the centre offsets, because both helpers read getScale().
            if (currentFitScale != fitScale) {
                focusX = 0f
                focusY = 0f
                offsetX = 0f
                offsetY = 0f
                translateX = 0f
                translateY = 0f
                centerOffsetX = 0f
                centerOffsetY = 0f
                scale = currentFitScale
                centerOffsetX = calculateCenterOffsetX()
                centerOffsetY = calculateCenterOffsetY()
                view.invalidate()
                fitScale = currentFitScale
                minScale = calculateMinScale()
            }
        }
    }

    /**
     * Pans with one tracked pointer, then forwards every event to the tap and pinch detectors and
     * returns the pinch detector's result.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // Keeps the parent from intercepting while a gesture is down, and lets it intercept again
        // on the final up.
        when (event.action) {
            ACTION_DOWN -> {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
            ACTION_UP -> {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        when (event.actionMasked) {
            ACTION_DOWN -> {
                val pointerIndex = event.actionIndex
                lastTouchX = event.getX(pointerIndex)
                lastTouchY = event.getY(pointerIndex)
                // At ACTION_DOWN, pointer 0 is the only pointer. Later pointers are not tracked,
                // so a pinch's second finger does not pan.
                activePointerId = event.getPointerId(0)
            }

            ACTION_MOVE -> {
                // findPointerIndex returns -1 when the tracked pointer is gone, and the move is
                // then skipped.
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex != -1) {
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)

                    val dx: Float = x - lastTouchX
                    val dy: Float = y - lastTouchY

                    // Bottom edge of the visible area: the full view height when expanded,
                    // otherwise the half-expanded panel height.
                    val dm =
                        if (mapState == MindMapState.STATE_EXPANDED) view.height.toFloat() else halfExpandedHeight.toFloat()
                    // Content coordinates of the viewport's top-left and bottom-right corners,
                    // used to stop panning once the content has been pushed too far.
                    val minPoint = screenToContent(0f, 0f)
                    val maxPoint = screenToContent(view.width.toFloat(), dm)
                    // Allowed overshoot in content units: 30% of the width and 50% of the visible
                    // height, divided by the scale. For example, width 1080 at scale 0.5 allows
                    // 648.
                    val borderX = view.width * 0.3f / getScale()
                    val borderY = dm * 0.5f / getScale()
                    // A rightward drag stops once the viewport's left edge shows content left of
                    // −borderX, and a leftward drag once its right edge passes contentRect.right
                    // by borderX. lastTouchX moves only when the axis is accepted, so a blocked
                    // axis keeps measuring from where it stopped; translation changes only after
                    // completion.
                    if (!((dx > 0f && minPoint.x < -borderX) || (dx < 0f && maxPoint.x - view.contentRect.right > borderX))
                    ) {
                        if (complete) {
                            translateX += dx
                        }
                        lastTouchX = x
                    }
                    // The same rule applies vertically, against contentRect.bottom and borderY.
                    if (!((dy > 0f && minPoint.y < -borderY) || (dy < 0f && maxPoint.y - view.contentRect.bottom > borderY))
                    ) {
                        if (complete) {
                            translateY += dy
                        }
                        lastTouchY = y
                    }
                    // Notifies the view callback only while either translation is positive.
                    if (translateX > 0f || translateY > 0f) {
                        view.mapViewCallback?.onDrawStart()
                    }
                    view.invalidate()
                }
            }

            ACTION_CANCEL -> {
                activePointerId = -1
            }

            ACTION_UP -> {
                activePointerId = -1
            }
        }
        // Both detectors see every event, including the ones that just panned the map.
        gestureDetector.onTouchEvent(event)
        return scaleGestureDetector.onTouchEvent(event)
    }

    /**
     * Full panel: forgets any clicked node, so a later halfExpand(isClick = true) logs and returns
     * without animating.
     */
    fun expand(visibleViewHeight: Int) {
        Log.d(TAG, "expanded visibleViewHeight = $visibleViewHeight")
        mapState = MindMapState.STATE_EXPANDED
        clickedRenderInfo = null
        clickedIndexRect = null
        halfExpandedHeight = visibleViewHeight
    }

    /**
     * Records the panel height for pan limits. A click-driven expand also animates the last
     * clicked node into place; any other expand leaves the transform unchanged.
     */
    fun halfExpand(isClick: Boolean, visibleViewHeight: Int) {
        Log.d(TAG, "expanded isClick = $isClick, visibleViewHeight = $visibleViewHeight")
        mapState = MindMapState.STATE_HALF_EXPANDED
        halfExpandedHeight = visibleViewHeight
        if (isClick) {
            animateToHalfExpanded(
                clickedRenderInfo,
                clickedIndexRect
            )
        }
    }

    /**
     * Tap handling: a double tap toggles the zoom and a single tap reports its content point.
     */
    private inner class TouchGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Double-tap zoom toggle: below 1 it zooms to 1, otherwise back to fitScale, so 0.5 goes
         * to 1 and 1.3 goes to the fit. Ignored while another transform animates or before
         * completion.
         */
        private fun animateScale(downEvent: MotionEvent) {
            Log.d(
                TAG,
                "tapAnimScale animScaleRunning $animating, isComplete = $complete"
            )
            if (animating) {
                Log.d(TAG, "tapAnimScale is running, return")
                return
            }
            if (!complete) {
                Log.d(TAG, "tapAnimScale is not isComplete, return")
                return
            }

            val renderInfo = view.renderInfo
            if (renderInfo == null) {
                Log.d(TAG, "tapAnimScale renderInfo is null, return")
                return
            }

            val start = getScale()
            val end = if (start < 1.0f) 1.0f else fitScale

            var startMoveX = computeTotalTranslateX()
            var startMoveY = computeTotalTranslateY()

            // Horizontal span of the layout when centred in the view, and its height. The tap is
            // clamped into these so the pivot stays on the content; the clamped values are
            // replaced below when a nearest branch exists or the target is the fit.
            val contentStartX = (view.width - renderInfo.layoutMaxWidth) / 2f
            val contentEndX = (view.width + renderInfo.layoutMaxWidth) / 2f
            val contentHeight = (renderInfo.layoutWidth)

            var downX = if (contentStartX < contentEndX) {
                downEvent.x.coerceIn(contentStartX, contentEndX)
            } else {
                downEvent.x
            }
            var downY = if (0f < contentHeight) {
                downEvent.y.coerceIn(0f, contentHeight.toFloat())
            } else {
                downEvent.y
            }

            // The tapped point in content coordinates, used as the pivot for the whole animation.
            val pointDown = screenToContent(downEvent.x, downEvent.y)

            // When a nearest top-level branch exists, the pivot X is clamped to that branch's span
            // and Y to the layout height.
            val indexParentRenderInfo = findNearestRenderInfo(downEvent)
            if (indexParentRenderInfo != null) {
                Log.i(
                    TAG,
                    "findNearestRenderInfo = ${pointDown.x}, ${pointDown.y}, ${indexParentRenderInfo.startPoint.x}, " +
                            "${indexParentRenderInfo.endPoint.x}, ${indexParentRenderInfo.endPoint.y}, " +
                            "${indexParentRenderInfo.layoutMaxWidth}, ${indexParentRenderInfo.layoutWidth}, "
                )
                downX = pointDown.x.coerceIn(
                    indexParentRenderInfo.startPoint.x.toFloat(),
                    indexParentRenderInfo.startPoint.x + indexParentRenderInfo.layoutMaxWidth.toFloat()
                )
                downY = pointDown.y.coerceIn(0f, renderInfo.layoutWidth.toFloat())
            }

            // With offsets cleared and focus at pointDown, this translation keeps the tapped point
            // under the finger at the first frame: screen = (down − pointDown) + pointDown.
            startMoveX = downEvent.x - pointDown.x
            startMoveY = downEvent.y - pointDown.y

            val pointDownX = pointDown.x
            val pointDownY = pointDown.y

            // Toward the fit, the target focus is the pointer's distance from the last viewport
            // centre, expressed at fitScale and measured from the layout centre. For example,
            // lastWidth 1080, x 740, fitScale 0.5 and layoutMaxWidth 2000 give (740 − 540) / 0.5 +
            // 1000 = 1400; lastWidth / 2 is integer division.
            downX = if (end != 1f) {
                val pointerX = downEvent.x
                (pointerX - lastWidth / 2) / fitScale + renderInfo.layoutMaxWidth / 2
            } else {
                downX
            }

            downY = if (end != 1f) {
                val pointerY = downEvent.y
                (pointerY - lastHeight / 2) / fitScale + renderInfo.layoutWidth / 2
            } else {
                downY
            }
            val endFocusX = downX
            val endFocusY = downY

            // The end translation shifts by the pivot-to-target distance at the end scale, e.g.
            // pointDown.x 1500, endFocusX 1400 and end 0.5 add 50.
            val endMoveX = startMoveX + (pointDown.x - endFocusX) * end
            val endMoveY = startMoveY + (pointDown.y - endFocusY) * end

            // Offsets are zeroed so that translate alone carries the position during the frames.
            offsetX = 0.0f
            offsetY = 0.0f
            centerOffsetX = 0.0f
            centerOffsetY = 0.0f

            // Only one transform animation runs at a time, so the previous one is cancelled first.
            if (currentAnimator != null) {
                currentAnimator?.cancel()
                currentAnimator = null
            }

            // 275 ms run whose frame listener receives the start and end scale, the tapped pivot,
            // and the start and end translations.
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                interpolator = AnimInterpolator()
                duration = 275
                addUpdateListener(
                    ScaleAnimatorListener(
                        this@ScaleHelper, start, pointDownX, Ref.FloatRef().apply { element = startMoveX },
                        end, Ref.FloatRef().apply { element = startMoveY }, pointDownY, endMoveX, endMoveY
                    )
                )
            }
            animator.addListener(onStart = {
                animating = true
            })
            // On end, including after a cancel, the scale snaps to the target, while focus and
            // translation keep their last frame values.
            animator.addListener(onEnd = {
                animating = false
                scale = end
                view.invalidate()
                currentAnimator = null
            })
            currentAnimator = animator
            currentAnimator?.start()
        }

        /**
         * Returns the top-level child whose end point is vertically closest to the event in
         * content coordinates. Ties keep the earlier child; no renderInfo or no children gives
         * null.
         */
        private fun findNearestRenderInfo(event: MotionEvent): MindMapView.RenderInfo? {
            val parentRenderInfo = view.renderInfo ?: return null
            val eventPoint = screenToContent(event.x, event.y)
            var result = parentRenderInfo.children.getOrNull(0) ?: return null
            var minDeltaY = abs(result.endPoint.y - eventPoint.y)
            parentRenderInfo.children.forEach {
                val deltaY = abs(it.endPoint.y - eventPoint.y)
                if (deltaY < minDeltaY) {
                    result = it
                    minDeltaY = deltaY
                }
            }
            Log.d(
                TAG,
                "findNearestRenderInfo result ${result.startPoint.x}, ${result.startPoint.y}, ${result.endPoint.x}, ${result.endPoint.y}, ${eventPoint.y}, ${result.layoutWidth}, ${result.layoutMaxWidth}"
            )
            return result
        }

        /**
         * Consumes every double tap, even when the toggle is ignored.
         */
        override fun onDoubleTap(event: MotionEvent): Boolean {
            animateScale(event)
            return true
        }

        /**
         * Passes the tap on in content coordinates and returns false, leaving the event
         * unconsumed.
         */
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            Log.d(TAG, "onSingleTapConfirmed")
            getOnSingleTapCallbackValue()?.invoke(screenToContent(event.x, event.y))
            return false
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            Log.d(TAG, "onSingleTapUp")
            return super.onSingleTapUp(event)
        }
    }

    /**
     * Starts the badge fade-out, but only when no pinch is running and the helper is not
     * suspended.
     */
    private fun tryShowScaleText() {
        if (suspended || scaling) {
            return
        }

        startHideAnimation()
    }

    /**
     * 200 ms fade of the badge from alpha 1 to 0. The end listener also runs on cancel: if a pinch
     * or suspension has begun by then the badge stays at full alpha, otherwise it is hidden.
     */
    private fun startHideAnimation() {
        hideAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            interpolator = HideInterpolator()
            duration = 200
            addListener(
                onStart = { overlayAlpha = 1f }
            )
            addListener(onEnd = {
                if (suspended || scaling) {
                    overlayAlpha = 1f
                } else {
                    overlayAlpha = 0f
                    view.invalidate()
                    scaleTextVisible = false
                }
            })
            addUpdateListener {
                overlayAlpha = it.animatedValue as Float
                view.invalidate()
            }
        }

        hideAnimator?.start()
    }


    /**
     * Fits the whole rendered layout into the visible area. It recomputes the fit and pinch range,
     * then moves the scale from its current value to the fit, while contentWidth/Height move
     * toward the layout size and the centre offsets follow each frame.
     */
    private fun animateScale(doEnd: (() -> Unit)?, isEnd: Boolean, needAnim: Boolean) {
        val width = view.width
        val height = view.showHeight

        val renderInfo = view.renderInfo ?: return

        val renderWidth = renderInfo.layoutMaxWidth
        val renderHeight = renderInfo.layoutWidth

        val nodeMarginStar = view.nodeMarginStar

        val start = getScale()

        val viewPortScaleFactor = calculateFitScale(width, height, renderWidth, renderHeight)

        // Same min-scale rule as calculateMinScale, applied to the new fit; a pair from the
        // callback also replaces maxScale.
        var pair = min(viewPortScaleFactor * 0.5f, 0.2f)
        scaleRangeListener?.computeFitScale(viewPortScaleFactor)?.let {
            Log.d(TAG, "getScaleRange $it")
            pair = it.first
            maxScale = it.second
        }

        Log.i(
            TAG,
            "animScale \nisEnd = $isEnd, \nwidth = $width, \nheight = $height,\nrenderWidth = $renderWidth," +
                    "\nrenderHeight = $renderHeight,\nnodeMarginStar = $nodeMarginStar,\nstart = $start," +
                    "\nviewPortScaleFactor = $viewPortScaleFactor, \nminScale = $pair"
        )


        // Intermediate fits stop here when the layout already fits at full size; the end action
        // still runs.
        if (!isEnd && viewPortScaleFactor >= 1f) {
            doEnd?.invoke()
            return
        }

        if (currentAnimator != null) {
            currentAnimator?.cancel()
            currentAnimator = null
        }
        // The viewport size is recorded only once the fit goes ahead, and onLayoutChange compares
        // against it.
        lastWidth = width
        lastHeight = height
        fitScale = viewPortScaleFactor
        minScale = pair

        val finishBlock: (() -> Unit) = {
            finishScale(viewPortScaleFactor, isEnd, doEnd)
        }

        val startContentWidth = contentWidth
        // These are deltas, not targets: start + delta·curr reaches the layout size at curr = 1.
        val endContentWidth =
            (view.renderInfo?.layoutMaxWidth?.toFloat() ?: 0f) - contentWidth
        val startContentHeight = contentHeight
        val endContentHeight =
            (view.renderInfo?.layoutWidth?.toFloat() ?: 0f) - contentHeight

        // Distance from the layout's start point to its vertical middle. Subtracting it times the
        // scale turns calculateRenderOffsetY into plain centring, e.g. showHeight 2000,
        // layoutWidth 1200, startPoint.y 300 and scale 0.5 give 850 − 300·0.5 = 700 = (2000 − 600)
        // / 2.
        val startFocusY = view.renderInfo?.let {
            it.layoutWidth / 2f - it.startPoint.y
        } ?: 0f

        if (needAnim) {
            val animatorSet = AnimatorSet()
            // 1000 ms run; the overshoot curve can carry the scale slightly past the fit before it
            // settles.
            val animatorScale = ValueAnimator.ofFloat(0f, 1f).apply {
                interpolator = overshootInterpolator
                duration = 1000
                addUpdateListener {
                    val curr = it.animatedValue as Float
                    scale = start + (viewPortScaleFactor - start) * curr
                    contentWidth = startContentWidth + endContentWidth * curr
                    contentHeight = startContentHeight + endContentHeight * curr
                    centerOffsetX = calculateCenterOffsetX()
                    centerOffsetY = calculateRenderOffsetY()
                    // For the final fit the shift grows with the fraction, gliding from
                    // start-anchored placement to centred placement.
                    if (isEnd) {
                        centerOffsetY -= startFocusY * curr * scale!!
                    }
                    view.invalidate()
                }
            }

            animatorSet.play(animatorScale)
            // finishScale clears animating again at the end.
            animatorSet.addListener(onStart = {
                animating = true
            })
            animatorSet.addListener(onEnd = {
                finishBlock.invoke()
            })
            currentAnimator = animatorSet
            currentAnimator?.start()
        } else {
            // Without animation, the same values are applied as if at fraction 1.
            scale = start + (viewPortScaleFactor - start)
            contentWidth = startContentWidth + endContentWidth
            contentHeight = startContentHeight + endContentHeight
            centerOffsetX = calculateCenterOffsetX()
            centerOffsetY = calculateRenderOffsetY()
            if (isEnd) {
                centerOffsetY -= startFocusY * scale!!
            }
            finishBlock.invoke()
        }
    }

    /**
     * Moves the clicked node to a fixed place at scale 1 over 350 ms: horizontally to half of view
     * width plus text width, vertically to the panel top offset plus half the node height. Returns
     * without change if no node or rect is known.
     */
    private fun animateToHalfExpanded(
        selectRenderInfo: MindMapView.RenderInfo?,
        indexRect: RectF?
    ) {
        if (selectRenderInfo == null) {
            Log.i(TAG, "halfExpanded selectRenderInfo is null")
            return
        }
        if (indexRect == null) {
            Log.i(TAG, "halfExpanded indexRect is null")
            return
        }

        val currentScale = getScale()

        val viewPortWidth = view.width
        val start = 1.0f
        val startMoveX = computeTotalTranslateX()
        val startMoveY = computeTotalTranslateY()
        val centerX = indexRect.left + indexRect.width() / 2f
        val centerY = indexRect.top + indexRect.height() / 2f

        val localXY = contentToScreen(centerX, centerY)

        val deltaX = localXY.x - centerX
        val targetX = (viewPortWidth + selectRenderInfo.layoutTextWidth) / 2f
        // This simplifies to targetX − centerX, so with scale 1 and offsets cleared the rect
        // centre ends at targetX. For example, width 1080, text width 400 and centre 300 give 740
        // − 300 = 440.
        val endMoveX = deltaX - (localXY.x - targetX)

        val deltaY = localXY.y - centerY
        val targetY = panelMarginTopOffset + selectRenderInfo.layoutHeight / 2f
        val endMoveY = deltaY - (localXY.y - targetY)

        val startFocusY = getFocusY()
        val startFocusX = getFocusX()

        Log.d(
            TAG,
            "currentScale = $currentScale, targetScale = $start,indexRect = (${indexRect.left}, ${indexRect.right}," +
                    " ${indexRect.top}, ${indexRect.bottom}), endMoveX = $endMoveX, endMoveY = $endMoveY," +
                    "startFocusX = $startFocusY, startFocusY = $startFocusX, "
        )

        // Offsets are zeroed after startMove captured their sum, so the first frame starts from
        // the same total translation.
        offsetX = 0.0f
        offsetY = 0.0f
        centerOffsetX = 0.0f
        centerOffsetY = 0.0f
        if (currentAnimator != null) {
            currentAnimator?.cancel()
            currentAnimator = null
        }
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 350
            interpolator = HalfExpandInterpolator()
            addUpdateListener {
                val curr = it.animatedValue as Float
                scale = currentScale + curr * (start - currentScale)
                translateX = startMoveX + curr * (endMoveX - startMoveX)
                translateY = startMoveY + curr * (endMoveY - startMoveY)
                view.invalidate()
            }
        }
        animator.addListener(onStart = {
            animating = true
        })
        animator.addListener(onEnd = {
            Log.d(TAG, "doOnEnd")
            animating = false
            scale = start
            view.invalidate()
            currentAnimator = null
        })
        currentAnimator = animator
        currentAnimator?.start()
    }

    /**
     * Animators are cancelled before the fields are cleared, because cancelling runs their end
     * listeners, which write scale, offsets, alpha and complete; the assignments below overwrite
     * those writes. Afterwards scale and focus are unset and the content size is 0, so the next
     * continueScale reseeds from the view size.
     */
    fun reset() {
        currentAnimator?.cancel()
        currentAnimator = null
        hideAnimator?.cancel()
        hideAnimator = null

        animating = false
        scaleTextVisible = false
        suspended = false
        scaling = false
        overlayAlpha = 0f
        scale = null
        focusX = null
        focusY = null
        translateX = 0f
        translateY = 0f
        offsetX = 0.0f
        offsetY = 0.0f
        centerOffsetX = 0.0f
        centerOffsetY = 0.0f
        contentWidth = 0f
        contentHeight = 0f
        lastOffset = 0f
        clickedRenderInfo = null
        clickedIndexRect = null
        complete = false
        activePointerId = -1
        lastTouchX = 0f
        lastTouchY = 0f
        view.invalidate()
    }

    /**
     * Largest scale at which the layout fits the viewport minus nodeMarginStar on each side, i.e.
     * the smaller of the two ratios. For example, 1080 × 2000 with margin 40 and a 2000 × 1000
     * layout gives min(0.5, 1.92) = 0.5.
     */
    private fun calculateFitScale(
        width: Int,
        height: Int,
        renderWidth: Int,
        renderHeight: Int
    ): Float {
        val nodeMarginStar = view.nodeMarginStar

        val widthRatio = (width - 2 * nodeMarginStar) / renderWidth
        val heightRatio = (height - 2 * nodeMarginStar) / renderHeight

        Log.i(
            TAG,
            "calculateScaleRadio \nwidth = $width, \nheight = $height, \nwidthRadio = $widthRatio\nheightRadio = $heightRatio," +
                    " \nrenderWidth = $renderWidth, \nrenderHeight = $renderHeight"
        )

        return if (widthRatio < heightRatio) {
            widthRatio
        } else {
            heightRatio
        }
    }

    /**
     * Snaps to the fit and settles the centre offsets: plain centring for the final fit,
     * start-anchored otherwise. It then redraws and runs the caller's end action.
     */
    private fun finishScale(viewportFactor: Float, isEnd: Boolean, doEnd: (() -> Unit)?) {
        animating = false
        scale = viewportFactor
        if (isEnd) {
            centerOffsetX = calculateCenterOffsetX()
            centerOffsetY = calculateCenterOffsetY()
        } else {
            centerOffsetX = calculateCenterOffsetX()
            centerOffsetY = calculateRenderOffsetY()
        }
        view.invalidate()
        doEnd?.invoke()
    }

    /**
     * The bottom tip went away, so the visible height changed: refit like a layout change.
     */
    fun onBottomTipDismiss() = onLayoutChange()

    fun getOnSingleTapCallbackValue(): ((PointF) -> Unit)? {
        return onSingleTapCallback
    }

    /**
     * Pinch handling: starts only after completion, moves the focus to a point on the nearest
     * branch, then scales by the detector's factor.
     */
    private inner class ScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Same nearest-branch search as the tap listener, but using the pinch focus.
         */
        private fun findNearestRenderInfo(detector: ScaleGestureDetector): MindMapView.RenderInfo? {
            val parentRenderInfo = view.renderInfo ?: return null
            val focusPoint = screenToContent(detector.focusX, detector.focusY)
            if (parentRenderInfo.children.isEmpty()) {
                return null
            }
            var result = parentRenderInfo.children[0]
            var minDeltaY = abs(result.endPoint.y - focusPoint.y)
            parentRenderInfo.children.forEach {
                val deltaY = abs(it.endPoint.y - focusPoint.y)
                if (deltaY < minDeltaY) {
                    result = it
                    minDeltaY = deltaY
                }
            }
            Log.d(
                TAG,
                "findNearestRenderInfo result ${result.startPoint.x}, ${result.startPoint.y}, ${result.endPoint.x}, ${result.endPoint.y}, ${focusPoint.y}, ${result.layoutWidth}, ${result.layoutMaxWidth}"
            )
            return result
        }

        /**
         * Pinch pivot: the focus in content coordinates, clamped horizontally to the nearest
         * branch's span and vertically to its parent's layout height. For example, a branch
         * starting at x 400 with max width 300 clamps 900 to 700; returns null if there is no
         * branch or it has no parent.
         */
        private fun getFocusPoint(detector: ScaleGestureDetector): PointF? {
            val indexRenderInfo = findNearestRenderInfo(
                detector,
            )

            if (indexRenderInfo == null) {
                return null
            }

            val parentRenderInfo = indexRenderInfo.parentRenderInfo

            if (parentRenderInfo == null) {
                return null
            }

            val point = screenToContent(detector.focusX, detector.focusY)

            val focusX = point.x.coerceIn(
                indexRenderInfo.startPoint.x.toFloat(),
                indexRenderInfo.startPoint.x + indexRenderInfo.layoutMaxWidth.toFloat()
            )
            val focusY = point.y.coerceIn(0f, parentRenderInfo.layoutWidth.toFloat())
            Log.i(TAG, "getFocus focusX = $focusX, focusY = $focusY")
            return PointF(focusX, focusY)
        }

        /**
         * Multiplies the current scale by this frame's factor and tells the callback. With range
         * 0.2–2, scale 1.5 and factor 1.5 give 2.25, clamped to 2, while scale 0.1 times 1.2 stays
         * 0.12.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val oldScale = getScale()
            val newScale = getScale() * detector.scaleFactor
            // Clamp only while the current scale is still inside the allowed range
            val finalScale =
                if (oldScale in minScale..maxScale) {
                    newScale.coerceAtMost(maxScale).coerceAtLeast(minScale)
                } else {
                    newScale
                }

            // scale is nullable, so the first pinch after reset always counts as a change.
            val scaleChanged = scale != finalScale
            scale = finalScale

            if (scaleChanged) {
                view.invalidate()
            }
            scaleRangeListener?.scaleUp(finalScale)
            return true
        }

        /**
         * Returning false makes the detector skip this pinch. Otherwise the focus is moved before
         * scaling so the picture stays still, and the badge is shown at full alpha.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            if (!complete) {
                return false
            }

            val focus = getFocusPoint(detector) ?: return false
            mapPositionAndFocus(focus.x, focus.y)
            // scaling is set before the fade is cancelled, so the fade's end listener keeps the
            // badge visible.
            scaling = true
            cancelScaleTextAnimation()
            scaleRangeListener?.scaleBy(scale ?: 1f)
            return true
        }

        /**
         * Reports the final scale and starts the badge fade-out.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            super.onScaleEnd(detector)
            Log.i(TAG, "onScaleEnd")
            scaling = false
            scaleRangeListener?.scaleTo(scale ?: 1f)
            tryShowScaleText()
        }
    }

    /**
     * Shows the badge at full alpha and stops any fade. Callers set suspended or scaling first, so
     * the fade's end listener, which also runs on cancel, does not hide the badge again.
     */
    private fun cancelScaleTextAnimation() {
        scaleTextVisible = true
        overlayAlpha = 1f
        view.invalidate()
        hideAnimator?.cancel()
        Log.d(TAG, "doShowScaleTextInner cancel")
    }

    /**
     * Draws a rounded badge centred in the full view, with a soft shadow and its alpha scaled by
     * overlayAlpha; the Paint is created once and reused.
     */
    private fun drawScaleBackground(canvas: Canvas) {
        if (!scaleTextVisible) {
            return
        }
        if (backgroundPaint == null) {
            backgroundPaint = Paint()
        }
        val paint = backgroundPaint ?: return
        paint.color = alpha(containerColor, overlayAlpha)
        val rect = RectF()
        rect.left = (view.width - scaleWidth) / 2f
        rect.right = rect.left + scaleWidth
        rect.top = (view.height - scaleHeight) / 2f
        rect.bottom = rect.top + scaleHeight
        paint.setShadowLayer(150f, 0f, 6f, shadowColor)
        canvas.drawRoundRect(rect, 300f, 300f, paint)
        drawScaleText(canvas)
    }

    private fun drawScaleText(canvas: Canvas) {
        if (textPaint == null) {
            textPaint = Paint()
        }
        val paint = textPaint ?: return
        // Whole percent, truncated: scale 0.756 shows 75%.
        val text = "${(getScale() * 100).toInt()}%"
        paint.strokeWidth = 3f
        paint.textSize = textSize
        paint.color = alpha(textColor, overlayAlpha)
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        paint.isDither = true
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)

        // Baseline that centres the glyphs vertically. Ascent is negative, so ascent −30 and
        // descent 8 put the baseline 11 px below the view centre.
        val baseline = view.height / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, view.width / 2f, baseline, paint)
    }

    /**
     * Scales only the alpha channel, e.g. alpha 255 with factor 0.5 gives 127.
     */
    private fun alpha(color: Int, factor: Float): Int {
        val alpha = (Color.alpha(color) * factor).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    private var lastOffset = 0f

    /**
     * Changes the scale pivot without moving the picture. Scaling about f maps p to f + s(p − f),
     * so moving the pivot by d shifts the image by d(1 − s), and adding d(s − 1) to the offset
     * cancels that. For example, with s = 2 and focus 0 → 100, the offset grows by 100 and p is
     * still drawn at 2p.
     */
    private fun mapPositionAndFocus(newFocusX: Float, newFocusY: Float) {
        Log.d(
            TAG,
            "mapPositionAndFocus newFocusX = $newFocusX, newFocusY = $newFocusY" + " scale${getScale()}"
        )
        val xDiff = newFocusX - getFocusX()
        val yDiff = newFocusY - getFocusY()
        offsetX += xDiff * (getScale() - 1)
        offsetY += yDiff * (getScale() - 1)

        focusX = newFocusX
        focusY = newFocusY
    }

    /**
     * Inverse of applyTransform: removes the total translation, then undoes the scaling about the
     * focus. For example, translation 100, focus 0 and scale 2 map screen x 300 to content x 100.
     */
    private fun screenToContent(originX: Float, originY: Float): PointF {

        val x = originX - computeTotalTranslateX()
        val y = originY - computeTotalTranslateY()

        val normalizedPoint = PointF(x, y)
        val rawPoint = unscalePoint(
            normalizedPoint,
            PointF(getFocusX(), getFocusY()),
            getScale(), getScale()
        )

        return rawPoint
    }

    /**
     * Scales the point's distance from the total translation, then adds the translation and focus
     * back; in animateToHalfExpanded this value cancels out of the result.
     */
    private fun contentToScreen(originX: Float, originY: Float): PointF {
        val normalizedX = (originX - computeTotalTranslateX()) * getScale()
        val x = computeTotalTranslateX() + normalizedX + getFocusX()

        val normalizedY = (originY - computeTotalTranslateY()) * getScale()
        val y = computeTotalTranslateY() + normalizedY + getFocusY()

        return PointF(x, y)
    }

    /**
     * Undoes scaling about center: center + (p − center) / s on each axis.
     */
    private fun unscalePoint(
        originalPoint: PointF,
        center: PointF,
        sx: Float,
        sy: Float
    ): PointF {

        val originalX = center.x + (originalPoint.x - center.x) / sx
        val originalY = center.y + (originalPoint.y - center.y) / sy

        return PointF(originalX, originalY)
    }


    companion object {

        private const val TAG = "ScaleHelper"

        /**
         * Control points slightly below 0 and above 1 let the fit animation dip and overshoot a
         * little.
         */
        private val overshootInterpolator = PathInterpolator(0.19f, -0.11f, 0.36f, 1.02f)

        private val smoothInterpolator = PathInterpolator(0.19f, 0.15f, 0.36f, 0.97f)

        /**
         * One frame of the double-tap scale: scale and translation move from their start values
         * (startRef/endRef hold the start translation X/Y) toward the end values (offsetX/offsetY)
         * by the animated fraction, around the tapped content point (pivotX, pivotY).
         */
        fun applyTapAnimation(
            helper: ScaleHelper, startScale: Float, pivotX: Float, startRef: Ref.FloatRef,
            endScale: Float, endRef: Ref.FloatRef, pivotY: Float, offsetX: Float, offsetY: Float,
            animator: ValueAnimator
        ) {
            val curr = animator.animatedValue as Float
            helper.scale = startScale + curr * (endScale - startScale)
            helper.translateX = startRef.element + curr * (offsetX - startRef.element)
            helper.translateY = endRef.element + curr * (offsetY - endRef.element)
            helper.focusX = pivotX
            helper.focusY = pivotY
            helper.view.invalidate()
        }
    }
}
