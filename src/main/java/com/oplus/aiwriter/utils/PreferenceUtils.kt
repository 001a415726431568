/*
 * Reads and writes single SharedPreferences values, choosing the typed getter or setter from the
 * runtime type of the default or the value. Every short method delegates to getValueFromFile or
 * putValueToFile, either with the app's default preferences file name or with a file the caller
 * names.
 */
package com.oplus.aiwriter.utils

import android.content.Context

object PreferenceUtils {
    @JvmStatic
    fun <T> getValue(context: Context, key: String, defaultValue: T): T {
        return getValueFromFile(context, getPreferencesFileName(context), key, defaultValue)
    }

    @JvmStatic
    fun <T> putValue(context: Context, key: String, value: T) {
        putValueToFile(context, getPreferencesFileName(context), key, value)
    }

    @JvmStatic
    private fun getPreferencesFileName(context: Context) = "${context.packageName}_preferences"

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getValueFromFile(context: Context, fileName: String, key: String, defaultValue: T): T {
        return runCatching {
            val sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            // Only Int, Boolean, Float, Long and String defaults are read; any other type, or a
            // null default, returns the default unchanged. A stored value of a different type
            // makes the getter throw ClassCastException, which runCatching turns into the default,
            // so getValue(ctx, "k", 0) on a string entry returns 0.
            return@runCatching when (defaultValue) {
                is Int -> sharedPref.getInt(key, defaultValue)
                is Boolean -> sharedPref.getBoolean(key, defaultValue)
                is Float -> sharedPref.getFloat(key, defaultValue)
                is Long -> sharedPref.getLong(key, defaultValue)
                is String -> sharedPref.getString(key, defaultValue)
                else -> defaultValue
            } as T
        }.getOrElse { defaultValue }
    }

    @JvmStatic
    fun <T> putValueToFile(context: Context, fileName: String, key: String, value: T) {
        val sharedPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            // Values of any other type, null included, match no branch, so nothing is changed.
            when (value) {
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
            }
            // apply updates the in-memory values at once and writes to disk in the background
            // without reporting failure.
            apply()
        }
    }

    // Other names callers use: (context, key, value) is the app's preferences file,
    // (context, fileName, key, value) a named file.
    fun <T> get(context: Context, key: String, defaultValue: T): T = getValue(context, key, defaultValue)
    fun <T> get(context: Context, fileName: String, key: String, defaultValue: T): T =
        getValueFromFile(context, fileName, key, defaultValue)
    fun getBoolean(context: Context, key: String, defaultValue: Boolean) = getValue(context, key, defaultValue)
    fun getString(context: Context, key: String, defaultValue: String) = getValue(context, key, defaultValue)
    fun <T> put(context: Context, key: String, value: T) = putValue(context, key, value)
    fun putBoolean(context: Context, key: String, value: Boolean) = putValue(context, key, value)
    fun putInt(context: Context, key: String, value: Int) = putValue(context, key, value)
    fun putString(context: Context, key: String, value: String) = putValue(context, key, value)
    fun putString(context: Context, fileName: String, key: String, value: String) =
        putValueToFile(context, fileName, key, value)
    fun putToSp(context: Context, fileName: String, key: String, value: String) =
        putValueToFile(context, fileName, key, value)
}
