/*
 * Sets horizontal item spacing for a RecyclerView. The first item gets startSpace on its leading
 * side, and every other item gets innerSpace there. The last item also gets endSpace on its
 * trailing side. In right-to-left layouts the leading side is the right, so left and right are
 * swapped.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiwriter.utils.CommonUtils

class ItemOffsetDecoration(
    private val startSpace: Int,
    private val fragment: TopicWritingGenerateListFragment,
    private val innerSpace: Int,
    private val endSpace: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val index = parent.getChildLayoutPosition(view)
        if (CommonUtils.isRtlLayout()) {
            if (index == 0) {
                outRect.right = startSpace
            } else {
                // Last is judged by the fragment's generateAdapter count, so with 4 items index 3
                // is last. A single-item list takes the index 0 branch and gets no endSpace.
                if (index == fragment.generateAdapter.itemCount - 1) {
                    outRect.right = innerSpace
                    outRect.left = endSpace
                } else {
                    outRect.right = innerSpace
                }
            }
        } else {
            if (index == 0) {
                outRect.left = startSpace
            } else {
                if (index == fragment.generateAdapter.itemCount - 1) {
                    outRect.left = innerSpace
                    outRect.right = endSpace
                } else {
                    outRect.left = innerSpace
                }
            }
        }
    }
}
