/*
 * Runs a restartable countdown on a private looper thread, and when it runs out it sets isTimedOut
 * and calls the listener on that thread. start and stop are posted to the same handler, so timer
 * changes run in call order alongside the callback. After a timeout, later starts are ignored
 * until reset.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.oplus.aiwriter.utils.KitLog

class TimeoutHelper(
    onTimeOutListener: OnTimeOutListener,
) {
    interface OnTimeOutListener {
        fun onTimeOut()
    }

    private val listener = onTimeOutListener

    private val thread = HandlerThread("timeout-thread").apply { start() }
    private val handler = Handler(thread.looper)

    @Volatile
    var isTimedOut = false
        private set

    @Volatile
    private var timeoutMillis = DEFAULT_TIMEOUT

    /**
     * This lambda is both the Runnable and the message token, so
     * removeCallbacksAndMessages(timeoutTask) cancels only this countdown.
     */
    private val timeoutTask = {
        isTimedOut = true
        KitLog.i(TAG, "TimeOut!!!")
        listener.onTimeOut()
    }

    fun quit() {
        thread.quitSafely()
    }

    /**
     * Only clears the flag so start works again; it does not cancel a pending countdown.
     */
    fun reset() {
        isTimedOut = false
    }

    /**
     * A countdown already queued keeps its deadline; the new value is read at the next startTimer
     * run.
     */
    fun setTimeout(timeout: Long) {
        timeoutMillis = timeout
        KitLog.debug(TAG, "setTimeout: $timeout")
    }

    @SuppressLint("ImplicitSamInstance")
    fun start() {
        if (!thread.isAlive) return
        handler.post { startTimer() }
    }

    @SuppressLint("ImplicitSamInstance")
    fun stop() {
        if (!thread.isAlive) return
        handler.post { stopTimer() }
    }

    private fun startTimer() {
        if (isTimedOut) {
            return
        }
        KitLog.debug(TAG, "startRecordTimeOut! timeout: $timeoutMillis")
        handler.removeCallbacksAndMessages(timeoutTask)
        // Removing the pending countdown first keeps at most one countdown queued, so a repeated
        // start restarts the full delay. With the default 15000L the callback fires 15 s after the
        // latest start.
        handler.postAtTime(timeoutTask, timeoutTask, SystemClock.uptimeMillis() + timeoutMillis)
    }

    private fun stopTimer() {
        KitLog.debug(TAG, "stopRecordTimeOut!")
        handler.removeCallbacksAndMessages(timeoutTask)
    }

    companion object {
        private const val TAG = "TimeoutHelper"
        private const val DEFAULT_TIMEOUT = 15000L
    }
}
