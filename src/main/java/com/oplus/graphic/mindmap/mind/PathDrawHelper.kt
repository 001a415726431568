/*
 * Holds one reused Path plus layout state set by its callers: bounds rects, render info and an
 * indent. drawPath clears the Path and hands it to a builder function, and the companion supplies
 * a shared easing curve and the widest-line measurement.
 */
package com.oplus.graphic.mindmap.mind

import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.view.animation.PathInterpolator

class PathDrawHelper {
    companion object {
        val interpolator = PathInterpolator(0.29f, 0.16f, 0.41f, 1f)

        /**
         * Returns 0 for a layout with no lines.
         */
        fun maxLineWidth(calLayout: Layout): Float {
            var maxWidth = 0f
            repeat(calLayout.lineCount) { idx ->
                val lineWidth: Float = calLayout.getLineWidth(idx)
                maxWidth = maxWidth.coerceAtLeast(lineWidth)
            }
            return maxWidth
        }
    }

    private val path = Path()

    val bounds = RectF()
    val innerRect = RectF()
    val outerRect = RectF()
    var renderInfo: MindMapView.RenderInfo? = null
        private set
    var indent: Int = 0
        private set

    fun setIndent(indent: Int) {
        this.indent = indent
    }

    fun setRenderInfo(renderInfo: MindMapView.RenderInfo?) {
        this.renderInfo = renderInfo
    }

    /**
     * Returns the shared Path itself, so the next drawPath call resets it; callers must finish
     * with it first, and the lock keeps two builders from interleaving.
     */
    @Synchronized
    fun drawPath(drawLine: (Path) -> Path): Path {
        path.reset()

        return drawLine(path)
    }
}
