package com.oplus.graphic.mindmap.mind

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import app.fenbevo.MindMapParser
import com.oplus.graphic.mindmap.R
import com.oplus.graphic.mindmap.callback.MindEventCallback
import com.oplus.graphic.mindmap.data.MindMapData
import com.oplus.graphic.mindmap.data.MindMapState
import com.oplus.graphic.mindmap.data.MindMapTheme
import com.oplus.graphic.mindmap.uiconfig.WindowType
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

/**
 * The mind-map canvas: lays the Markdown tree out from left to right, draws nodes and connecting
 * lines through [ScaleHelper]'s transform, and reports node taps as paths of node names.
 */
class MindMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * One laid-out node. startPoint/endPoint are the middle of the node box's left and right
     * edges; layoutMaxWidth and layoutWidth are the width and height of the node's whole subtree.
     */
    class RenderInfo(
        val name: String,
        val path: Array<String>,
        val level: Int,
        val parentRenderInfo: RenderInfo?,
    ) {
        val children = mutableListOf<RenderInfo>()
        var startPoint = Point()
        var endPoint = Point()
        var layoutTextWidth = 0
        var layoutHeight = 0
        var layoutMaxWidth = 0
        var layoutWidth = 0
        val rect = RectF()

        companion object {
            /**
             * From the path's current point (the parent's end at parentY) runs to the middle of
             * the gap, then down or up to the child's height, rounding both corners by radius.
             */
            fun drawConnectPath(info: RenderInfo, path: Path, radius: Float, parentY: Float) {
                // The root has no parent, so its own start x is used: midX equals it and the
                // corner radius drops to 0.
                val parentEndX = (info.parentRenderInfo?.endPoint?.x ?: info.startPoint.x).toFloat()
                val midX = (parentEndX + info.startPoint.x) / 2f
                val childY = info.startPoint.y.toFloat()
                // Clamped so both corners fit. parentY 100, childY 104 and radius 12 give r = 2,
                // half the 4px drop.
                val r = minOf(radius, abs(childY - parentY) / 2f, (info.startPoint.x - midX).coerceAtLeast(0f))
                // dir lets the same steps serve a child below or above. A child level with its
                // parent gets r = 0 and a straight line.
                val dir = if (childY >= parentY) 1f else -1f
                path.lineTo(midX - r, parentY)
                path.quadTo(midX, parentY, midX, parentY + dir * r)
                path.lineTo(midX, childY - dir * r)
                path.quadTo(midX, childY, midX + r, childY)
            }

            /** Ends the connect line at the child's start point. */
            fun buildConnectPath(info: RenderInfo, path: Path): Path = path.apply {
                lineTo(info.startPoint.x.toFloat(), info.startPoint.y.toFloat())
            }
        }
    }

    var renderInfo: RenderInfo? = null
        private set
    var showHeight = 0
        private set
    val contentRect = Rect()
    val nodeMarginStar: Float = resources.displayMetrics.density * 16
    var mapViewCallback: MapViewCallback? = null
        private set

    private val scaleHelper = ScaleHelper(this)
    private val callbacks = mutableListOf<MindEventCallback>()
    /**
     * Levels 3 and deeper share slot 3. A slot of 0 or less falls back to 200dp.
     */
    private val levelMaxWidth = FloatArray(4)
    private val density = resources.displayMetrics.density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density * 1.5f
    }
    private var traceNodes: Array<Array<String>> = emptyArray()
    private var isDarkMode = false
    private var nodeClickResponse = true
    private var needShowAnimation = true
    private var windowType = WindowType.UNKOWN
    /**
     * True from the first parsed piece until completion, stop or reset, so onDrawStart fires once
     * per map.
     */
    private var drawing = false
    /**
     * Holds every piece since the last reset, and each sendData parses the whole text again.
     */
    private val markdown = StringBuilder()

    init {
        scaleHelper.setScaleCallback(object : ScaleCallback {
            override fun scaleUp(scaleFactor: Float) { mapViewCallback?.onScale(scaleFactor) }
            override fun scaleDown(scaleFactor: Float) { mapViewCallback?.onScaleEnd(scaleFactor) }
            override fun scaleTo(scaleFactor: Float) { mapViewCallback?.onScaleChanged(scaleFactor) }
            override fun scaleBy(scaleFactor: Float) { mapViewCallback?.onScaleBegin(scaleFactor) }
            override fun computeFitScale(fitScale: Float): Pair<Float, Float>? =
                mapViewCallback?.getFitOffset(fitScale)
        })
        scaleHelper.setOnSingleTapCallback { point -> onTap(point) }
        changeDisplayMode(false)
    }

    fun getScaleHelper(): ScaleHelper = scaleHelper

    fun setMapViewCallback(callback: MapViewCallback) {
        mapViewCallback = callback
    }

    fun setLevel0NodeMaxWidth(width: Float) { levelMaxWidth[0] = width }
    fun setLevel1NodeMaxWidth(width: Float) { levelMaxWidth[1] = width }
    fun setLevel2NodeMaxWidth(width: Float) { levelMaxWidth[2] = width }
    fun setLevel3NodeMaxWidth(width: Float) { levelMaxWidth[3] = width }

    fun setNeedShowAnimation(needShowAnimation: Boolean) { this.needShowAnimation = needShowAnimation }
    fun setAdaptScreenMode(isAdaptScreenMode: Boolean) { Log.d(TAG, "adaptScreen $isAdaptScreenMode") }
    fun setWindowType(windowType: WindowType) { this.windowType = windowType }
    fun setNodeClickResponse(isResponse: Boolean) { nodeClickResponse = isResponse }
    fun showScaleText() = scaleHelper.suspend()
    fun dismissScaleText() = scaleHelper.resume()

    fun registerMindEventCallback(callback: MindEventCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun unregisterMindEventCallback(callback: MindEventCallback) {
        callbacks.remove(callback)
    }

    /**
     * Sets the colours and window type, then tells the callbacks the view is ready for data.
     */
    fun init(isDarkMode: Boolean, isAdaptScreenMode: Boolean, windowType: WindowType) {
        changeDisplayMode(isDarkMode)
        setAdaptScreenMode(isAdaptScreenMode)
        this.windowType = windowType
        // A copy is iterated, so a callback may unregister itself during dispatch without
        // ConcurrentModificationException.
        callbacks.toList().forEach { it.onInit() }
    }

    fun changeDisplayMode(isDarkMode: Boolean) {
        this.isDarkMode = isDarkMode
        textPaint.color = context.getColor(if (isDarkMode) R.color.mind_text_color_night else R.color.mind_text_color)
        linePaint.color = context.getColor(if (isDarkMode) R.color.mind_index_bg_select_color_night else R.color.mind_index_bg_select_color)
        invalidate()
    }

    /**
     * Appends a streamed piece of Markdown, parses what has arrived and lays it out again; a
     * complete map fits the view and reports the end of drawing.
     */
    fun sendData(mindMapData: MindMapData, needAnim: Boolean) {
        // Appended before parsing, so text that fails to parse stays and is parsed again with the
        // next piece.
        markdown.append(mindMapData.data)
        val root = try {
            MindMapParser.parseMindNodes(markdown.toString(), mindMapData.isComplete)
        } catch (e: RuntimeException) {
            Log.e(TAG, "sendData parse error", e)
            callbacks.toList().forEach { it.onDrawError() }
            mapViewCallback?.onDrawError()
            return
        }
        // A partial stream that gives no root yet waits silently. Only complete data with no root
        // is an error.
        if (root == null) {
            if (mindMapData.isComplete) {
                callbacks.toList().forEach { it.onDrawError() }
                mapViewCallback?.onDrawError()
            }
            return
        }
        // onDrawStart goes to the registered callbacks only, not to mapViewCallback.
        if (!drawing) {
            drawing = true
            callbacks.toList().forEach { it.onDrawStart() }
        }
        // The layout is rebuilt from scratch each time, so RenderInfo objects from earlier pieces
        // leave the tree.
        renderInfo = layoutTree(root, null, 0).also { place(it, nodeMarginStar.toInt(), nodeMarginStar.toInt()) }
        val animate = needAnim && needShowAnimation
        if (mindMapData.isComplete) {
            // markdown is kept after completion. A new map needs reset() first, or its pieces are
            // appended to the old text.
            drawing = false
            scaleHelper.completeScale(animate)
            callbacks.toList().forEach { it.onDrawComplete() }
            mapViewCallback?.onDrawComplete()
        } else {
            scaleHelper.continueScale(animate)
        }
        invalidate()
    }

    fun stopDraw() {
        drawing = false
        callbacks.toList().forEach { it.onDrawStop() }
        mapViewCallback?.onDrawStop()
    }

    fun reset() {
        markdown.clear()
        renderInfo = null
        drawing = false
        traceNodes = emptyArray()
        scaleHelper.reset()
        invalidate()
    }

    fun repositionMindMap(state: MindMapState, visibleViewHeight: Int, isClick: Boolean) {
        showHeight = visibleViewHeight
        if (state == MindMapState.STATE_HALF_EXPANDED) {
            scaleHelper.halfExpand(isClick, visibleViewHeight)
        } else {
            scaleHelper.expand(visibleViewHeight)
        }
        scaleHelper.onLayoutChange()
    }

    fun setTraceSource(traceNode: Array<Array<String>>) {
        traceNodes = traceNode
        invalidate()
    }

    fun setMultiTraceSource(traceNode: Array<Array<String>>, traceCount: IntArray) {
        // Entries with a missing or zero count become empty paths instead of being removed, so
        // indices stay aligned with traceCount.
        traceNodes = traceNode.mapIndexed { i, p -> if ((traceCount.getOrNull(i) ?: 0) > 0) p else emptyArray() }.toTypedArray()
        invalidate()
    }

    /**
     * Every node as the path of names from the root to it, in drawing order.
     */
    fun getAllNodes(): Array<Array<String>>? {
        val root = renderInfo ?: return null
        val out = mutableListOf<Array<String>>()
        fun collect(info: RenderInfo) {
            out.add(info.path)
            info.children.forEach { collect(it) }
        }
        collect(root)
        return out.toTypedArray()
    }

    /**
     * The whole map drawn on a plain background, shrunk so it stays under maxMemSize bytes.
     */
    fun getMindMapBitmap(maxMemSize: Int, waterMark: Boolean): Bitmap? {
        val root = renderInfo ?: return null
        val w = root.layoutMaxWidth + 2 * nodeMarginStar.toInt()
        val h = root.layoutWidth + 2 * nodeMarginStar.toInt()
        val bytes = w.toLong() * h * 4
        // ARGB_8888 takes 4 bytes per pixel, and the square root shrinks the area by the byte
        // ratio. 2000 × 1000 is 8,000,000 bytes; with 2,000,000 allowed, s = 0.5 gives 1000 × 500.
        val s = if (maxMemSize > 0 && bytes > maxMemSize) sqrt(maxMemSize.toDouble() / bytes).toFloat() else 1f
        // At least 1 pixel each way, since a zero-sized bitmap cannot be created.
        val bitmap = Bitmap.createBitmap(max(1, (w * s).toInt()), max(1, (h * s).toInt()), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(context.getColor(if (isDarkMode) R.color.mind_export_bg_dark else R.color.mind_export_bg_white))
        canvas.scale(s, s)
        drawTree(canvas, root)
        Log.d(TAG, "getMindMapBitmap waterMark=$waterMark ${bitmap.width}x${bitmap.height}")
        return bitmap
    }

    fun getScreenShot(mindTheme: MindMapTheme?, reuseBitmap: Bitmap?, maxWidth: Int?, maxMemSize: Int) {
        val bitmap = getMindMapBitmap(maxMemSize, false)?.let { full ->
            if (maxWidth != null && maxWidth in 1 until full.width) {
                // The height keeps the aspect ratio with integer division: 1000 × 500 at maxWidth
                // 400 gives 400 × 200.
                Bitmap.createScaledBitmap(full, maxWidth, max(1, full.height * maxWidth / full.width), true)
            } else {
                full
            }
        }
        Log.d(TAG, "getScreenShot theme=$mindTheme reuse=${reuseBitmap != null}")
        callbacks.toList().forEach { it.onScreenShot(bitmap) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentRect.set(0, 0, w, h)
        // showHeight follows the view height until repositionMindMap sets another value. That
        // value survives resizes unless it equals the old height.
        if (showHeight == 0 || showHeight == oldh) showHeight = h
        scaleHelper.onLayoutChange()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleHelper.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val root = renderInfo
        scaleHelper.applyTransform(canvas)
        if (root != null) drawTree(canvas, root)
        scaleHelper.drawOverlay(canvas)
    }

    /**
     * Finds the node under a tap given in content coordinates and reports its path; the index is
     * the node's place in the trace list, or -1 when it has no traced source.
     */
    private fun onTap(point: PointF) {
        if (!nodeClickResponse) return
        val hit = findNode(renderInfo ?: return, point.x, point.y) ?: return
        // -1 when the node is not traced. If a path is listed twice, the first match wins.
        val index = traceNodes.indexOfFirst { areNodePathsEqual(it, hit.path) }
        Log.d(TAG, "onTap ${hit.name} index=$index")
        scaleHelper.onNodeClick(hit, RectF(hit.rect))
        callbacks.toList().forEach { it.onNodeClick(hit.path, index) }
    }

    private fun findNode(info: RenderInfo, x: Float, y: Float): RenderInfo? {
        // The rect covers only the node's own box, not its subtree, so every child is searched.
        // The first hit in pre-order wins.
        if (info.rect.contains(x, y)) return info
        info.children.forEach { child -> findNode(child, x, y)?.let { return it } }
        return null
    }

    private fun layoutTree(node: app.fenbevo.MindNode, parent: RenderInfo?, level: Int): RenderInfo {
        // Paths are names from the root, so sibling nodes with equal names get equal paths.
        val path = (parent?.path ?: emptyArray()) + node.name
        val info = RenderInfo(node.name, path, level, parent)
        // Set before measuring because the shared paint carries the size. drawTree sets it again
        // per node for the same reason.
        textPaint.textSize = density * if (level == 0) 18 else 14
        val maxWidth = levelMaxWidth[level.coerceAtMost(3)].takeIf { it > 0 } ?: (density * 200)
        // Text width is clamped to the level's maximum, plus 8dp padding on each side: density 2
        // and 100px of text give 132.
        info.layoutTextWidth = (textPaint.measureText(node.name).coerceAtMost(maxWidth) + 2 * PADDING * density).toInt()
        info.layoutHeight = ((textPaint.descent() - textPaint.ascent()) + 2 * PADDING * density).toInt()
        node.children.forEach { info.children.add(layoutTree(it, info, level + 1)) }
        val gapY = (GAP_Y * density).toInt()
        // Children's heights plus the gaps between them: 40 and 60 with a 12dp gap at density 2
        // give 124.
        val childHeight = info.children.sumOf { it.layoutWidth } + gapY * (info.children.size - 1).coerceAtLeast(0)
        info.layoutWidth = max(info.layoutHeight, childHeight)
        val childWidth = info.children.maxOfOrNull { it.layoutMaxWidth } ?: 0
        info.layoutMaxWidth = info.layoutTextWidth + if (childWidth > 0) (GAP_X * density).toInt() + childWidth else 0
        return info
    }

    private fun place(info: RenderInfo, left: Int, top: Int) {
        val centerY = top + info.layoutWidth / 2
        info.startPoint = Point(left, centerY)
        info.endPoint = Point(left + info.layoutTextWidth, centerY)
        info.rect.set(left.toFloat(), centerY - info.layoutHeight / 2f, (left + info.layoutTextWidth).toFloat(), centerY + info.layoutHeight / 2f)
        val childHeight = info.children.sumOf { it.layoutWidth } + (GAP_Y * density).toInt() * (info.children.size - 1).coerceAtLeast(0)
        // The children block is centred in the subtree height. When the node's box is taller, the
        // children move down by half the difference.
        var y = top + (info.layoutWidth - childHeight) / 2
        val childLeft = info.endPoint.x + (GAP_X * density).toInt()
        info.children.forEach {
            place(it, childLeft, y)
            y += it.layoutWidth + (GAP_Y * density).toInt()
        }
    }

    private fun drawTree(canvas: Canvas, info: RenderInfo) {
        // Lines and child subtrees are drawn first, so this node's box covers the line ends.
        info.children.forEach { child ->
            val connectLine = DrawChildConnectLineAnimPath(child, info.endPoint.y.toFloat(), LINE_RADIUS * density)(Path())
            canvas.drawPath(connectLine, linePaint)
            drawTree(canvas, child)
        }
        val traced = traceNodes.any { areNodePathsEqual(it, info.path) }
        boxPaint.color = context.getColor(
            when {
                traced && isDarkMode -> R.color.mind_index_bg_select_color_night
                traced -> R.color.mind_index_bg_select_color
                isDarkMode -> R.color.mind_index_bg_color_night
                else -> R.color.mind_index_bg_color
            }
        )
        val radius = info.layoutHeight / 2f
        canvas.drawRoundRect(info.rect, radius, radius, boxPaint)
        textPaint.textSize = density * if (info.level == 0) 18 else 14
        // Centres the text vertically. Ascent is negative, so subtracting half of descent + ascent
        // moves the baseline below the centre.
        val baseline = info.rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.save()
        // Cuts text longer than the clamped width at the box. save and restore keep the clip to
        // this node.
        canvas.clipRect(info.rect)
        canvas.drawText(info.name, info.rect.left + PADDING * density, baseline, textPaint)
        canvas.restore()
    }

    companion object {
        private const val TAG = "MindMapView"
        private const val PADDING = 8
        private const val GAP_X = 32
        private const val GAP_Y = 12
        private const val LINE_RADIUS = 6
    }
}
