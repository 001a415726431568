/*
 * Draw-lifecycle callbacks and a drawStatus value, on top of the scaling operations.
 */
package com.oplus.graphic.mindmap.mind

interface MindMapRenderListener : ScaleCallback {
    val drawStatus: Int
    fun onDrawStart()
    fun onDrawComplete()
    fun onDrawError()
    fun onDrawStop()
}
