/*
 * Reads the breath-mode flag and a package whitelist from secure settings, and watches the flag
 * for changes. Reads that fail are logged and return false. One observer is stored in the object
 * and reused until it is unregistered, so observeZenMode and unregisterZenModeObserver must be
 * paired to swap callbacks.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.database.ContentObserver
import com.oplus.wrapper.provider.Settings

object ZenModeUtil {
    private const val WHITE_STRING_NAME = "light_zen_white_string"
    private val ZEN_MODE = "op_breath_mode_status"
    private var zenModeObserver: ContentObserver? = null

    /**
     * Queries user 0. A missing setting or any exception returns false. The check is a plain
     * substring match on the stored string, not a parsed list.
     */
    @JvmStatic
    fun isWhiteListed(context: Context, packName: String): Boolean {
        try {
            Settings.Secure.getStringForUser(
                context.contentResolver,
                WHITE_STRING_NAME,
                0
            )?.let {
                return it.contains(packName)
            }
        } catch (e: Throwable) {
            KitLog.error("ZenModeUtil", "isWhiteContain error $e")
        }
        return false
    }

    /**
     * Only the value 1 counts as enabled; a missing setting reads as the default 0.
     */
    @JvmStatic
    fun isBreathModeEnabled(context: Context): Boolean {
        try {
            return Settings.Secure.getIntForUser(
                context.contentResolver, ZEN_MODE, 0
            ) == 1
        } catch (e: Throwable) {
            KitLog.error("ZenModeUtil", "isZenMode error, $e")
        }
        return false
    }

    /**
     * 监听禅定模式
     */
    @JvmStatic
    fun observeZenMode(context: Context, callback: (Boolean) -> Unit) {
        if (zenModeObserver == null) {
            zenModeObserver = object : ContentObserver(null) {
                override fun onChange(selfChange: Boolean) {
                    val isBreathMode = isBreathModeEnabled(context)
                    callback(isBreathMode)
                }
            }
        }
        zenModeObserver?.let { observer ->
            val zenModeUri = android.provider.Settings.Secure.getUriFor(ZEN_MODE)
            try {
                context.contentResolver.registerContentObserver(zenModeUri, false, observer)
            } catch (e: Throwable) {
                KitLog.error("ZenModeUtil", "observeZenMode error $e")
            }
        }
    }

    /**
     * 注销观察者
     */
    @JvmStatic
    fun unregisterZenModeObserver(context: Context) {
        zenModeObserver?.let {
            KitLog.debug("ZenModeUtil", "unregisterZenModeObserver")
            try {
                context.contentResolver.unregisterContentObserver(it)
            } catch (e: Throwable) {
                KitLog.error("ZenModeUtil", "unregisterZenModeObserver error $e")
            }
        }
        // Clearing the field lets the next observeZenMode build a new observer with a new
        // callback.
        zenModeObserver = null
    }
}
