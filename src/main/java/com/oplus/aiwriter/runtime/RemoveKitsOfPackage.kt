/*
 * Destroys the named kit for one calling package, removes that package's entry from
 * kitRunningTimes, and reports the kit as destroyed.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.utils.KitLog

internal fun removeKitsOfPackage(callPackage: String, kitName: String) {
    for ((packageName, kits) in KitRunningTimeManager.kitRunningTimes) {
        // If no entry matches callPackage, nothing is destroyed and no state change is reported.
        if (packageName == callPackage) {
            kits.destroyKit(kitName)
            KitRunningTimeManager.kitRunningTimes.remove(packageName)
            KitRunningTimeManager.onKitStateChange(
                kitName,
                IState.DESTROYED.value,
                callPackage
            )
            KitLog.info("KitRunningTimeManager", "destroyKit $callPackage, $kitName")
        }
    }
}
