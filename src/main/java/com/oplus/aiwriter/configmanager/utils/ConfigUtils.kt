/*
 * Stores and reads string config values in per-app preference files, and reads the stored
 * network-consent flag. getData and putData both map the file name to "<packageName>-<fileName>"
 * and the key to "<key>_prod", so getData finds a value only when called with the same pair
 * putData used. Both catch any Throwable; getData then returns "".
 */
package com.oplus.aiwriter.configmanager.utils

import android.content.Context
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils

object ConfigUtils {
    private const val TAG = "ConfigUtils"
    @JvmStatic
    fun isNetworkAgreed(context: Context): Boolean {
        // Returns false when the switch has never been stored.
        val ret = PreferenceUtils.getValue(context, "key_network_switch_state", false)
        KitLog.debug(TAG, "checkAgreeNetWork, ret:${ret}")
        return ret
    }


    @JvmStatic
    fun getData(context: Context, fileName: String, key: String): String {
        return try {
            PreferenceUtils.getValueFromFile(
                context, getPrefFileName(context, fileName), addProdSuffix(key), ""
            )
        } catch (error: Throwable) {
            KitLog.error(TAG, error.stackTraceToString())
            ""
        }
    }

    @JvmStatic
    private fun addProdSuffix(key: String): String {
        return key + "_prod"
    }

    @JvmStatic
    private fun getPrefFileName(context: Context, fileName: String): String {
        // For example, package "a.b" and fileName "cfg" give the file "a.b-cfg".
        return context.packageName + "-" + fileName
    }

    @JvmStatic
    fun putData(context: Context, fileName: String, key: String, value: String) {
        KitLog.debug(TAG, "putData: fileName: $fileName, key: $key")
        try {
            PreferenceUtils.putValueToFile(context, getPrefFileName(context, fileName), addProdSuffix(key), value)
        } catch (error: Throwable) {
            KitLog.error(TAG, error.stackTraceToString())
        }
    }
}
