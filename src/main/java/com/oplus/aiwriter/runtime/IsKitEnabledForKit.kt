/*
 * Reports whether the named kit is enabled by asking KitConfigInfoManager, using the application
 * context instead of one passed in.
 */
package com.oplus.aiwriter.runtime

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.KitConfigInfoManager

internal suspend fun isKitEnabledForKit(kitName: String): Boolean {
    val ctx = AppContextProvider.appContext
    return KitConfigInfoManager.isKitEnabled(ctx, kitName)
}
