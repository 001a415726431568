/*
 * Runs the press-feedback helper's scale animation on a LinearLayout, with true on press and false
 * on release or cancel, while leaving touch handling to LinearLayout.
 */
package com.oplus.aiwriter.subkit.calrato.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.garberex.appcompat.scanview.PressFeedbackHelper

class CalraToAnimItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val pressHandler = PressFeedbackHelper()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event matches no branch, so it starts no animation.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressHandler.executeScaleAnimator(true, this)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                pressHandler.executeScaleAnimator(false, this)
            }

            else -> {}
        }
        // The animation only watches events and never consumes them, so normal click handling is
        // kept.
        return super.onTouchEvent(event)
    }
}
