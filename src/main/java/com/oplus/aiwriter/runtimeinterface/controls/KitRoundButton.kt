/*
 * An ImageView that plays a press-feedback scale animation when touched.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.garberex.appcompat.scanview.PressFeedbackHelper

class KitRoundButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private val pressFeedbackHelper = PressFeedbackHelper()

    /**
     * Down starts the pressed animation, and up or cancel reverses it. A null event matches no
     * branch. The super result is returned unchanged, so click handling stays with ImageView.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> pressFeedbackHelper.executeScaleAnimator(true, this)

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> pressFeedbackHelper.executeScaleAnimator(
                false, this
            )
        }
        return super.onTouchEvent(event)
    }
}
