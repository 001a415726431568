// Stand-in for the AI service download SDK's progress listener.
package com.oplus.aiunit.download.core

interface DownloadListener {
    fun onFail(err: Int)
    fun onPrepare(fullSize: Long, offsetSize: Long)
    fun onSuccess(fullSize: Long, downloadSize: Long, fromBreakpoint: Boolean)
    fun onProgress(fullSize: Long, offsetSize: Long, speed: Long)
    fun onInstall()
    fun onStart(fullSize: Long, offsetSize: Long)
    fun onCancel()
}
