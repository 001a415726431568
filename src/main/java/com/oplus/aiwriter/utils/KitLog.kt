/*
 * Filters and formats the app's log output. Messages from debug, info, warn, error and their
 * aliases all go out under one fixed Android tag, with a prefix of version name, caller tag and
 * thread name. A message is dropped when its priority is below logLevel. refreshLogLevel sets
 * logLevel from two system properties when the object is first used. It runs again each time an
 * observer added through registerLogSwitchObserver sees the log_switch_type system setting change.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.database.ContentObserver
import android.provider.Settings
import android.util.Log

object KitLog {

    private const val TAG = "DallaTorLog"
    /**
     * Compared against android.util.Log priorities (DEBUG 3, INFO 4, WARN 5, ERROR 6); a message
     * prints only when logLevel is at most its priority. The initial 0 is replaced by the init
     * block before any method body runs.
     */
    private var logLevel = 0
    private var panicEnabled = false
    private var assertPanic = false
    /**
     * Computed on the first log call and then kept, so if ApplicationHolder has no application at
     * that moment, "unknown" stays as the prefix for the rest of the process.
     */
    private val versionName by lazy {
        ApplicationHolder.application?.let {
            PackageUtils.getVersionName(it)
        } ?: "unknown"
    }

    init {
        refreshLogLevel()
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) {
        // At the INFO level set when neither panic property is on, 4 <= 3 fails, so debug output
        // appears only while the level is DEBUG.
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, "[$versionName][$tag](${Thread.currentThread().name}) $msg")
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, "[$versionName][$tag](${Thread.currentThread().name}) $msg")
        }
    }

    @JvmStatic
    fun errorWithThrowable(tag: String, msg: String?, ex: Throwable?) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, "[$versionName][$tag](${Thread.currentThread().name}) $msg", ex)
        }
    }

    // 如果 tag + msg 中包含有隐私类信息，请使用KitLog.debug
    @JvmStatic
    fun info(tag: String, msg: String?) {
        if (logLevel <= Log.INFO) {
            Log.i(TAG, "[$versionName][$tag](${Thread.currentThread().name}) $msg")
        }
    }

    /**
     * True when either system property reads true; a RuntimeException from the read is logged and
     * counts as false, which leaves logging at INFO.
     */
    private fun isAssertPanic(): Boolean {
        var result = false
        try {
            result = (SystemPropertyUtils.getBoolean("persist.sys.assert.panic", false)
                    || SystemPropertyUtils.getBoolean("persist.sys.alwayson.enable", false))
        } catch (e: RuntimeException) {
            Log.e(TAG, "isAssertPanic(): ", e)
        }
        return result
    }

    @JvmStatic
    fun registerLogSwitchObserver(context: Context) {
        val pkgName = context.packageName
        val packageInfo = PackageUtils.getPackageInfo2(context, pkgName)

        // The setting's value is not read here; a change only triggers refreshLogLevel, which
        // re-reads the system properties. Each call registers another observer.
        val logSwitchObserver = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                info(
                    TAG,
                    "DallaTor version (${packageInfo?.versionName}, ${packageInfo?.longVersionCode})"
                )
                refreshLogLevel()
            }
        }

        // notifyForDescendants is true, so changes to URIs below this one also fire onChange.
        context.contentResolver.registerContentObserver(
            Settings.System.getUriFor("log_switch_type"),
            true,
            logSwitchObserver
        )
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) {
        if (logLevel <= Log.WARN) {
            Log.w(TAG, "[$versionName][$tag](${Thread.currentThread().name}) $msg")
        }
    }

    // Short names some callers use: d/trace = debug, i = info, e = error.
    @JvmStatic fun d(tag: String, msg: String?) = debug(tag, msg)
    @JvmStatic fun trace(tag: String, msg: String?) = debug(tag, msg)
    @JvmStatic fun i(tag: String, msg: String?) = info(tag, msg)
    @JvmStatic fun e(tag: String, msg: String?) = error(tag, msg)

    fun refreshLogLevel() {
        assertPanic = isAssertPanic()
        // Printed straight through Log.i, so this line appears whatever logLevel is.
        Log.i(TAG, "panicLog : $assertPanic")
        if (assertPanic) {
            logLevel = Log.DEBUG // log more detail
            panicEnabled = true
        } else {
            logLevel = Log.INFO
            panicEnabled = false
        }
    }
}
