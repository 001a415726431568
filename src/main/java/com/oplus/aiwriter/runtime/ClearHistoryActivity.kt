/*
 * Reports the pending panel's kit as destroyed, then clears activity history through
 * ActivityObservable; any Throwable along the way is logged and swallowed rather than rethrown.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.runtimeinterface.activity.ActivityObservable
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.utils.KitLog

/**
 * 清除历史专属面板
 */
internal fun clearHistoryActivity() {
    try {
        KitLog.debug("KitRunningTimeManager", "clearHistoryActivity")
        val runtimeManager = KitRunningTimeManager
        // When there is no pending panel info, both kit name and package name become empty
        // strings, and the destroyed state is still reported.
        val kitPanelInfo = runtimeManager.pendingKitPanelInfo?.kitName ?: ""
        val packageName = runtimeManager.pendingKitPanelInfo?.packageName ?: ""
        runtimeManager.onKitStateChange(
            kitPanelInfo,
            IState.DESTROYED.value,
            packageName
        )
        ActivityObservable.clearHistory()
    } catch (e: Throwable) {
        KitLog.error("KitRunningTimeManager", "clearHistoryActivity, error: $e")
    }
}
