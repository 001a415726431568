package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the polish style chips: [edge] before the first item, [spacing] between items and
 * [end] after the last, along the list's direction.
 */
class StyleItemDecoration(
    private val edge: Int,
    private val spacing: Int,
    private val end: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val start = if (position == 0) edge else spacing
        val tail = if (position == last) end else 0
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(tail, 0, start, 0)
        } else {
            outRect.set(start, 0, tail, 0)
        }
    }
}
