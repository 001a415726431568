/*
 * Builds a child's connecting-line path: the path starts at the parent's end-point x and the given
 * parentY, drawConnectPath adds the segments using radius, and buildConnectPath's result on that
 * same path is returned.
 */
package com.oplus.graphic.mindmap.mind

import android.graphics.Path

internal class DrawChildConnectLineAnimPath(
    private val renderInfo: MindMapView.RenderInfo,
    private val parentY: Float,
    private val radius: Float) : (Path) -> Path {
    override fun invoke(connectLinePath: Path): Path = connectLinePath.apply {
        // Uses this node's own start x when there is no parent render info or it has no end point.
        moveTo((renderInfo.parentRenderInfo?.endPoint?.x ?: renderInfo.startPoint.x).toFloat(), parentY)
        MindMapView.RenderInfo.drawConnectPath(renderInfo, connectLinePath, radius, parentY)
    }.let {
        MindMapView.RenderInfo.buildConnectPath(renderInfo, connectLinePath)
    }
}
