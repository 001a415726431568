package com.oplus.aiwriter.runtimeinterface.controls

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [spacingPx] between the items of a horizontal list, mirrored for right-to-left layout;
 * the last item gets none after it.
 */
class ItemSpacingDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position == last) return
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) outRect.left = spacingPx else outRect.right = spacingPx
    }
}
