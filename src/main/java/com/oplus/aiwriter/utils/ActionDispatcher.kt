/*
 * Launches the system app-recovery list screen. It looks up the recovery package and logs and
 * returns if it is not installed. It starts the list activity only when that package is enabled,
 * so a disabled package does nothing and reports nothing.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object ActionDispatcher {

    @JvmStatic
    fun openRecoverAppList(context: Context) {
        val applicationInfo: ApplicationInfo = try {
            context.packageManager.getApplicationInfo("com.oplus.apprecover", 0)
        } catch (exception: PackageManager.NameNotFoundException) {
            KitLog.error("RecoverAppUtils", "app recover not found")
            return
        }
        if (applicationInfo.enabled) {
            val recoverIntent = Intent("com.oplus.apprecover.APPRECOVER_DISPLAY_LIST").apply {
                putExtra("fromPkg", context.packageName)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            ActivityLauncher.startActivity(context, recoverIntent, null)
        }
    }
}
