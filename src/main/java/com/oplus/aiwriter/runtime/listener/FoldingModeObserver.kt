/*
 * Watches a global system setting holding the fold state and reports it as a boolean. Callers
 * either read the state on demand through isFolded, or register one callback. A single shared
 * ContentObserver calls that callback with a fresh isFolded() result each time the setting
 * changes.
 */
package com.oplus.aiwriter.runtime.listener

import android.database.ContentObserver
import android.provider.Settings
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.KitLog
import kotlin.jvm.JvmStatic

/** 折叠模式监听. */
object FoldingModeObserver {
    private const val TAG = "FoldingModeObserver"
    private const val SYSTEM_FOLDING_MODE_KEYS = "oplus_system_folding_mode"
    /**
     * Also the default when the setting is absent, so a device without the key reads as folded.
     */
    private const val SYSTEM_FOLDING_MODE_CLOSE = 0
    private const val SYSTEM_FOLDING_MODE_OPEN = 1
    /**
     * Created on first use with no Handler, so onChange runs on whichever thread delivers the
     * change. One instance serves every registration and the later unregister.
     */
    private val observer by lazy {
        object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                KitLog.debug(TAG, "onChange: $selfChange")
                callback.invoke(isFolded())
            }
        }
    }
    private lateinit var callback: (isFold: Boolean) -> Unit

    @JvmStatic fun getFoldMode(): Int {
        return Settings.Global.getInt(AppContextProvider.appContext.contentResolver, SYSTEM_FOLDING_MODE_KEYS, SYSTEM_FOLDING_MODE_CLOSE)
    }

    @JvmStatic fun isFolded(): Boolean {
        return getFoldMode() == SYSTEM_FOLDING_MODE_CLOSE
    }

    @JvmStatic fun registerFoldingModeObserver(callback: (isFold: Boolean) -> Unit) {
        try {
            // Set before registering so the lateinit callback is initialized by the time onChange
            // can fire. A later call replaces the previous callback.
            this.callback = callback
            val uri = Settings.Global.getUriFor(SYSTEM_FOLDING_MODE_KEYS)
            // Passing false means only changes to this exact URI are reported, not to its
            // descendants.
            AppContextProvider.appContext.contentResolver.registerContentObserver(uri, false,
                observer
            )
        } catch (e: Throwable) {
            KitLog.error(TAG, "registerFoldingModeObserver error: ${e}")
        }
    }

    @JvmStatic fun unregisterFoldingModeObserver() {
        try {
            AppContextProvider.appContext.contentResolver.unregisterContentObserver(observer)
        } catch (e: Throwable) {
            KitLog.error(TAG, "unregisterFoldingModeObserver error: ${e}")
        }
    }
}
