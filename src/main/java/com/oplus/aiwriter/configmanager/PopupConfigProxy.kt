package com.oplus.aiwriter.configmanager

import android.content.Context
import com.oplus.aiwriter.configmanager.popupconfig.PopupConfigLocalRepo

object PopupConfigProxy {

    /**
     * Returns null when PopupConfigLocalRepo has no popup configuration for this context.
     */
    fun getPopupConfig(context: Context): Pair<String, Int>? {
        return PopupConfigLocalRepo.getPopupConfig(context)
    }
}
