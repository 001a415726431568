/*
 * Reads system properties through the wrapper SystemProperties on Android 13 and later, and
 * through PreferenceUtils before that, with def as the fallback.
 */
package com.oplus.aiwriter.utils

import com.oplus.wrapper.os.SystemProperties

object SystemPropertyUtils {

    @JvmStatic
    fun getString(key: String, def: String): String {
        return if (SystemVersionUtils.isAndroid13OrLater()) {
            SystemProperties.get(key, def)
        } else {
            // Without an application in ApplicationHolder, def is returned at once.
            PreferenceUtils.getValue(ApplicationHolder.application ?: return def, key, def)
        }
    }

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean {
        return if (SystemVersionUtils.isAndroid13OrLater()) {
            SystemProperties.getBoolean(key, def)
        } else {
            PreferenceUtils.getValue(ApplicationHolder.application ?: return def, key, def)
        }
    }

}
