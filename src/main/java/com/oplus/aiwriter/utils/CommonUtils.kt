/*
 * Small environment checks: layout direction from the default locale, whether a package's top
 * window is secure, and whether a given Service runs in the foreground. The secure-window check
 * treats missing window data as secure, and the service check treats lookup errors as not running.
 */
package com.oplus.aiwriter.utils

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.text.TextUtils
import android.util.LayoutDirection
import android.view.WindowManager

import java.util.Locale

import kotlin.jvm.JvmStatic

object CommonUtils {

    /**
     * 当前布局是否为RTL模式
     *
     * @return true为RTL，false非RTL
     */
    @JvmStatic
    fun isRtlLayout(): Boolean {
        // Uses the process default locale rather than a Context configuration, so a per-context
        // locale override is ignored.
        val currentLocale = Locale.getDefault()
        val layoutDirection = TextUtils.getLayoutDirectionFromLocale(currentLocale)

        return layoutDirection == LayoutDirection.RTL
    }

    @JvmStatic
    fun isSecureWindowForPackage(packageName: String): Boolean {
        // Null window info, null attributes and null flags all become a null flags value here.
        val windowInfo = PackageUtils.getTopWindowInfo(packageName)

        val windowAttributes = windowInfo?.windowAttributes
        val flags = windowAttributes?.flags
        // Example: flags containing 0x2000 (FLAG_SECURE) give true, and flags of 0 give false.
        KitLog.debug("CommonUtils", "windowAttributes flags: $flags")

        // 无法获取窗口属性时按安全窗口处理
        if (flags == null) {
            return true
        }
        // 检查是否包含FLAG_SECURE
        return (flags and WindowManager.LayoutParams.FLAG_SECURE) != 0
    }

    /**
     * 判断指定Service是否处于前台运行状态
     */
    @JvmStatic
    fun isServiceRunningInForeground(context: Context, service: Service): Boolean {
        var isServiceRunning = false
        try {
            // getRunningServices is deprecated and lists only the caller's own services on newer
            // platforms, which covers this case because the Service instance passed in lives in
            // this process.
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // 遍历所有正在运行的服务
            for (serviceInfo in manager.getRunningServices(Int.MAX_VALUE)) {
                // 比较服务类名是否匹配
                if (service.javaClass.canonicalName == serviceInfo.service.className) {
                    // 检查服务是否处于前台状态
                    if (serviceInfo.foreground) {
                        // The loop keeps going after a match; any matching foreground entry sets
                        // the result to true.
                        isServiceRunning = true
                    }
                }
            }
        } catch (e: RuntimeException) {
            // A runtime failure during the lookup leaves the result false.
            KitLog.error("CommonUtils", "isServiceRunningInForeground error, $e")
        }
        KitLog.debug("CommonUtils", "isServiceRunningInForeground: $isServiceRunning")
        return isServiceRunning
    }

}
