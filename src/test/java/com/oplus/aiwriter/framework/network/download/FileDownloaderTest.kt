package com.oplus.aiwriter.framework.network.download

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileDownloaderTest {
    @Test
    fun writesServedFile() {
        // A 251-byte cycle does not line up with power-of-two buffer sizes, so a chunk written at
        // the wrong offset or twice shows as a mismatch.
        val content = ByteArray(20_000) { (it % 251).toByte() }
        // Port 0 takes a free port; a backlog of 0 uses the system default.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/files/deck.pptx") {
            // The length is sent so the downloader can report a percentage.
            it.sendResponseHeaders(200, content.size.toLong())
            it.responseBody.use { body -> body.write(content) }
        }
        server.start()
        try {
            // The "out" directory does not exist yet, so the file is written only if its parent is
            // created.
            val dest = File(Files.createTempDirectory("dl").toFile(), "out/deck.pptx")
            val done = CompletableFuture<File?>()
            var lastPercent = 0L
            runBlocking {
                FileDownloader.download("http://${server.address.address.hostAddress}:${server.address.port}/files/deck.pptx",
                    dest, object : DownloadListener {
                        override fun onProgress(percent: Long, downloaded: Long) { lastPercent = percent }
                        override fun onError() { done.complete(null) }
                        override fun onComplete(file: File) { done.complete(file) }
                    })
            }
            // onError completes with null, so a failed download fails here at the !!.
            val file = done.get(10, TimeUnit.SECONDS)!!
            assertEquals(content.toList(), file.readBytes().toList())
            // The last progress report must be the full 100.
            assertEquals(100L, lastPercent)
        } finally {
            server.stop(0)
        }
    }
}
