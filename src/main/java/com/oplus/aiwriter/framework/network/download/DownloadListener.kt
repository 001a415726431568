/*
 * Callbacks FileDownloader uses to report progress, failure and the finished file.
 */
package com.oplus.aiwriter.framework.network.download

import java.io.File

interface DownloadListener {
    fun onProgress(percent: Long, downloaded: Long)
    fun onError()
    fun onComplete(file: File)
}
