package com.oplus.aiwriter.utils

import android.view.View

/**
 * Passes clicks to the wrapped listener unless ClickThrottle reports a fast repeat. The throttle
 * state lives in ClickThrottle, not in this instance.
 */
class DebouncedClickListener(private val mWrappedListener: View.OnClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore clicks that follow the previous one too quickly
        if (ClickThrottle.isFastDoubleClick()) {
            return
        }
        mWrappedListener.onClick(v)
    }
}
