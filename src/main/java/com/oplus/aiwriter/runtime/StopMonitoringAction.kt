/*
 * Releases the manager's extract data holder if one exists, logging any error instead of
 * propagating it.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.utils.KitLog

internal class StopMonitoringAction {
    fun invoke() {
        try {
            KitRunningTimeManager.extractDataHolder?.release()
        } catch (e: Throwable) {
            KitLog.error("KitRunningTimeManager", "stopMonitoring, err: ${e.message}")
        }
    }
}
