/*
 * Shows the top fragment when the method is show_window and hides it for any other name. It then
 * logs whether that took effect and releases the latch.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.runtimeinterface.activity.ActivityObservable
import com.oplus.aiwriter.utils.KitLog
import java.util.concurrent.CountDownLatch

internal suspend fun runSpecialMethod(methodName: String, latch: CountDownLatch) {
    val status = "show_window" == methodName
    val result = ActivityObservable.setTopFragmentDisplayStatus(status)
    KitLog.d("KitRunningTimeManager", "handleSpecialMethod, executed=$result")
    // Counting down last means a waiting thread resumes only after the status change was
    // attempted.
    latch.countDown()
}
