/*
 * Sets up the application object. Every process stores the instance in ApplicationHolder as soon
 * as a base context exists. onCreate runs the logging, initializer and tracking setup only when
 * the current process is the one named after the package.
 */
package com.oplus.aiwriter

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.oplus.aiwriter.common.base.BaseApplication
import com.oplus.aiwriter.runtimeinterface.activity.ActivityObservable
import com.oplus.aiwriter.track.common.TrackUtils
import com.oplus.aiwriter.utils.AppInitializer
import com.oplus.aiwriter.utils.ApplicationHolder
import com.oplus.aiwriter.utils.KitLog

class DallaTorApplication : BaseApplication() {

    companion object {
        private const val TAG: String = "DallaTorApplication"
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Assigned before onCreate and in every process, so ApplicationHolder is filled before the
        // main-process check runs.
        ApplicationHolder.application = this
        KitLog.debug(TAG, "attachBaseContext")
    }

    override fun onCreate() {
        super.onCreate()
        if (isMainProcess()) {
            initMainProcess()
        }
    }

    private fun initMainProcess() {
        KitLog.registerLogSwitchObserver(this)
        KitLog.debug(TAG, "onCreateMain")
        AppInitializer.initialize(this)
        TrackUtils.initTrack(this)

        ActivityObservable.displayStatus = false
    }

    private fun isMainProcess(): Boolean {
        // Finds this process by pid. If no entry matches, the result is false and no
        // initialization runs. A process whose name differs from the package name, such as one
        // declared with its own process name, counts as secondary.
        return getCurrentProcessInfo()?.let {
            KitLog.debug(
                TAG,
                "Start DallaTor process: [${it.processName}], pid: [${Process.myPid()}] uid: [${it.uid}]"
            )
            it.processName == packageName
        } ?: false
    }

    private fun getCurrentProcessInfo(): ActivityManager.RunningAppProcessInfo? {
        val currentProcessId = Process.myPid()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses.firstOrNull {
            it.pid == currentProcessId
        }
    }
}
