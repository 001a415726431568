/*
 * Process-event callback; implementers must supply only onProcessDied.
 */
package com.oplus.aiwriter.utils

interface IProcessObserverCallback {
    fun onForegroundActivitiesChanged(pid: Int, uid: Int, hasForegroundActivities: Boolean) {}

    fun onProcessDied(pid: Int, uid: Int)
}
