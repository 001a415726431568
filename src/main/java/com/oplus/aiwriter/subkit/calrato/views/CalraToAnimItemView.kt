package com.oplus.aiwriter.subkit.calrato.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import pressanim.PressHandler

class CalraToAnimItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val pressHandler = PressHandler(this)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Moves other than down, up and cancel leave the press state unchanged.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressHandler.onPressChanged(true)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                pressHandler.onPressChanged(false)
            }

            else -> {}
        }
        // The super call still runs for every event, so the layout keeps its normal click and
        // long-press handling; the press state is only visual.
        return super.onTouchEvent(event)
    }
}
