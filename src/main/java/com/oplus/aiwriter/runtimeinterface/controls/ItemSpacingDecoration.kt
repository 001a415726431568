package com.oplus.aiwriter.runtimeinterface.controls

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [endSpacing] after the last item of a horizontal list (on the left in RTL), so the
 * floating button at the list's end does not cover it.
 */
class ItemSpacingDecoration(private val endSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // Only the last adapter position gets the gap. A view with no adapter position, or any
        // other item, keeps zero offsets.
        if (position == RecyclerView.NO_POSITION || position != count - 1) {
            return
        }
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = endSpacing
        } else {
            outRect.right = endSpacing
        }
    }
}
