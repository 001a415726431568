/*
 * Shifts the view model's cache by +1 on each click; the Int argument is unused.
 */
package com.oplus.aiwriter.subkit.mindmap

class MindMapNextClickListener(
    private val fragment: MindMapFragment
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        fragment.getViewModel()?.moveCacheToSide(1)
    }
}
