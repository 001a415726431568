/*
 * A card-list row that does not intercept a drag which is mostly sideways, so a horizontally
 * scrolling child keeps the gesture. Other drags go to the parent's own intercept logic.
 */
package com.oplus.aiwriter.entrance.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.aiwriter.utils.KitLog

class FixSlideConflictLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleRes: Int = 0,
) : COUICardListSelectedItemLayout(context, attrs, defStyleRes) {

    companion object {
        private const val TAG = "FixSlideConflictLayout"
    }

    private var lastX = 0f
    private var lastY = 0f
    private var xDistance = 0f
    private var yDistance = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Totals restart with each new gesture.
                xDistance = 0f
                yDistance = 0f
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x
                val curY = ev.y
                // Sideways movement counts double. For example, 10px across and 15px down gives 20
                // against 15, so the child keeps the gesture.
                xDistance += Math.abs(curX - lastX) * 2
                yDistance += Math.abs(curY - lastY)
                val totalY = yDistance
                lastX = curX
                lastY = curY
                KitLog.debug(TAG, "onInterceptTouchEvent, xDistance:$xDistance, yDistance:$totalY")

                if (xDistance > yDistance) {
                    // Returning false leaves the events with the child, and the check repeats on
                    // each later move.
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
