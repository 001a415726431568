/*
 * Answers questions about the display and window the app runs in: pixel sizes of the screen and
 * system bars, orientation, device form (tablet, foldable, folded), and whether a window is split,
 * zoomed or floating. Most checks ask platform services or global settings afresh on every call.
 * Only the tablet check keeps state, and it caches its feature read in cachedIsTablet. Several
 * checks wrap system calls in try/catch, so a failure is logged and comes back as false or null
 * rather than thrown. isUnfoldScreen builds on getResponsiveStatus, and isFloatingWindow is
 * isTopZoomWindow called with no package or class filter.
 */
package com.oplus.aiwriter.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningTaskInfo
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.RemoteException
import android.provider.Settings
import android.text.TextUtils
import android.util.Size
import android.view.Display
import android.view.WindowManager

import com.garberex.responsiveui.config.UIConfig.Status
import com.garberex.responsiveui.config.a_2
import com.heytap.addon.app.OplusActivityManager
import com.heytap.addon.app.OplusAppInfo
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.splitscreen.OplusSplitScreenManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

object ScreenUtils {

    private const val TAG = "ScreenUtils"

    /**
     * Stays null until one feature read succeeds, and from then on isTabletDevice returns it
     * without asking again. A failed read leaves it null, so the next call tries the read again.
     */
    private var cachedIsTablet: Boolean? = null

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        var height = 0
        // Looks up the framework dimension by name. A resource id of 0 means it was not found, and
        // the method then returns 0.
        val resourceId = context.resources.getIdentifier(
            "navigation_bar_height", "dimen", "android"
        )
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelSize(resourceId)
        }
        KitLog.debug(TAG, "getNavigationBarHeight: height $height")
        return height
    }

    @JvmStatic
    fun getScreenHeight(context: Context?): Int {
        // A null context gives 0 instead of failing. The value comes from the resources' display
        // metrics, unlike getScreenSize, which reads the display's real size.
        var height = 0
        if (context != null) {
            height = context.resources.displayMetrics.heightPixels
            KitLog.debug(TAG, "getScreenHeight: $height")
        }
        return height
    }

    @JvmStatic
    fun getScreenSize(context: Context): Size {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val screenSize = Point()
        // getRealSize fills the point with the full size of the default display, without
        // subtracting system decoration areas.
        display.getRealSize(screenSize)

        val size = Size(screenSize.x, screenSize.y)
        KitLog.debug(TAG, "getScreenSize: (x=${screenSize.x}, y= ${screenSize.y})")
        return size
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        // A null context gives 0, as in getScreenHeight.
        var width = 0
        if (context != null) {
            width = context.resources.displayMetrics.widthPixels
            KitLog.debug(TAG, "getScreenWidth: $width")
        }
        return width
    }

    @JvmStatic
    @SuppressLint("InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        var height = 0
        // Uses the same by-name lookup as getNavigationBarHeight, here for status_bar_height. It
        // returns 0 when the id is missing.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelSize(resourceId)
        }
        return height
    }

    @JvmStatic
    private fun getTopAppInfos(): List<OplusAppInfo>? {
        val oplusActivityManager = OplusActivityManager()
        // The list starts empty, so a RemoteException leaves it empty, and the check below turns
        // that into null. Other exceptions are not caught here; they reach isTopZoomWindow, which
        // catches Throwable.
        var appInfos: List<OplusAppInfo> = ArrayList()
        try {
            appInfos = oplusActivityManager.allTopAppInfos
        } catch (exception: RemoteException) {
            KitLog.warn(TAG, "getTopPackages failed: Exception = $exception")
        }
        if (appInfos.isEmpty()) {
            KitLog.error(TAG, "getTopPackageFailed,appInfos=$appInfos")
            return null
        }
        val length = appInfos.size
        KitLog.debug(TAG, "appInfos:$appInfos and appInfos size:$length")
        return appInfos
    }

    @JvmStatic
    fun getResponsiveStatus(context: Context): Status {
        val oplusUiLayoutConfig = a_2.q(context)
        oplusUiLayoutConfig.f(context)
        // When the status holder has no value, Status.UNKNOWN is returned in its place.
        return oplusUiLayoutConfig.o().getValue() ?: Status.UNKNOWN
    }

    @JvmStatic
    fun getDefaultWindowContext(ctx: Context): Context {
        // An Activity is returned unchanged. Any other context becomes a window context for the
        // default display, with the application-overlay window type.
        if (ctx is Activity) {
            return ctx
        }
        val displayManager = ctx.getSystemService(DisplayManager::class.java)
        val displayContext = ctx.createDisplayContext(
            displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        )
        return displayContext.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null)
    }

    @JvmStatic
    fun isZoomWindowState(context: Activity?): Boolean {
        if (context == null) {
            return false
        } else {
            // A null activity counts as not zoomed. Otherwise the result is true only when the
            // flexible window state equals 1.
            return FlexibleWindowManager.getInstance()
                .getFlexibleWindowState(context) == 1
        }
    }

    /**
     * 判断是否是折叠屏设备
     * @param context context
     * @return true---折叠屏；false---非折叠屏
     */
    @JvmStatic
    fun isFoldableDevice(context: Context): Boolean {
        return DeviceTypeUtils.isFoldFeature2(context)
    }

    @JvmStatic
    fun isInSplitScreen(): Boolean {
        var splitScreen = false
        // Any exception from the split-screen service is logged and treated as not split.
        try {
            splitScreen = OplusSplitScreenManager.getInstance().isInSplitScreenMode
            KitLog.debug(TAG, "isInSplitScreenMode: $splitScreen")
        } catch (e: Exception) {
            KitLog.error(TAG, "isInSplitScreenMode error $e")
            return false
        }
        return splitScreen
    }

    @JvmStatic
    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 判断是否是手机，平板或 isFolded 为 true 时都不算手机
     */
    @JvmStatic
    fun isPhone(context: Context): Boolean {
        // Worked example: a tablet gives false, and a non-tablet whose folding setting reads 1
        // also gives false. Only a non-tablet with the setting at 0 or unset gives true.
        return !isTabletDevice(context) && !isFolded(context)
    }

    /**
     * 判断是否是平板
     * @param context context
     * @return true---平板；false---非平板
     */
    @JvmStatic
    fun isPadDevice(context: Context): Boolean {
        return DeviceTypeUtils.isTabletFeature2(context)
    }

    /**
     * 判断是否是平板
     * @param context context
     * @return true---平板；false---非平板
     */
    @JvmStatic
    fun isTabletDevice(context: Context): Boolean {
        // Returns the cached answer once an earlier read has succeeded.
        cachedIsTablet?.let {
            return it
        }
        try {
            val featureConfigManager = OplusFeatureConfigManager.getInstance()
            val hasTabletFeature = featureConfigManager
                .hasFeature("oplus.hardware.type.tablet")
            cachedIsTablet = hasTabletFeature
        } catch (exception: Throwable) {
            KitLog.error(TAG, "read isTableScreenDevice error=$exception")
        }
        // If the feature read threw, the cache is still null, so this call reports the device as
        // not a tablet.
        return cachedIsTablet ?: false
    }

    @JvmStatic
    fun isTopZoomWindow(
        context: Context,
        topPkgName: String? = null,
        topClassName: String? = null
    ): Boolean {
        // Any Throwable raised inside, from services, casts or the helper below, is logged and
        // reported as false.
        try {
            // The same question has two sources. When the version check passes, the answer comes
            // from ActivityManager's running task list. Otherwise it comes from the top app list
            // returned by getTopAppInfos.
            if (SystemVersionUtils.isOsVersionAtLeast34()) {
                val activityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val recentTasks: MutableList<RunningTaskInfo> =
                    activityManager.getRunningTasks(Int.MAX_VALUE)
                KitLog.debug(TAG, "isTopZoomWindow tasks num: " + recentTasks.size +
                        ", packageName: " + topPkgName)
                // Filtering needs both names; if only one is given, the unfiltered loop below
                // runs. For example, with topPkgName set and topClassName null, any visible task
                // whose flexible state is 1 counts.
                if (topPkgName != null && topClassName != null) {
                    for (task in recentTasks) {
                        val topActivity = task.topActivity
                        if (topActivity?.packageName == topPkgName &&
                            task.topActivity?.className == topClassName
                        ) {
                            val flexibleWindowState = FlexibleWindowManager.getInstance()
                                .getFlexibleWindowState(task)
                            // A task matching by name counts only when it is visible and its
                            // flexible window state is 1. A match that fails this test does not
                            // stop the loop, since another task may carry the same names.
                            if (task.isVisible && flexibleWindowState == 1) {
                                KitLog.debug(TAG, "isTopZoomWindow zoom status task activity:" +
                                        task.topActivity)
                                return true
                            }
                        }
                    }
                    // When names were given there is no fallback to the unfiltered search, so no
                    // qualifying match means false.
                    return false
                }
                for (task in recentTasks) {
                    val flexibleWindowState = FlexibleWindowManager.getInstance()
                        .getFlexibleWindowState(task)
                    if (task.isVisible && flexibleWindowState == 1) {
                        KitLog.debug(TAG, "isTopZoomWindow zoom status task activity:" +
                                task.topActivity)
                        return true
                    }
                }
                return false
            }

            val appInfos: List<OplusAppInfo>? = getTopAppInfos()

            // Null (a failed or empty read) and an empty list both mean no zoom window.
            if (appInfos.isNullOrEmpty()) {
                return false
            }
            if (topPkgName != null && topClassName != null) {
                for (appInfo in appInfos) {
                    val topActivity = appInfo.topActivity
                    val pkgName = topActivity?.packageName
                    val className = appInfo.topActivity?.className
                    if (topPkgName == pkgName && topClassName == className) {
                        KitLog.debug(TAG, "topPkgName: $pkgName, topClassName: $className")
                        // On this path the test is a non-empty package name together with
                        // windowingMode 100, not the flexible window state.
                        if (!TextUtils.isEmpty(pkgName) &&
                            appInfo.windowingMode == 100
                        ) {
                            KitLog.debug(TAG, "isTopZoomWindow zoom status topPkgName:" + pkgName)
                            return true
                        }
                    }
                }
                return false
            } else {
                for (appInfo in appInfos) {
                    val pkgName = appInfo.topActivity?.packageName
                    if (!TextUtils.isEmpty(pkgName) &&
                        appInfo.windowingMode == 100
                    ) {
                        KitLog.debug(TAG, "isTopZoomWindow zoom status topPkgName:" + pkgName)
                        return true
                    }
                }
                return false
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "isTopZoomWindow zoom error = " + e)
            return false
        }
    }

    @JvmStatic
    fun isFolded(context: Context): Boolean {
        // Reads a global setting. When the key is absent, the default of 0 makes the result false.
        return Settings.Global.getInt(
            context.contentResolver,
            "oplus_system_folding_mode",
            0
        ) == 1
    }

    @JvmStatic
    fun isUnfoldScreen(context: Context, isBlock: Boolean): Boolean {
        var isUnfold = false
        if (isBlock) {
            // With isBlock set, the status is read on the main dispatcher while the calling thread
            // blocks until the await returns. Without it, the read runs on the caller's own
            // thread.
            runBlocking {
                async(Dispatchers.Main) {
                    val uiConfigStatus = ScreenUtils.getResponsiveStatus(context)
                    // Both UNFOLDING and UNFOLD count as unfolded. Every other status, UNKNOWN
                    // included, gives false.
                    isUnfold = uiConfigStatus == Status.UNFOLDING || uiConfigStatus == Status.UNFOLD
                }.await()
            }
        } else {
            val uiConfigStatus = ScreenUtils.getResponsiveStatus(context)
            isUnfold = uiConfigStatus == Status.UNFOLDING || uiConfigStatus == Status.UNFOLD
        }
        return isUnfold
    }

    @JvmStatic
    fun isZoomWindowTask(context: Context, taskPkg: String?, taskId: Int?): Boolean {
        // 通过taskId 判断是否属于小窗任务
        try {
            // A null taskId skips the check and yields false. taskPkg is used only in the log
            // message.
            if (taskId != null) {
                // No running task for this id means false.
                val runningTaskInfo = PackageUtils.getRunningTaskInfo(context, taskId) ?: return false
                if (FlexibleWindowManager.getInstance()
                        .getFlexibleWindowState(runningTaskInfo) == 1
                ) {
                    KitLog.debug(TAG, "$taskPkg in taskId:"
                            + taskId + " isZoomWindow")
                    return true
                }
            }
        } catch (e: Throwable) {
            // Errors are logged and fall through to false.
            KitLog.error(TAG, "isZoomWindow error = $e")
        }
        return false
    }

    /** Other name callers use: the app in front runs in a floating (zoom) window. */
    fun isFloatingWindow(context: Context) = isTopZoomWindow(context)
}
