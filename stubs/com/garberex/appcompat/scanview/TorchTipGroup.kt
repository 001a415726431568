// Stand-in for the device maker's UI library scan-view torch tip (TorchTipGroup): a frame holding
// the tip view; a press runs the first action, a release inside the group the second.
package com.garberex.appcompat.scanview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

open class TorchTipGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    fun getTipView(): View? = if (childCount > 0) getChildAt(0) else null

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchActions(onPress: () -> Unit, onClick: () -> Unit) {
        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onPress()
                MotionEvent.ACTION_UP -> if (event.x in 0f..v.width.toFloat() && event.y in 0f..v.height.toFloat()) onClick()
            }
            true
        }
    }
}
