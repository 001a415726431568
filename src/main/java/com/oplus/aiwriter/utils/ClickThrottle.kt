package com.oplus.aiwriter.utils

import android.os.SystemClock

/**
 * Drops repeated taps: a call returns true (throttled) when the previous accepted tap was less
 * than the interval ago, and records the time of each accepted tap.
 */
object ClickThrottle {

    private const val DEFAULT_INTERVAL = 500L

    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean = isFastClickWithin(DEFAULT_INTERVAL)

    @JvmStatic
    fun isThrottled(): Boolean = isFastClickWithin(DEFAULT_INTERVAL)

    @JvmStatic
    fun isThrottled(interval: Long): Boolean = isFastClickWithin(interval)

    @JvmStatic
    @Synchronized
    fun isFastClickWithin(interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime in 0 until interval) {
            return true
        }
        lastClickTime = now
        return false
    }
}
