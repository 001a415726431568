/*
 * Downloads a URL to a file without waiting for the transfer. download prepares the file on the IO
 * dispatcher, then enqueues an OkHttp call whose client carries a ProgressInterceptor, so progress
 * reaches the listener while the body is written. Setup, HTTP status, transport and write failures
 * all go through failAndCleanUp, which reports onError and removes the partial file.
 */
package com.oplus.aiwriter.framework.network.download

import com.oplus.aiwriter.utils.KitLog
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink

object FileDownloader {

    /**
     * Calls onError before deleting, so the listener runs while the partial file still exists; any
     * exception from either step is only logged.
     */
    private fun failAndCleanUp(destFile: File, listener: DownloadListener) {
        try {
            // 失败的时候直接调用监听处理，然后删除下载的文件
            listener.onError()
            if (destFile.exists()) {
                // 下载失败，删除文件
                destFile.delete()
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "dealErr err:${e.message}")
        }
    }

    private const val TAG = "FileDownloader"

    @JvmStatic
    suspend fun download(url: String, destFile: File, listener: DownloadListener) =
        withContext(Dispatchers.IO) {
            try {
                // A destFile without a parent throws here, and the outer catch turns that into
                // onError.
                if (!destFile.parentFile.exists()) {
                    destFile.parentFile.mkdirs()
                }
                if (!destFile.exists()) {
                    destFile.createNewFile()
                }
                val request = Request.Builder().url(url).build()
                // A new client per download gives each listener its own interceptor.
                val client = OkHttpClient.Builder().addInterceptor(ProgressInterceptor(listener)).build()
                client.newCall(request).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        if (!response.isSuccessful) {
                            KitLog.error(TAG, "onResponse isSuccessful false")
                            failAndCleanUp(destFile, listener)
                            return
                        }
                        try {
                            // writeAll drains the progress-reporting source, so onProgress fires
                            // during this copy; an exception from onComplete is also caught below,
                            // leading to onError and deletion.
                            response.body?.use { responseBody ->
                                destFile.sink().buffer().use { sink ->
                                    sink.writeAll(responseBody.source())
                                }
                                listener.onComplete(destFile)
                            }
                        } catch (e: Throwable) {
                            // 下载失败，删除文件
                            failAndCleanUp(destFile, listener)
                            KitLog.error(TAG, "onResponse onFailure err:${e.message}")
                        }
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        KitLog.error(TAG, "newCall onFailure err:${e.message}")
                        failAndCleanUp(destFile, listener)
                    }
                })
            } catch (e: Throwable) {
                KitLog.error(TAG, "download createNewFile err:${e.message}")
                failAndCleanUp(destFile, listener)
            }
        }
}
