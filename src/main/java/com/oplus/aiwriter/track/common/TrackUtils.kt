/*
 * Sends tracking events from background coroutines and offers helpers that reduce result codes to
 * the strings stored in event fields. initTrack reads the stored network switch flag and calls j.f
 * with the context only when that flag is true. track logs the event, sends it through j.o on the
 * IO scope and logs the boolean outcome. Neither method waits for the work it launches, so callers
 * return before sending finishes.
 */
package com.oplus.aiwriter.track.common

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import kotlinx.coroutines.launch
import R2.j

object TrackUtils {

    @JvmStatic
    fun emptyIfSuccess(result: String): String {
        // For example, "success" becomes "" while "7" stays "7".
        return if (result == "success") "" else result
    }

    @JvmStatic
    fun failIfNotSuccess(result: String): String {
        // For example, "success" stays "success" while any other value, such as "7" or "", becomes
        // "fail".
        return if (result == "success") result else "fail"
    }

    @JvmStatic
    fun initTrack(context: Context) {
        KitLog.debug("TrackUtils", "initTrack")
        AppContextProvider.defaultScope.launch {
            // The preference read runs inside the default-scope coroutine, not on the caller's
            // thread.
            val isSwitch = PreferenceUtils.getValue(
                context,
                "key_network_switch_state",
                false
            )
            if (isSwitch) {
                j.f(context)
            }
        }
    }

    @JvmStatic
    fun track(eventGroup: String, eventID: String, eventMap: Map<String, String>) {
        // Only the log copy of the map goes through TextFormatUtils.formatForLog; the event itself
        // is sent with the map unchanged.
        KitLog.debug(
            "TrackUtils",
            "APP_ID:YOUR_APP_ID EVENT_GROUP:${eventGroup} eventID:${eventID} input:${
                TextFormatUtils.formatForLog(eventMap.toString())
            }"
        )
        AppContextProvider.ioScope.launch {
            try {
                val result = j.o(
                    AppContextProvider.appContext,
                    "YOUR_APP_ID",
                    eventGroup,
                    eventID,
                    eventMap
                )
                if (result) {
                    KitLog.debug("TrackUtils", "track success")
                } else {
                    KitLog.debug("TrackUtils", "track failed")
                }
            } catch (e: Throwable) {
                KitLog.error("TrackUtils", "track error:${e.message}")
            }
        }
    }
}
