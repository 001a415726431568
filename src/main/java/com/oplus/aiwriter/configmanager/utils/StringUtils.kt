/*
 * Strips emoji from the string only when the config enables it for the component's package and
 * class; a null component returns the string unchanged.
 */
package com.oplus.aiwriter.configmanager.utils

import android.content.ComponentName
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.utils.emoji.EmojiFilter

suspend fun String.filterEmoji(componentName: ComponentName?): String {
    val packageName = componentName?.packageName ?: return this
    val className = componentName?.className ?: return this
    val enable = KitConfigInfoManager.isCopyStripEmojiEnabled(AppContextProvider.appContext, packageName, className)
    return if (enable) {
        EmojiFilter.removeEmojis(this)
    } else {
        this
    }
}
