/*
 * Launches a kit's launcher for the calling package on the main coroutine scope, then records the
 * pending panel info. Both steps run only when KitRunningTimeManager already holds a running-time
 * entry for that package.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.utils.dump
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.launch

internal class KitStartLauncherAction(
    private val callPackage: String,
    private val kitName: String,
    private val bundle: Bundle?,
    private val context: Context
) {
    operator fun invoke() {
        KitLog.debug(
            "KitRunningTimeManager",
            "startKitLauncher, callPackage: $callPackage, $kitName, ${bundle.dump()}"
        )
        // A missing entry for callPackage makes this a no-op: nothing is launched and no pending
        // panel info is stored.
        KitRunningTimeManager.kitRunningTimes[callPackage]?.let { kitRunningTime ->
            AppContextProvider.mainScope.launch {
                kitRunningTime.startKitLauncher(
                    context,
                    callPackage,
                    kitName,
                    KitRunningTimeManager.currentTaskInfo,
                    bundle
                )
                // Runs in the same coroutine after startKitLauncher returns, and reads
                // currentTaskInfo again, so a change in between would give the two calls different
                // values.
                KitRunningTimeManager.updatePendingKitPanelInfo(
                    kitName, callPackage, KitRunningTimeManager.currentTaskInfo, bundle
                )
            }
        }
    }
}
