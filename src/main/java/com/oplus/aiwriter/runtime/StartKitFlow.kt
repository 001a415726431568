/*
 * Starts a kit for a calling package once KitRunningTimeManager reports it available. It then runs
 * the reset, preparation, keyboard hiding, extraction and launch steps in that order.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.CoroutineScope

internal suspend fun startKitFlow(
    scope: CoroutineScope,
    context: Context,
    callingPackage: String,
    kitName: String,
    bundle: Bundle?
) {
    val mgr = KitRunningTimeManager
    // Windows are captured before the availability check and start steps, so extraction sees the
    // windows present when the call began.
    val visibleWindows = mgr.getVisibleWindowInfos()
    val available = mgr.checkKitAvailable(context, scope, callingPackage, kitName, bundle)
    KitLog.d("KitRunningTimeManager", "startKit, isAvailable: $available")
    if (available) {
        mgr.notifyResetState(callingPackage)
        mgr.prepareStartKitInfo(context, callingPackage)
        mgr.hideSoftKeyboardIfNeeded(bundle)
        mgr.tryStartExtract(context, callingPackage, visibleWindows, bundle)
        mgr.startKitLauncher(context, callingPackage, kitName, bundle)
    }
}
