package com.oplus.aiwriter.runtimeinterface.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Panel content container; while [interceptTouchEvent] is set (e.g. during a panel animation) its
 * children get no touches.
 */
class InterceptEventFragmentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var interceptTouchEvent = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While set, the whole gesture is taken from the children; a gesture already under way
        // sends them ACTION_CANCEL.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev)
    }
}
