/*
 * Shows count on the fragment's round bar only when it is above 1; a count of 0 or 1 clears the
 * number, and a missing bar is skipped.
 */
package com.oplus.aiwriter.subkit.mindmap

internal class UpdateIndexAheadAction(
    private val count: Int,
    private val fragment: MindMapFragment,
) {
    fun run() {
        val roundBarView =
            fragment.bottomBinding?.roundBarView
        if (count > 1) {
            roundBarView?.setIndexNum(count.toString())
        } else {
            roundBarView?.setIndexNum("")
        }
    }
}
