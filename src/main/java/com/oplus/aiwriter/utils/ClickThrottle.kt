package com.oplus.aiwriter.utils

import android.os.SystemClock

/** Callers in the tree also reach this as `ClickThrottleUtil`. */
typealias ClickThrottleUtil = ClickThrottle

/**
 * App-wide guard against repeated clicks: a click within the delay after the last accepted one is
 * reported as too fast. One shared state for every view.
 */
object ClickThrottle {
    private const val DEFAULT_DELAY = 500L
    /**
     * 0 means no click has been accepted yet, so the first click always passes.
     */
    private var lastClickTime = 0L

    @JvmStatic
    @JvmOverloads
    fun isFastClickWithin(delay: Long = DEFAULT_DELAY): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A rejected click does not move lastClickTime. With delay 500, clicks at 0, 300 and 600
        // ms are accepted, rejected, accepted.
        if (lastClickTime != 0L && now - lastClickTime in 0 until delay) return true
        lastClickTime = now
        return false
    }

    // Other names callers use for isFastClickWithin.
    fun isFastClick() = isFastClickWithin()
    fun isFastDoubleClick() = isFastClickWithin()
    fun isInvalidClick() = isFastClickWithin()
    fun isClickTooFast() = isFastClickWithin()
    fun isThrottled(delay: Long = DEFAULT_DELAY) = isFastClickWithin(delay)
}
