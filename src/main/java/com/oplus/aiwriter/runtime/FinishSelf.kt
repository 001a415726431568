/*
 * Runs the optional callback, waits, then removes the activity through ActivityObservable.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.runtimeinterface.activity.ActivityObservable
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.delay

internal suspend fun finishSelf(kitName: String, isErrorExit: Boolean, callback: (() -> Unit)?) {
    KitLog.debug("KitRunningTimeManager", "finishSelf, kitName: $kitName, isErrorExit: $isErrorExit")
    // The callback is invoked before the delay and before removal.
    callback?.invoke()
    // wait longer before closing on an error exit
    val exitDelayTime = if (isErrorExit) 500L else 100L
    delay(exitDelayTime)
    ActivityObservable.removeActivity()
}
