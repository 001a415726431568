/*
 * Feature checks: one reads an app-switch version from another package's manifest meta-data, and
 * the others read a stored social-media copywriting flag.
 */
package com.oplus.aiwriter.configmanager.utils

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils

object DallaTorMasterUtils {
    private const val TAG = "DallaTorMasterUtils"

    @JvmStatic
    fun isExSystemAppSwitchSupported(context: Context): Boolean {
        return try {
            val appInfo = context.packageManager
                .getApplicationInfo("com.oplus.exsystemservice", PackageManager.GET_META_DATA)
            // The result is true only if the value is exactly 1; a missing key reads as 0, and an
            // absent package or null metaData throws into the catch, which returns false.
            val result = appInfo.metaData.getInt("oplus.exsystemservice.appswitch.version", 0) == 1
            KitLog.debug(TAG, "checkExSystemSupportAppSwitch: $result")
            result
        } catch (e: Throwable) {
            KitLog.debug(TAG, "checkExSystemAppSwitchAvailable: fail.${e.message}")
            false
        }
    }

    @JvmStatic
    fun isSocialMediaCopywritingAvailable(context: Context): Boolean {
        return isSocialMediaCopywritingEnabled(context)
    }


    @JvmStatic
    fun isSocialMediaCopywritingEnabled(context: Context):Boolean{
        // Defaults to true when the flag was never written.
        return PreferenceUtils.getValue(context, "social_media_copywriting_state", true)
    }
}
