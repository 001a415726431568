/*
 * A LinearLayout that starts press-scale feedback on touch down and reverses it on up or cancel.
 * It then hands the event to default handling, so clicks still fire.
 */
package com.oplus.aiwriter.subkit.mainpage

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.garberex.appcompat.scanview.PressFeedbackHelper

class CustomerItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val pressHandler: PressFeedbackHelper

    init {
        pressHandler = PressFeedbackHelper()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event matches no branch and only reaches the default handling.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> pressHandler.executeScaleAnimator(true, this)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pressHandler.executeScaleAnimator(false, this)
        }
        return super.onTouchEvent(event)
    }
}
