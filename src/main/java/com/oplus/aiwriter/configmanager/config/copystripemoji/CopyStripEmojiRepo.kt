/*
 * Holds one shared DataConfigListHelper over the copy-and-strip-emoji asset list. The callback
 * runs on every query, even when the helper answers from its cache, and its pair is passed on.
 */
package com.oplus.aiwriter.configmanager.config.copystripemoji

import android.content.Context
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.configmanager.config.common.DataConfigListHelper

object CopyStripEmojiRepo {
    private val configHelper = DataConfigListHelper("aiwriter_copy_and_strip_emoji_list.json")
    @JvmStatic
    suspend fun isInConfigDataList(
        context: Context,
        pkgName: String,
        activityName: String,
        call: (suspend () -> Pair<Boolean, List<KitAppSwitchInfo>>)
    ) = configHelper.isInConfigDataList(context, pkgName, activityName, call())
}
