/*
 * Returns the stored popup config as a version-and-type pair and starts a remote refresh whenever
 * the stored update date differs from today's yyyyMMdd string.
 */
package com.oplus.aiwriter.configmanager.popupconfig

import android.content.Context
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TimeUtils

internal object PopupConfigLocalRepo {

    private const val TAG = "PopupConfigLocalRepo"

    @JvmStatic
    private fun checkAndUpdate(context: Context) {
        val today = TimeUtils.formatCurrentDate("yyyyMMdd")
        val lastUpdateDate = PopupConfigStorage.getLastUpdateDate(context)
        KitLog.debug(TAG, "checkAndUpdate, today:$today,lastUpdateDate:$lastUpdateDate")
        if (today != lastUpdateDate) {
            PopupConfigRemoteRepo.requestPopupConfig(context)
        }
    }

    @JvmStatic
    fun getPopupConfig(context: Context): Pair<String, Int>? {
        val popupConfigBean = PopupConfigStorage.getConfig(context)
        // The stored config is read before the refresh check, and the refresh runs in a launched
        // coroutine, so this call returns the config as it was before any update.
        checkAndUpdate(context)
        val res = popupConfigBean?.let {
            it.version to it.type
        }
        KitLog.debug(TAG, "getPopupConfig, version:${res?.first},type:${res?.second}")
        return res
    }

}
