/*
 * Wraps the Android package and activity managers and the Oplus activity and window managers to
 * look up installed-package data (icons, metadata, labels, version strings), to find running tasks
 * and visible windows by package or task id, and to test package names against fixed lists. Most
 * lookups catch their own failures, log them through KitLog and return a fallback such as null,
 * -1, 0, an empty string, the default icon or the input package name instead of throwing. The
 * methods keep no state of their own; the only shared data are two fixed package lists used by the
 * membership checks. Window and task queries are made fresh on every call, so results reflect the
 * system at that moment.
 */
package com.oplus.aiwriter.utils

import android.app.ActivityManager
import android.app.ActivityManager.RunningTaskInfo
import android.app.OplusActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.OplusWindowManager

import com.oplus.app.OplusAppInfo
import com.oplus.app.OplusWindowInfo

object PackageUtils {
    private const val TAG = "PackageUtils"
    /**
     * The two note packages plus the documents reader; isAllowedPackage and isOnePartyPackage test
     * exact, case-sensitive matches against this list.
     */
    private val allowedPackages = listOf(
        "com.coloros.note",
        "com.oneplus.note",
        "andes.oplus.documentsreader"
    )
    /**
     * Subset of allowedPackages without the documents reader, so for that package isNotePackage is
     * false while isAllowedPackage is true.
     */
    private val notePackages = listOf(
        "com.coloros.note",
        "com.oneplus.note",
    )

    /**
     * Removes every underscore so the "_" separators that getVersionName inserts stay unambiguous;
     * for example "1.2_beta" becomes "1.2beta". Null or empty input yields "".
     */
    private fun stripUnderscores(input: String?): CharSequence {
        return if (TextUtils.isEmpty(input)) {
            ""
        } else input?.replace("_", "") ?: ""
    }

    /**
     * 获取顶部任务Top Info
     * @return List<OplusAppInfo> 顶部运行中的应用包信息
     */
    @JvmStatic
    fun getTopAppInfos(): List<OplusAppInfo>? {
        // Any exception from the Oplus manager is logged and turned into null, so callers must
        // handle null as well as whatever list the manager returns.
        try {
            val oplusActivityManager = OplusActivityManager()
            return oplusActivityManager.allTopAppInfos
        } catch (e: Exception) {
            KitLog.error(TAG, "getAllTopAppInfos, exception = $e")
        }
        return null
    }

    /**
     * 获取应用图标
     * @param context
     * @param packageName 包名
     * @return Drawable 应用图标
     */
    @JvmStatic
    fun getAppIcon(context: Context, packageName: String): Drawable? {
        // Any failure, such as an unknown package, unreadable resources or a missing icon
        // resource, falls into the catch and returns the platform default app icon instead.
        try {
            val applicationInfo: ApplicationInfo =
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val otherRes: Resources = context.packageManager.getResourcesForApplication(
                applicationInfo
            )
            // Turns the target's density scale back into a dpi value: DENSITY_DEFAULT is 160, so a
            // scale of 2.75 gives 440, and the icon is loaded for 440 dpi.
            val density: Int = (DisplayMetrics.DENSITY_DEFAULT * otherRes.displayMetrics.density).toInt()
            KitLog.error(TAG, "getApplicationIcon : density = $density")
            val applicationIcon: Drawable? =
                otherRes.getDrawableForDensity(applicationInfo.icon, density, null)
            return applicationIcon
        } catch (e: Exception) {
            return context.resources.getDrawable(android.R.drawable.sym_def_app_icon)
        }
    }

    /**
     * 获取 ApplicationInfo 中 metadata
     *
     * @param context     上下文Context
     * @param packageName 包名
     * @return 如果存在，返回 metadata；如果不存在，返回null
     */
    @JvmStatic
    fun getApplicationMetaData(context: Context, packageName: String?): Bundle? {
        // Both null and "" stop here, which is why the !! on packageName below cannot throw.
        if (TextUtils.isEmpty(packageName)) {
            KitLog.error(TAG, "getApplicationInfo package name is empty")
            return null
        }
        var ai: ApplicationInfo? = null
        try {
            ai = context.packageManager.getApplicationInfo(packageName!!, PackageManager.GET_META_DATA)
            // metaData is null when the package declares no meta-data, so a null result can mean
            // either a missing package or no metadata.
            return ai.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            KitLog.error(TAG, "Can not find package: $packageName")
        } catch (e: RuntimeException) {
            KitLog.error(TAG, "RuntimeException packageName: $packageName")
        }
        return null
    }

    /**
     * ApplicationInfo 获取整型 metadata
     *
     * @param context         上下文Context
     * @param pkg             包名
     * @param key             metadata的key
     * @return int            metadata的value
     */
    @JvmStatic
    fun getIntMetaData(context: Context, pkg: String, key: String): Int {
        // An absent key makes Bundle.getInt return 0, not -1; -1 is kept only when the lookup
        // itself fails, including when the package has no metadata Bundle and the getInt call on
        // null throws.
        var metaVal = -1
        try {
            val appInfo: ApplicationInfo = context.getPackageManager()
                .getApplicationInfo(pkg, PackageManager.GET_META_DATA)
            metaVal = appInfo.metaData.getInt(key)
            KitLog.info(
                TAG,
                "getIntMetaData, key: $key, value: $metaVal"
            )
        } catch (throwable: Throwable) {
            KitLog.error(TAG, "get metadata exception: $throwable")
        }
        return metaVal
    }

    /**
     * 获取本应用 metadata 中的字符串值，获取失败时返回空字符串
     */
    @JvmStatic
    fun getStringMetaData(context: Context, metaDataKey: String): String {
        // Reads this app's own metadata. A missing key gives the "" default from getString, and
        // any failure leaves raw as "".
        var raw = ""
        try {
            val appInfo: ApplicationInfo = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            // Declaring the type as a non-null Bundle makes Kotlin check the platform value here,
            // so an app with no meta-data throws at this line and ends in the catch with "".
            val metaData: Bundle = appInfo.metaData
            raw = metaData.getString(metaDataKey, "")
        } catch (t: Throwable) {
            KitLog.error(TAG, "get meta data error=$t")
        }
        return raw
    }

    /**
     * 获取应用包信息
     * @param context
     * @param packageName 包名
     * @return PackageInfo 应用包信息
     */
    @JvmStatic
    fun getPackageInfo2(context: Context, packageName: String): PackageInfo? {
        // Flag 0 requests only the basic package fields. Only NameNotFoundException is caught
        // here, so other exceptions reach the caller.
        var packageInfo: PackageInfo? = null
        try {
            val pm = context.packageManager
            if (null != pm) {
                packageInfo = pm.getPackageInfo(packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            KitLog.error(TAG, "package: $packageName not found")
        }
        return packageInfo
    }

    /**
     * 获取 uid 对应的包名列表，获取失败时返回空数组
     */
    @JvmStatic
    fun getPackagesForUid2(context: Context, uid: Int): Array<String>? {
        // PackageManager itself may return null for an unknown uid, while a thrown failure gives
        // an empty array, so callers should treat null and empty alike as no packages.
        return try {
            context.packageManager.getPackagesForUid(uid)
        } catch (t: Throwable) {
            KitLog.error(TAG, "Failed to get packages for uid $uid, ${t.message}")
            arrayOf()
        }
    }

    /**
     * TaskId获取并返回 RunningTaskInfo
     *
     * @param context Context
     * @param taskId  任务Id
     * @return RunningTaskInfo
     */
    @JvmStatic
    fun getRunningTaskInfo(context: Context, taskId: Int): RunningTaskInfo? {
        // Int.MAX_VALUE asks for every running task the system will report; the first task with
        // the given id in the returned order is used.
        try {
            val activityManager: ActivityManager = context.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            val allRunningTask: List<RunningTaskInfo> =
                activityManager.getRunningTasks(Int.MAX_VALUE)
            for (taskInfo in allRunningTask) {
                if (taskInfo.taskId == taskId) {
                    KitLog.info(TAG, "taskId: $taskId, getRunningTaskInfo: $taskInfo")
                    return taskInfo
                }
            }
            return null
        } catch (t: Throwable) {
            KitLog.error(TAG, "getRunningTaskInfo fail, $t")
            return null
        }
    }

    /**
     * 包名获取并返回 RunningTaskInfo
     *
     * @param context     Context
     * @param packageName 包名
     * @return RunningTaskInfo
     */
    @JvmStatic
    fun getRunningTaskInfoByPackage(context: Context, packageName: String): RunningTaskInfo? {
        try {
            val activityManager: ActivityManager = context.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            val allRunningTask: List<RunningTaskInfo> =
                activityManager.getRunningTasks(Int.MAX_VALUE)
            for (taskInfo in allRunningTask) {
                // Matches only on each task's top activity, so a task whose top activity belongs
                // to another package is skipped. A null topActivity never equals the non-null
                // packageName.
                if (taskInfo.topActivity?.packageName == packageName) {
                    KitLog.debug(TAG, "packageName: $packageName, getRunningTaskInfo: $taskInfo")
                    return taskInfo
                }
            }
            return null
        } catch (t: Throwable) {
            KitLog.error(TAG, "getRunningTaskInfo fail, $t")
            return null
        }
    }

    /**
     * 包名获取可见窗口所在的taskId
     *
     * @param packageName 包名
     * @return 返回对应的taskId，未找到时返回0
     */
    @JvmStatic
    fun getTaskIdByPackage(packageName: String): Int {
        // Returns 0 when no visible window matches or the query fails, so 0 stands for "not
        // found".
        try {
            val runningWindowInfoList: List<OplusWindowInfo> = OplusWindowManager().getAllVisibleWindowInfo()
            for (winInfo: OplusWindowInfo in runningWindowInfoList) {
                // Windows without a component name are skipped even if their package matches.
                if (null != winInfo.componentName && winInfo.packageName == packageName) {
                    KitLog.info(TAG, "packageName: " + winInfo.packageName)
                    return winInfo.taskId
                }
            }
        } catch (e: Exception) {
            KitLog.error(TAG, "getTaskId error: $e")
        }
        return 0
    }

    /**
     * 获取当前最顶层的Activity的ComponentName
     *
     * @return ComponentName
     */
    @JvmStatic
    fun getTopActivityComponent(): ComponentName? {
        var topComponentName: ComponentName? = null
        // The manager is created outside the try, so an exception while constructing it reaches
        // the caller, unlike in getTopAppInfos.
        val oplusActivityManager = OplusActivityManager()
        try {
            topComponentName = oplusActivityManager.topActivityComponentName
        } catch (e: Exception) {
            KitLog.error(
                TAG,
                "getTopComponentName, exception = $e"
            )
        }
        return topComponentName
    }

    /**
     * 通过包名获取当前最顶层的Activity组件
     *
     * @param context Context
     * @param packageName 包名
     * @return ComponentName
     */
    @JvmStatic
    fun getTopComponentByPackage(context: Context, packageName: String): ComponentName? {
        try {
            val activityManager: ActivityManager = context.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            // Declared nullable so that the platform list is null-checked before iterating.
            val allRunningTask: List<RunningTaskInfo>? =
                activityManager.getRunningTasks(Int.MAX_VALUE)
            if (allRunningTask != null) {
                for (taskInfo in allRunningTask) {
                    if (taskInfo.topActivity != null) {
                        val componentName: ComponentName = taskInfo.topActivity!!
                        if (componentName.packageName == packageName) {
                            // Returns a new ComponentName built from the top activity's package
                            // and class, not the task's own instance.
                            val cn: ComponentName =
                                ComponentName(taskInfo.topActivity!!.packageName, taskInfo.topActivity!!.className)
                            KitLog.debug(TAG, "getTopComponentNameByPackageName: $cn")
                            return cn
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            KitLog.error(TAG, "getTopComponentNameByPackageName fail, $t")
        }
        return null
    }

    /**
     * 获取当前最顶层的Window组件
     *
     * @return ComponentName
     */
    @JvmStatic
    fun getTopWindowComponent(): ComponentName? {
        try {
            val winInfoList: List<OplusWindowInfo>? = OplusWindowManager().getAllVisibleWindowInfo()
            if (winInfoList == null || winInfoList.isEmpty()) {
                KitLog.error(TAG, "getTopWindowComponent ERROR! Empty allVisibleWindowInfo")
                return null
            }
            // Returns the component of the first visible window in the returned order that has
            // one.
            for (oplusWindowInfo: OplusWindowInfo in winInfoList) {
                if (null != oplusWindowInfo.componentName) {
                    KitLog.debug(
                        TAG,
                        "getTopWindowComponent, componentName = " + oplusWindowInfo.componentName
                    )
                    return oplusWindowInfo.componentName
                }
            }
            // Reached only when every window's componentName was null, so this returns null as
            // well.
            return winInfoList[0].componentName
        } catch (th: Throwable) {
            KitLog.error(TAG, "getTopWindowComponent ERROR:${th.message}")
            return null
        }
    }

    /**
     * 在可见窗口中查找指定包名的窗口信息
     */
    @JvmStatic
    fun getTopWindowInfo(packageName: String): OplusWindowInfo? {
        try {
            val winInfoList: List<OplusWindowInfo>? = OplusWindowManager().getAllVisibleWindowInfo()
            if (winInfoList == null || winInfoList.isEmpty()) {
                KitLog.error(TAG, "getTopWindowInfo ERROR! Empty allVisibleWindowInfo")
                return null
            }
            for (oplusWindowInfo: OplusWindowInfo in winInfoList) {
                // Unlike getTaskIdByPackage, this check does not require a component name, so
                // windows without one can match here.
                if (oplusWindowInfo.packageName == packageName) {
                    return oplusWindowInfo
                }
            }
        } catch (t: Throwable) {
            KitLog.error(TAG, "getTopWindowInfo fail, $t")
        }
        return null
    }

    /**
     * 获取本应用版本名；showDetail 为 true 时拼接 metadata 中的 versionCommit 与 versionDate
     */
    @JvmStatic
    fun getVersionName(context: Context?, showDetail: Boolean = false): String? {
        // Starts as "" so the isEmpty check below can fall back to the plain versionName.
        var version: String? = ""
        try {
            if (context != null) {
                val packageMgr = context.packageManager
                val packageInfo = packageMgr.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
                var bundle: Bundle? = null
                // The detailed form joins versionName, versionCommit and versionDate with "_",
                // each stripped of underscores; for example "2.1.0", "ab_c" and "0_1" give
                // "2.1.0_abc_01".
                if (showDetail) {
                    if (packageInfo != null) {
                        val applicationInfo = packageInfo.applicationInfo
                        if (applicationInfo != null) {
                            bundle = applicationInfo.metaData
                        }
                    }
                    if (bundle != null) {
                        val versionCommit = bundle["versionCommit"]
                        val versionDate = bundle["versionDate"]
                        KitLog.info(
                            TAG, "getVersionName, " +
                                    "versionCommit = " + versionCommit + ";" +
                                    " versionDate = " + versionDate
                        )
                        // Both keys must be present; if either is missing, version stays "" and
                        // the plain versionName is used below.
                        if (versionDate != null) {
                            if (versionCommit != null) {
                                version = TextUtils.concat(
                                    stripUnderscores(packageInfo?.versionName), "_",
                                    stripUnderscores(versionCommit.toString()), "_",
                                    stripUnderscores(versionDate.toString())
                                ).toString()
                            }
                        }
                    }
                }
                // Also covers showDetail being false and a missing metadata bundle. The result can
                // be null if the package has no versionName.
                if (TextUtils.isEmpty(version)) {
                    version = packageInfo.versionName
                }
            }
        } catch (t: Throwable) {
            // On an exception the method returns whatever version held at that point, which is ""
            // when it happens before any assignment.
            KitLog.error(TAG, "getVersionName : exception = ${t.message}")
        }
        return version
    }

    @JvmStatic
    fun isAllowedPackage(packName : String) : Boolean {
        return allowedPackages.contains(packName)
    }

    /**
     * Compares with a literal rather than a list; it is the same string as the last entry of
     * allowedPackages.
     */
    @JvmStatic
    fun isDocumentsReaderPackage(packName: String): Boolean {
        return "andes.oplus.documentsreader" == packName
    }

    @JvmStatic
    fun isNotePackage(packName: String): Boolean {
        return notePackages.contains(packName)
    }

    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean {
        return try {
            // Uses the application from ApplicationHolder instead of a passed Context; if that is
            // null, pm is null and the result is false. An unknown package makes getPackageInfo
            // throw NameNotFoundException, which the catch turns into false.
            val pm = ApplicationHolder.application?.packageManager
            val info = pm?.getPackageInfo(packageName, 0)
            if (info != null) {
                val installed = info.applicationInfo != null
                KitLog.debug(TAG, "isPackageInstalled : $installed")
                return installed
            }
            false
        } catch (t: Throwable) {
            KitLog.error(TAG, "isPackageInstalled error : ${t.message}")
            false
        }
    }

    @JvmStatic
    fun getPackageLabel(context: Context, packageName: String): String {
        // Starts as the package name, so a failed lookup returns the package name itself as the
        // label.
        var nameObj = packageName
        try {
            val pm = context.packageManager
            val info = pm.getPackageInfo(
                packageName,
                0
            )
            // loadLabel resolves the user-visible application name through the same
            // PackageManager.
            info.applicationInfo?.loadLabel(pm).apply {
                nameObj = this.toString()
            }
        } catch (th: Throwable) {
            KitLog.error(TAG, "loadPackageLabel : exception = ${th.message}")
        }
        return nameObj
    }

    // Other names callers use: the top components as properties, the caller's label by its
    // kit id (the calling package), and first-party packages.
    val topActivityComponent: ComponentName? @JvmName("topActivityComponent") get() = getTopActivityComponent()
    /**
     * Each read runs a new window query; nothing is cached, so two reads can differ.
     */
    val topWindowComponent: ComponentName? @JvmName("topWindowComponent") get() = getTopWindowComponent()
    fun getPackageNameByKitId(context: Context, kitId: String) = getPackageLabel(context, kitId)
    /**
     * Uses allowedPackages, so the documents reader counts as well as the two note packages.
     */
    fun isOnePartyPackage(packName: String) = isAllowedPackage(packName)
}
