/*
 * Helpers that clip views to a rounded outline. applyRoundCorners rounds only the top corners with
 * a custom path, while the other two helpers round all four corners through
 * RoundRectOutlineProvider.
 */
package com.oplus.aiwriter.common.base

import android.content.res.Resources
import android.graphics.Outline
import android.graphics.Path
import android.view.View
import android.view.ViewOutlineProvider

private fun enableSoftwareLayer(view: View) {
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
}

fun View.applyRoundCorners(radiusResId: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        private val path = Path()

        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            // Skipped before layout. The path stays convex only while 2×radius ≤ width and radius
            // ≤ height.
            if (width == 0 || height == 0) return

            // Example: width 200, height 100 and radius 16 trace
            // (16,0)→(184,0)→curve→(200,16)→(200,100)→(0,100)→(0,16)→curve→(16,0).
            val radius = this@applyRoundCorners.resources.getDimension(radiusResId)

            // --- 构造顶部圆角、底部直角的路径 ---
            path.reset()
            // LeftTop→RightTop
            path.moveTo(radius, 0f)
            path.lineTo(width - radius, 0f)

            // RightTop(裁圆) → RightBottom(直角)
            path.quadTo(width.toFloat(), 0f, width.toFloat(), radius)
            path.lineTo(width.toFloat(), height.toFloat())

            // RightBottom→LeftBottom(直角)
            path.lineTo(0f, height.toFloat())

            // LeftBottom→LeftTop(裁圆)
            path.lineTo(0f, radius)
            path.quadTo(0f, 0f, radius, 0f)

            // --- 应用裁剪 ---
            path.close()
            outline.setConvexPath(path)
        }
    }

    clipToOutline = true
}

fun applyRoundCornersDp(resources: Resources?, view: View, resDimenDp: Float, needOpenSoftWare: Boolean = false) {
    if (needOpenSoftWare) {
        enableSoftwareLayer(view)
    }
    // resDimenDp is used directly as the pixel radius, and resources is only null-checked. A null
    // skips clipping, even though the software layer may already be set.
    resources?.let {
        val provider = RoundRectOutlineProvider(resDimenDp)
        view.outlineProvider = provider
        view.clipToOutline = true
    }
}

fun applyRoundCornersRes(resources: Resources?, view: View, resDimenDp: Int, needOpenSoftWare: Boolean = false) {
    if (needOpenSoftWare) {
        enableSoftwareLayer(view)
    }
    resources?.let {
        // getDimension converts the dimension resource into pixels.
        val provider = RoundRectOutlineProvider(it.getDimension(resDimenDp))
        view.outlineProvider = provider
        view.clipToOutline = true
    }
}
