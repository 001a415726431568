/*
 * Starts a plugin download for a scene unless one is already in progress for it, in which case the
 * user only sees a "downloading" toast.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import app.download.PluginDownloadChecker
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtime.aikitdownload.AIDownloadManager
import com.oplus.aiwriter.utils.KitLog

internal suspend fun KitRunningTimeManager.downloadPlugin(
    pluginInfo: Pair<String, String>,
    context: Context,
) {
    // Only the first element of the pair, the scene name, is read; the second element is not used
    // here.
    val sceneName = pluginInfo.first
    val isDownloading = PluginDownloadChecker.isDownloading(sceneName)
    KitLog.debug("KitRunningTimeManager", "performDownload, sceneName=$sceneName, isDownloading: $isDownloading")
    if (isDownloading) {
        KitToast.makeText(context, context.resources.getString(R.string.kit_plugin_downloading))
            .show()
    } else {
        val downloadJob = AIDownloadManager.performDownload(context, pluginInfo.first)
        // The job from performDownload is passed on with the context.
        tryCancelAIToolDownload(context, downloadJob)
    }
}
