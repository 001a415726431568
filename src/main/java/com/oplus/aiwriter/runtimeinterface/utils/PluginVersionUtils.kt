package com.oplus.aiwriter.runtimeinterface.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Version of the device's AI service plugin; features of newer plugins are gated on it.
 */
object PluginVersionUtils {

    private const val PLUGIN_PACKAGE = "com.oplus.aiunit"

    /** The plugin's version code, 0 when it is not installed. */
    @JvmStatic
    fun getPluginVersion(context: Context?): Long {
        // A null context counts the same as a plugin that is not installed.
        context ?: return 0L
        return try {
            // longVersionCode includes the major version bits, and gates such as 1047 compare
            // against this full value.
            context.packageManager.getPackageInfo(PLUGIN_PACKAGE, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
    }
}
