/*
 * Scaling operations; computeFitScale returns an android.util.Pair, or null.
 */
package com.oplus.graphic.mindmap.mind

import android.util.Pair

interface ScaleCallback {
    fun scaleUp(scaleFactor: Float)
    fun scaleDown(scaleFactor: Float)
    fun scaleTo(scaleFactor: Float)
    fun scaleBy(scaleFactor: Float)
    fun computeFitScale(fitScale: Float): Pair<Float, Float>?
}
