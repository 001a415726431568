// Stand-in for the AI service download SDK's scene downloader. The in-process AI service has its
// scenes on board, so a download runs at once through the listener's steps and ends installed.
package app.download

import android.content.Context
import download.DownloadConfig
import download.DownloadRequest
import java.util.Collections

object PluginDownloadChecker {

    private val downloading = Collections.synchronizedSet(HashSet<String>())

    fun isDownloading(sceneName: String): Boolean = downloading.contains(sceneName)

    fun startDownload(context: Context, request: DownloadRequest) {
        if (!downloading.add(request.sceneName)) return
        try {
            request.listener?.apply {
                onPrepare(0L, 0L)
                onStart(0L, 0L)
                onProgress(0L, 0L, 0L)
                onSuccess(0L, 0L, false)
                onInstall()
            }
        } finally {
            downloading.remove(request.sceneName)
        }
    }

    /** Forgets a keyed download still marked as running, so the next start runs again. */
    fun reset(key: String) {
        downloading.remove(key)
    }

    fun startDownload(context: Context, config: DownloadConfig) {
        startDownload(context, DownloadRequest().apply {
            sceneName = config.key
            listener = config.withdrawal
        })
    }
}
