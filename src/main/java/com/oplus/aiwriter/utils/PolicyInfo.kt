package com.oplus.aiwriter.utils

import android.content.Context
import java.util.UUID

/**
 * The device id kept by the app itself, for flows (feedback) that need one when the system's
 * identifier service gives none: made once, then read back from the app's preferences.
 */
object PolicyInfo {
    private const val KEY_DEVICE_ID = "policy_device_id"

    @JvmStatic
    fun getDeviceId(context: Context): String? {
        val stored = PreferenceUtils.getString(context, KEY_DEVICE_ID, "")
        // An empty stored value counts as none, and a new id is made.
        if (stored.isNotEmpty()) {
            return stored
        }
        // Stored before it is returned, so later calls read the same id.
        return UUID.randomUUID().toString().also { PreferenceUtils.putString(context, KEY_DEVICE_ID, it) }
    }
}
