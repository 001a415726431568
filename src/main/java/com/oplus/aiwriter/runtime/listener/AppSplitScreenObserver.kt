/*
 * Calls a stored callback when the split-screen manager reports a mode change or an event whose
 * bundle says split screen is on. Register stores the callback and then adds the one shared
 * observer, and unregister removes that same instance. Failures in either call are caught with
 * runCatching and only logged.
 */
package com.oplus.aiwriter.runtime.listener

import android.os.Bundle
import com.oplus.aiwriter.utils.KitLog
import com.oplus.app.IOplusSplitScreenObserver
import com.oplus.splitscreen.OplusSplitScreenManager

object AppSplitScreenObserver {

    private const val TAG="AppSplitScreenObserver"

    private lateinit var callback: () -> Unit

    private val EVENT_SPLIT_SCREEN_MODE_CHANGE = "splitScreenModeChange"

    private val KEY_IS_IN_SPLIT_SCREEN_MODE = "isInSplitScreenMode"

    private val splitScreenStateObserver = object : IOplusSplitScreenObserver.Stub() {
        override fun onStateChanged(state: String?, bundle: Bundle?) {
            KitLog.debug(TAG, "onStateChanged, event: $state, bundle: $bundle")
            // Either test is enough: a mode-change event fires even when leaving split screen, and
            // any other event fires if its bundle flag is true; a null bundle counts as false.
            if (EVENT_SPLIT_SCREEN_MODE_CHANGE == state || bundle?.getBoolean(KEY_IS_IN_SPLIT_SCREEN_MODE) == true) {
                callback.invoke()
            }
        }
    }

    /**
     * 注册应用分屏/观察
     */
    fun registerSplitScreenObserver(
        callback: () -> Unit
    ) {
        // Assigned before registering, so the observer never runs without a callback.
        this.callback = callback
        val exception = runCatching {
            OplusSplitScreenManager.getInstance().registerSplitScreenObserver(splitScreenStateObserver)
        }.exceptionOrNull()
        exception?.let {
            KitLog.error(TAG, "registerSplitScreenObserver fail, $it")
        }
    }

    /**
     * 注销应用分屏/观察
     */
    fun unregisterSplitScreenObserver() {
        val exception = runCatching {
            OplusSplitScreenManager.getInstance().unregisterSplitScreenObserver(splitScreenStateObserver)
        }.exceptionOrNull()
        exception?.let {
            KitLog.error(TAG, "unregisterSplitScreenObserver fail, $it")
        }
    }
}
