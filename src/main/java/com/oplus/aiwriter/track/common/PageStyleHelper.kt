/*
 * Works out whether the current window is floating, split or full screen by asking ScreenUtils,
 * and returns the matching PageStyle label for tracking.
 */
package com.oplus.aiwriter.track.common

import android.app.Activity
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.track.bean.PageStyle
import com.oplus.aiwriter.utils.ScreenUtils

object PageStyleHelper {
    @JvmStatic
    fun currentStatus(): String = resolvePageStyle().status

    @JvmStatic
    private fun resolvePageStyle(): PageStyle {
        // The checks run in order, so a floating window is reported as floating even when split
        // screen also holds. Direct screen is reported only when neither check matches.
        return when {
            ScreenUtils.isTopZoomWindow(AppContextProvider.appContext) -> PageStyle.FLOATING_WINDOW
            ScreenUtils.isInSplitScreen() -> PageStyle.SPLIT_SCREEN
            else -> PageStyle.DIRECT_SCREEN
        }
    }


    @JvmStatic
    fun isSplitScreen(activity:Activity?):Boolean {
        return ScreenUtils.isZoomWindowState(activity)
    }
}
