/*
 * Handles uncaught exceptions for the whole process. init installs this object as the thread
 * default handler and stores a callback, and recycle drops that callback. On a crash it marks the
 * exit as an error and records the event timeline. It then runs the callback if one is still set
 * and finally reports the crash.
 */
package com.oplus.aiwriter.entrance.utils

import app.bridge.Bridges
import com.oplus.aiwriter.track.bean.ExitReasonModel
import com.oplus.aiwriter.utils.KitLog

object CrashHandler : Thread.UncaughtExceptionHandler {
    private var callback: (() -> Unit)? = null

    @JvmStatic
    fun init(callback: () -> Unit) {
        KitLog.debug(TAG, "init")
        Thread.setDefaultUncaughtExceptionHandler(this)
        this.callback = callback
        KitLog.debug(TAG, "init, this: $this")
    }

    fun recycle() {
        KitLog.debug(TAG, "recycle")
        callback = null
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        KitLog.error(TAG, "uncaughtException: thread = ${t.name}, error = $e")
        Bridges.mainPage.exitReason = ExitReasonModel.ERROR_EXIT
        Bridges.mainPage.eventTimeLine()
        callback?.invoke()
        Bridges.error.crash("uncaughtException: thread = ${t.name}, error = $e")
    }

    private const val TAG = "CrashHandler"
}
