package com.oplus.aiwriter.runtime

import androidx.core.os.bundleOf
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.delay

internal suspend fun resetKitState(callPackage: String) {
    val mgr = KitRunningTimeManager
    // With no pending panel, both names are empty and nothing is notified.
    val lastPkg = mgr.getPendingKitPanelInfo()?.packageName.orEmpty()
    val lastKit = mgr.getPendingKitPanelInfo()?.kitName.orEmpty()
    // The last package stops counting as running even when no notification follows.
    KitRunningTimeManager.getKitRunningTimes()[lastPkg]?.apply {
        isRunning = false
    }
    KitLog.d("KitRunningTimeManager", "notifyResetState lastKitName: $lastKit, lastPackageName: $lastPkg")
    // Only a different caller's kit, with the panel not in the foreground, is destroyed and
    // disconnected.
    if (lastPkg.isNotEmpty() && lastPkg != callPackage && !mgr.isKitPanelOnForeground()) {
        BusinessBinderManager.notifyKitStateChange(lastKit, IState.of(IState.DESTROYED), lastPkg)
        // Waits 50 ms after the destroyed state before the disconnect call.
        delay(50L)
        mgr.forwardKitMethod(
            pkg = lastPkg,
            kitName = lastKit,
            method = "disconnect_service",
            extras = bundleOf("package_name" to callPackage)
        )
    }
}
