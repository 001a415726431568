/*
 * Tracks one activity, named by class and package, through the platform app-switch manager and
 * reports its enter and exit events to a Callback. register records the component and callback,
 * unregisters the shared observer whenever the tracked component changes, then registers the
 * observer with a config listing that class and package. Activity-enter events pass straight
 * through. Activity-exit events are dropped when the tracked activity is the one resuming, or when
 * it is still a top activity while the screen is split. App-level enter and exit events are only
 * logged.
 */
package com.oplus.aiwriter.runtime.listener

import android.content.ComponentName
import android.content.Context
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import com.oplus.app.OplusAppInfo
import com.oplus.app.OplusAppSwitchConfig
import com.oplus.app.OplusAppSwitchManager

object AppSwitchObserver {

    private const val TAG = "AppSwitchObserver"

    /**
     * The single receiver of events; each register call replaces it.
     */
    private var customCallback: Callback? = null

    /**
     * Set by register and read by the observer when events arrive.
     */
    private var currentPackageName: String? = null

    private var currentClassName: String? = null

    private const val EXIT_HANDLE_DELAY = 200L

    /**
     * 监听当前页面的进入和退出，并通知到customCallback
     */
    private val observer = object : OplusAppSwitchManager.OnAppSwitchObserver {

        override fun onAppEnter(info: OplusAppEnterInfo?) {
            KitLog.debug(TAG, "onAppEnter, info=$info")
        }

        override fun onAppExit(info: OplusAppExitInfo?) {
            info?.let {
                val resumingPackageName = it.resumingPackageName
                KitLog.debug(TAG, "onAppExit, currentPackageName=$currentPackageName, resumingPackageName=$resumingPackageName, info=$it")
            } ?: KitLog.error(TAG, "onAppExit, info is null")
        }

        override fun onActivityEnter(info: OplusAppEnterInfo?) {
            if (info == null) {
                KitLog.error(TAG, "onActivityExit, info is null")
                return
            }
            val targetActivityName = info.targetName
            KitLog.debug(
                TAG,
                "onActivityEnter, currentClassName=$currentClassName, targetActivityName=$targetActivityName, info=$info"
            )
            // The tracked class name goes along with the event; it is not compared with the target
            // name here.
            customCallback?.onActivityEnter(info, currentClassName)
        }

        override fun onActivityExit(info: OplusAppExitInfo?) {
            if (info == null) {
                KitLog.error(TAG, "onActivityExit, info is null")
                return
            }
            val resumingActivityName = info.resumingActivityName
            KitLog.debug(
                TAG,
                "onActivityExit, currentClassName=$currentClassName, resumingActivityName=$resumingActivityName, info=$info"
            )
            // An exit whose resuming activity is the tracked class is not a real leave, so it is
            // dropped.
            if (currentClassName == resumingActivityName) {
                return
            }
            // Searches the top apps for one whose top activity is the tracked class; if the list
            // is null or has no match, topActivity stays null and the exit is reported.
            val topInfo = PackageUtils.getTopAppInfos()
            var topActivity: OplusAppInfo? = null
            var topClassName: String?
            topInfo?.let {
                for (appInfo in it) {
                    topClassName = appInfo.topActivity.className
                    KitLog.debug(TAG, "top activity className: $topClassName")
                    if (currentClassName == topClassName) {
                        topActivity = appInfo
                        break
                    }

                }
            }

            // 如果在分屏，也不进行返回
            if (topActivity != null && ScreenUtils.isInSplitScreen()) {
                // Example: the tracked class is still on top in one split pane, so leaving the
                // other pane does not count as an exit.
                return
            }
            // Reached when the tracked class is not a top activity, or it is one but split screen
            // is off.
            customCallback?.onActivityExit(info, currentClassName)
        }
    }

    /**
     * 注册OplusAppSwitchManager
     * @param context Context
     */
    @JvmStatic
    fun register(
        context: Context, topComponentName: ComponentName, callback: Callback
    ) {
        // A change of either class or package unregisters the previous observer first.
        if (currentClassName != topComponentName.className || currentPackageName != topComponentName.packageName) {
            // Happens before the new names are stored, so the old registration is removed while
            // the previous component is still recorded.
            unRegister(context)
        }
        currentClassName = topComponentName.className
        currentPackageName = topComponentName.packageName
        customCallback = callback
        KitLog.debug(
            TAG,
            "register, className=$currentClassName, packageName=$currentPackageName, topComponentName=$topComponentName"
        )
        // Errors are logged with their throwable and not rethrown, so the caller cannot tell
        // whether registration worked.
        val exception = runCatching {
            OplusAppSwitchManager.getInstance().registerAppSwitchObserver(context, observer,
                OplusAppSwitchConfig().apply {
                    // 1: 按类名监听，2: 按包名监听
                    addAppConfig(1, arrayListOf(currentClassName))
                    addAppConfig(2, arrayListOf(currentPackageName))
                })
        }.exceptionOrNull()
        exception?.let {
            KitLog.errorWithThrowable(TAG, "register, error", it)
        }
    }

    /**
     * 解注册
     * @param context Context
     */
    @JvmStatic
    fun unRegister(context: Context) {
        KitLog.debug(TAG, "unRegister")
        val exception = runCatching {
            // Removes the same observer instance that register passed in.
            OplusAppSwitchManager.getInstance().unregisterAppSwitchObserver(context, observer)
        }.exceptionOrNull()
        exception?.let {
            KitLog.errorWithThrowable(TAG, "unRegister, error", it)
        }
    }
}
