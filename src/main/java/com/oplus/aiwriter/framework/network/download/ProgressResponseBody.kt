/*
 * Wraps a response body so that every read through source() reports cumulative bytes and percent
 * to the listener, while length and type come from the inner body.
 */
package com.oplus.aiwriter.framework.network.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
    private val inner: ResponseBody,
    private val listener: DownloadListener
) : ResponseBody() {

    /**
     * Built once on first access, so repeated source() calls share one counter and buffer.
     */
    private val bufferedSource by lazy {
        inner.source().withProgress().buffer()
    }

    // 包装原始数据源，每次读取后回调进度百分比和已读字节数
    private fun Source.withProgress() = object : ForwardingSource(this) {
        private var bytesRead: Long = 0

        // End of stream (-1) is returned without a callback; bytesRead is cumulative, so 2,500 of
        // 10,000 bytes reports 25.
        override fun read(sink: Buffer, byteCount: Long): Long {
            return super.read(sink, byteCount).let { bytesReadThisTime ->
                if (bytesReadThisTime != -1L) {
                    bytesRead += bytesReadThisTime
                    // Reports the percent done and the bytes read; contentLength() is -1 when the
                    // server sends no length, and the percent is then -1 too.
                    val length = contentLength()
                    listener.onProgress(if (length > 0) bytesRead * 100 / length else -1L, bytesRead)
                }
                bytesReadThisTime
            }
        }
    }

    override fun source() = bufferedSource

    override fun contentLength() = inner.contentLength()

    override fun contentType(): MediaType? {
        return inner.contentType()
    }
}
