package com.oplus.aiwriter.runtimeinterface.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Root of a panel: hands every touch it receives to the listener set by [setOnDispatchEvent]
 * (the panel forwards them to the calling app) before dispatching it as usual.
 */
class DispatchEventLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onDispatchEvent: ((MotionEvent) -> Unit)? = null

    fun setOnDispatchEvent(listener: ((MotionEvent) -> Unit)?) {
        onDispatchEvent = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The listener sees every event, including ones a child later consumes, and it cannot stop
        // the dispatch.
        onDispatchEvent?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
