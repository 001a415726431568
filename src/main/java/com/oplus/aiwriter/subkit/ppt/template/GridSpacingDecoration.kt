package com.oplus.aiwriter.subkit.ppt.template

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the two-column template grid: [outerSpacing] at the grid's left and right edges,
 * [innerSpacing] split between the columns and kept below each row. Full-width items (the footer)
 * get the outer spacing on both sides.
 */
class GridSpacingDecoration(
    private val outerSpacing: Int,
    private val innerSpacing: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, keeps its offsets unchanged.
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = layoutManager.spanCount
        val lookup = layoutManager.spanSizeLookup
        val spanSize = lookup.getSpanSize(position)
        val spanIndex = lookup.getSpanIndex(position, spanCount)
        // The two halves add up between the columns: 24 gives 12 + 12, and an odd 25 also gives 12
        // + 12.
        outRect.left = if (spanIndex == 0) outerSpacing else innerSpacing / 2
        // With 2 spans, a full-width item (index 0, size 2) reaches 2, so it gets outer spacing on
        // both sides.
        outRect.right = if (spanIndex + spanSize >= spanCount) outerSpacing else innerSpacing / 2
        outRect.bottom = innerSpacing
    }
}
