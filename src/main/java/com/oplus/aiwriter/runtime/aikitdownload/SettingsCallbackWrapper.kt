/*
 * Adapts the library's StatusCallback into four narrower hooks for subclasses. onStart and onEnd
 * both forward their code to onStatusChanged. When that code equals 1, onStart also fires
 * onSwitchReady and onEnd also fires onUiReady. Every onProgress call is treated as an error and
 * routed to handleError.
 */
package com.oplus.aiwriter.runtime.aikitdownload

import callbacks.StatusCallback
import com.oplus.aiwriter.utils.KitLog

abstract class SettingsCallbackWrapper : StatusCallback {
    abstract fun onSwitchReady()

    abstract fun onUiReady()

    abstract fun onStatusChanged(status: Int)

    abstract fun handleError(errorCode: Int)

    override fun onStart(statusCode: Int) {
        KitLog.debug(TAG, "onSwitch, status=$statusCode")
        onStatusChanged(statusCode)
        // Any other status reaches only onStatusChanged.
        if (statusCode == 1) {
            onSwitchReady()
        }
    }

    override fun onProgress(errorCode: Int) {
        KitLog.error(TAG, "onError, code=$errorCode")
        handleError(errorCode)
    }

    override fun onEnd(statusCode: Int) {
        KitLog.debug(TAG, "onUI, status=$statusCode")
        onStatusChanged(statusCode)
        if (statusCode == 1) {
            onUiReady()
        }
    }

    companion object {
        private const val TAG = "SettingsCallbackWrapper"
    }
}
