/*
 * Turns platform split-screen, task-info, app-switch and broadcast signals into ActionEvent and
 * WindowState notifications for every registered ActionObserver. registerAllObservers always wires
 * the split-screen observer and the background receiver, and adds the task-info and app-switch
 * listeners only when a top component of the host package is found. unregisterAllObservers tears
 * down all four. Only the receiver's fan-out is posted to the main scope; the others call
 * observers directly inside the platform callback. kitDownloadPageVisible is cleared when
 * app-switch registration starts and set when an exit resumes one of three listed activities.
 */
package com.oplus.aiwriter.runtime

import android.content.ComponentName
import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtime.listener.AppFloatingObserver
import com.oplus.aiwriter.runtime.listener.AppSplitScreenObserver
import com.oplus.aiwriter.runtime.listener.AppStateChangeReceiver
import com.oplus.aiwriter.runtime.listener.AppSwitchObserver
import com.oplus.aiwriter.runtime.listener.Callback
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

object KitWindowStateManager {

    private const val TAG = "KitWindowStateManager"

    /**
     * Copy-on-write, so callbacks can iterate while observers are added or removed without
     * ConcurrentModificationException; each fan-out sees a snapshot.
     */
    private val actionObservers = CopyOnWriteArrayList<ActionObserver>()

    /**
     * Volatile so that a write from an app-switch callback is visible to readers on other threads.
     * It is set to true only in onActivityExit and cleared only in registerAppSwitchObserver.
     */
    @Volatile
    var kitDownloadPageVisible: Boolean = false

    /**
     * Exact match against three fully qualified class names. A null name or any other name gives
     * false.
     */
    private fun isKitDownloadPage(className: String?): Boolean {
        return className == "com.oplus.aiunit.settings.PrivacyTransparentActivity" ||
            className == "com.oplus.aiunit.download.DownloadInstallDialogActivity" ||
            className == "com.oplus.aiwriter.framework.account.AccountEmptyActivity"
    }

    /**
     * Lazy, so the receiver is built on the first register or unregister call and the same
     * instance is reused afterwards.
     */
    private val appStateChangeReceiver by lazy {
        AppStateChangeReceiver {
            KitLog.debug(TAG, "on receive app state changed: ACTION_BACKGROUND")
            // Posting to the main scope makes observers receive ACTION_BACKGROUND asynchronously
            // on that scope rather than inside the receiver callback.
            AppContextProvider.mainScope.launch {
                actionObservers.forEach {
                    it.onAppStateChanged(ActionEvent.ACTION_BACKGROUND)
                }
            }
        }
    }

    @JvmStatic
    fun registerActionObserver(action: ActionObserver) {
        // Duplicates are ignored, so an observer registered twice is still notified only once per
        // event.
        if (actionObservers.contains(action)) {
            KitLog.info(TAG, "switch action observer $action is already registered")
            return
        }
        KitLog.debug(TAG, "registerActionObserver, action: $action")
        actionObservers.add(action)
    }

    @JvmStatic
    fun unRegisterActionObserver(action: ActionObserver) {
        // Removing an observer that was never registered is a silent no-op.
        if (!actionObservers.contains(action)) {
            return
        }
        KitLog.debug(TAG, "unRegisterActionObserver")
        actionObservers.remove(action)
    }

    @JvmStatic
    fun registerAllObservers(context: Context) {
        registerSplitScreenObserver()
        appStateChangeReceiver.registerReceiver(context)
        // The task-info and app-switch listeners need the host package's top component. If none is
        // found, both are skipped and only split-screen and background events reach observers.
        val component = PackageUtils.getTopComponentByPackage(context, "com.oplus.aiwriter")
        if (null != component) {
            KitLog.debug(TAG, "registerAllObservers, getTopComponentName: $component")
            registerTaskInfoChangeListener(topComponentName = component)
            registerAppSwitchObserver(context, topComponentName = component)
        }
        KitLog.debug(TAG, "registerAllObservers")
    }

    /**
     * Unregisters all four listeners even if the task and app-switch ones were never registered.
     */
    @JvmStatic
    fun unregisterAllObservers(context: Context) {
        unregisterSplitScreenObserver()
        appStateChangeReceiver.unregisterReceiver()
        unregisterTaskInfoChangeListener()
        unregisterAppSwitchObserver(context)
        KitLog.debug(TAG, "unregisterAllObservers")
    }

    private fun registerSplitScreenObserver() {
        KitLog.debug(TAG, "registerSplitScreenObserver...")
        // Every split-screen callback is reported as WINDOW_SPLIT_SCREEN, with no further detail.
        AppSplitScreenObserver.registerSplitScreenObserver {
            actionObservers.forEach {
                it.onWindowStateChanged(WindowState.WINDOW_SPLIT_SCREEN)
            }
        }
    }

    private fun registerTaskInfoChangeListener(topComponentName: ComponentName) {
        val pkgName = topComponentName.packageName
        KitLog.debug(TAG, "registerTaskInfoChangeListener, packageName: $pkgName")
        // taskInfo is only logged; observers receive only WINDOW_TASK_CHANGE. pkgName above is
        // used only for logging.
        AppFloatingObserver.registerTaskInfoChangeListener { taskInfo ->
            KitLog.debug(TAG, "onTaskInfoChangeListener, taskInfo: $taskInfo")
            actionObservers.forEach { it.onWindowStateChanged(WindowState.WINDOW_TASK_CHANGE) }
        }
    }

    @JvmStatic
    fun registerAppSwitchObserver(
        context: Context,
        topComponentName: ComponentName
    ) {
        KitLog.debug(TAG, "registerAppSwitchObserver, topComponentName: $topComponentName")
        // Cleared before registering, so a value from an earlier registration does not carry over.
        kitDownloadPageVisible = false
        AppSwitchObserver.register(context, topComponentName, object : Callback {
            override fun onActivityEnter(info: OplusAppEnterInfo?, businessClassName: String?) {
                KitLog.debug(TAG, "onActivityEnter, info: $info")
                // Every enter callback is reported as ACTION_FOREGROUND, whatever info holds.
                actionObservers.forEach { it.onAppStateChanged(ActionEvent.ACTION_FOREGROUND) }
            }

            override fun onActivityExit(info: OplusAppExitInfo?, businessClassName: String?) {
                KitLog.debug(TAG, "onActivityExit, info: $info")
                val activityName =
                    info?.resumingActivityName
                // The flag is set before ACTION_BACKGROUND is sent, so observers handling that
                // event already see it as true. For example, an exit that resumes
                // DownloadInstallDialogActivity sets it, while a null info leaves it unchanged.
                if (isKitDownloadPage(activityName)) {
                    KitLog.debug(TAG, "isKitDownloadPage, activityName: $activityName")
                    kitDownloadPageVisible = true
                }
                actionObservers.forEach { it.onAppStateChanged(ActionEvent.ACTION_BACKGROUND) }
            }
        })
    }

    private fun unregisterSplitScreenObserver() {
        KitLog.debug(TAG, "unregisterSplitScreenObserver...")
        AppSplitScreenObserver.unregisterSplitScreenObserver()
    }

    private fun unregisterTaskInfoChangeListener() {
        KitLog.debug(TAG, "unregisterTaskInfoChangeListener...")
        AppFloatingObserver.unregisterTaskInfoChangeListener()
    }

    private fun unregisterAppSwitchObserver(context: Context) {
        KitLog.debug(TAG, "unregisterAppSwitchObserver...")
        AppSwitchObserver.unRegister(context)
    }
}
