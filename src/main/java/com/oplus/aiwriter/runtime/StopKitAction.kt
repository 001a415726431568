/*
 * Publishes the STOPPED state for a kit and then clears the activity history, logging failures
 * instead of throwing them.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.runtimeinterface.activity.ActivityObservable
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.utils.KitLog

internal class StopKitAction(private val kitName: String) {
    fun invoke() {
        try {
            KitRunningTimeManager.onKitStateChange(
                kitName, IState.STOPPED.value
            )
            // Skipped when onKitStateChange throws, since both calls share one try block.
            ActivityObservable.clearHistory()
        } catch (e: Throwable) {
            KitLog.error("KitRunningTimeManager", "stopKit error, $e")
        }
    }
}
