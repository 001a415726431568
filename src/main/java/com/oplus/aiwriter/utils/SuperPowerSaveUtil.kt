/*
 * Reads the super power save flag from Settings.System and reports its changes through one shared
 * ContentObserver. registerPowerSaveObserver creates that observer on first use and registers it.
 * unregisterPowerSaveObserver unregisters it and drops it, so the next register call builds a
 * fresh one.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings

object SuperPowerSaveUtil {

    /**
     * Shared by all callers; it holds the callback and context of the call that created it.
     */
    private var powerSaveObserver: ContentObserver? = null


    /**
     * check if super power save mode is on or off
     */
    @JvmStatic
    fun isPowerSaveModeOn(context: Context): Boolean {
        return Settings.System.getInt(
            context.contentResolver,
            "super_powersave_mode_state",
            0
        ) == 1
    }

    /**
     * register super power save mode observer
     */
    @JvmStatic
    fun registerPowerSaveObserver(context: Context, callback: (Boolean) -> Unit) {
        // When an observer already exists, this call's context and callback are not used; the
        // existing observer is registered again with the first callback.
        if (powerSaveObserver == null) {
            powerSaveObserver = object : ContentObserver(null) {
                override fun onChange(selfChange: Boolean) {
                    // Reads the setting anew rather than using selfChange; only a value of exactly
                    // 1 reports true.
                    val powerSaveMode = getPowerSaveMode(context)
                    KitLog.info("SuperPowerSaveUtil", "supper power change:$powerSaveMode")
                    callback.invoke(powerSaveMode == 1)
                }
            }
        }
        val observer = powerSaveObserver ?: return

        context.contentResolver.registerContentObserver(
            getPowerSaveModeUri(),
            false,
            observer
        )
    }

    /**
     * unregister super power save mode observer
     */
    @JvmStatic
    fun unregisterPowerSaveObserver(context: Context) {
        val observer = powerSaveObserver
        if (observer != null) {
            observer?.let {
                context.contentResolver.unregisterContentObserver(it)
                KitLog.debug("SuperPowerSaveUtil", "unregisterSupperPowerSaveModeObserver")
            }
            // Cleared so the next register call creates an observer with its own callback and
            // context.
            powerSaveObserver = null
        }
    }

    @JvmStatic
    fun getPowerSaveModeUri(): Uri {
        return Settings.System.getUriFor("super_powersave_mode_state")
    }

    /**
     * Raw setting value, or 0 when the setting has never been written.
     */
    @JvmStatic
    fun getPowerSaveMode(context: Context): Int {
        return Settings.System.getInt(
            context.contentResolver,
            "super_powersave_mode_state",
            0
        )
    }
}
