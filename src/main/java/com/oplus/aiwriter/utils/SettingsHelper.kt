/*
 * Static pass-through wrappers over Settings.System and Settings.Secure, plus instance aliases
 * that delegate to them.
 */
package com.oplus.aiwriter.utils

import android.content.ContentResolver
import android.provider.Settings

object SettingsHelper {

    @JvmStatic
    fun getSystemInt(contentResolver: ContentResolver?, name: String?, defaultValue: Int): Int {
        // defaultValue is returned when the setting is absent or cannot be parsed as an int.
        return Settings.System.getInt(contentResolver, name, defaultValue)
    }

    @JvmStatic
    fun getSecureString(contentResolver: ContentResolver?, name: String?): String? {
        // Returns null when the key is not set.
        return Settings.Secure.getString(contentResolver, name)
    }

    @JvmStatic
    fun putSecureString(contentResolver: ContentResolver?, name: String?, value: String?): Boolean {
        // Writing to the secure table requires the WRITE_SECURE_SETTINGS permission; without it,
        // the platform throws a SecurityException.
        return Settings.Secure.putString(contentResolver, name, value)
    }

    // Other names callers use: getInt reads the system table, the setting strings the secure one.
    fun getInt(contentResolver: ContentResolver?, name: String?, defaultValue: Int) =
        getSystemInt(contentResolver, name, defaultValue)
    fun getSettingString(contentResolver: ContentResolver?, name: String?) = getSecureString(contentResolver, name)
    fun putSettingString(contentResolver: ContentResolver?, name: String?, value: String?) =
        putSecureString(contentResolver, name, value)
}
