/*
 * Clears the running flag of the package in the pending panel info. When a different package is
 * calling and no kit panel is in the foreground, it also tells the previous kit it was destroyed
 * and asks it to disconnect.
 */
package com.oplus.aiwriter.runtime

import androidx.core.os.bundleOf
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.delay

internal suspend fun resetKitState(callPackage: String) {
    val mgr = KitRunningTimeManager
    // Missing panel info yields empty strings, so the flag update finds no entry and the branch
    // below is skipped.
    val lastPkg = mgr.pendingKitPanelInfo?.packageName.orEmpty()
    val lastKit = mgr.pendingKitPanelInfo?.kitName.orEmpty()
    KitRunningTimeManager.kitRunningTimes[lastPkg]?.setIsRunning(false)
    KitLog.d("KitRunningTimeManager", "notifyResetState lastKitName: $lastKit, lastPackageName: $lastPkg")
    if (lastPkg.isNotEmpty() && lastPkg != callPackage && !mgr.isKitPanelOnForeground()) {
        BusinessBinderManager.notifyKitStateChange(lastKit, IState.DESTROYED.value, lastPkg)
        delay(50L)
        // The disconnect request is routed to the previous package and carries the new caller's
        // package name.
        mgr.forwardKitMethod(
            callPackage = lastPkg,
            kitName = lastKit,
            method = "disconnect_service",
            bundle = bundleOf("package_name" to callPackage)
        )
    }
}
