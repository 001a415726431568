/*
 * Refreshes the manager's extract data holder if one exists, logging any error instead of
 * propagating it.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.utils.KitLog

internal class StartMonitoringAction() {
    fun invoke() {
        try {
            KitRunningTimeManager.extractDataHolder?.refresh()
        } catch (e: Throwable) {
            KitLog.error("KitRunningTimeManager", "startMonitoring, err: ${e.message}")
        }
    }
}
