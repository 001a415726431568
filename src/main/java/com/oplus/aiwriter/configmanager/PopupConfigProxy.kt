package com.oplus.aiwriter.configmanager

import android.content.Context
import com.oplus.aiwriter.configmanager.popupconfig.KitSortable

object PopupConfigProxy {

    /**
     * Returns null when KitSortable has no popup configuration for this context.
     */
    fun getPopupConfig(context: Context): Pair<String, Int>? {
        return KitSortable.getPopupConfig(context)
    }
}
