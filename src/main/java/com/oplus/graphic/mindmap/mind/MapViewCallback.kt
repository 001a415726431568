package com.oplus.graphic.mindmap.mind

import android.util.Pair

/**
 * Events of [MindMapView] to the layout that holds it: scale changes, the bottom tip and the end of
 * drawing.
 */
interface MapViewCallback {
    fun onScaleChanged(scaleFactor: Float)
    /**
     * MindMapView hands the returned pair back to ScaleHelper through computeFitScale.
     */
    fun getFitOffset(fitScale: Float): Pair<Float, Float>?
    fun hideBottomTip()
    fun onScaleBegin(scaleFactor: Float)
    fun onScale(scaleFactor: Float)
    fun getBottomTipHeight(): Int
    fun onScaleEnd(scaleFactor: Float)
    /**
     * The only member with a default body, so implementers may leave it out.
     */
    fun onDrawStart() {}
    fun onDrawComplete()
    fun onDrawError()
    fun onDrawStop()
}
