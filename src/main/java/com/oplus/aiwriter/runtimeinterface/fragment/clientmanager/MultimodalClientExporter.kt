/*
 * Exports generated text as a Word or PDF document through a multimodal service and a local
 * download. export runs two steps under one 10-second limit. First, a markdown transform request
 * returns a remote file URL. Then that file is downloaded into the app cache's Documents folder
 * and passed to ExportDataUtils, giving an ExportItem, or null if any step fails. Both
 * callback-based APIs are bridged into the coroutine: the SDK call by suspension, the downloader
 * by a latch awaited inside an interruptible block.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.clientmanager

import android.content.Context
import android.os.Environment
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.request.MarkDownTransFormRequest
import com.oplus.ai.sdk.multimodal.result.MarkDownTransFormResult
import com.oplus.aiwriter.common.base.KitConfig as BaseKitConfig
import com.oplus.aiwriter.framework.network.download.DownloadListener
import com.oplus.aiwriter.framework.network.download.FileDownloader
import com.oplus.aiwriter.framework.render.constants.ExportFile
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.utils.ExportDataUtils
import com.oplus.aiwriter.utils.ExportFileNamer
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import java.io.File
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class MultimodalClientExporter(
    val context: Context,
    private val client: MultimodalKit
) {

    companion object {
        private const val TAG = "MultimodalClientExporter"
    }

    private suspend fun transformMarkdown(generateText: String, exportType: Int, kitName: String): String? {
        // suspendCancellableCoroutine resumes only once; both callbacks resume exactly once, with the file
        // URL or null, so any failure becomes a null export.
        return suspendCancellableCoroutine { continuation ->
            val request = MarkDownTransFormRequest(KitConfig.generateRequestId(kitName)).apply {
                // Sends the contentMarkdown field of the parsed CopyContent; when parsing yields
                // null or the field is null, an empty string is sent instead.
                content = parseCopyContent(generateText)?.contentMarkdown.orEmpty()
                this.exportType = exportType
                oversea = false
                duid = UUID.randomUUID().toString()

                // 10 * 1000L = 10,000 ms, the same span as export's overall limit, so a slow
                // transform leaves little or no time for the download.
                timeout = 10 * 1000L
            }

            client.markDownTransForm(
                request,
                object : IHttpRequestCallback {
                    override fun onSuccess(requestId: String, ret: BaseHttpResult) {
                        // The SDK result is round-tripped through JSON to read it as
                        // MarkDownTransFormResult; a null conversion or missing data gives a null
                        // fileUrl, which ends the export like onError does.
                        val result = JsonUtils.fromJson(
                            JsonUtils.toJson(ret),
                            MarkDownTransFormResult::class.java
                        )

                        val fileUrl = result?.getData()?.fileData?.fileUrl
                        val useTime = result?.getData()?.costTime
                        KitLog.debug(TAG, "onSuccess fileUrl:$fileUrl,useTime:$useTime")
                        continuation.resume(fileUrl)
                    }

                    override fun onError(requestId: String, errorCode: Int, msg: String?) {
                        KitLog.error(TAG, "onError requestId:$requestId errorCode:$errorCode msg:$msg")
                        continuation.resume(null)
                    }
                }
            )
        }
    }

    /**
     * Runs JsonUtils.cleanJson on the raw generated text before deserializing, and may return
     * null, which the caller turns into empty content.
     */
    private fun parseCopyContent(generateText: String): CopyContent? {
        val defaultJson = JsonUtils.cleanJson(generateText)

        return JsonUtils.fromJson(defaultJson, CopyContent::class.java)
    }

    private suspend fun downloadFile(
        fileUrl: String,
        fileName: String,
        exportType: Int,
        kitName: String
    ): ExportItem? {
        val suffix: String
        val mimeType: String
        // Only exportType 1 selects Word (.docx MIME type); any other value, for example 2 or 0,
        // produces a PDF.
        if (exportType == 1) {
            suffix = ExportFile.WORD.suffix
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        } else {
            suffix = ExportFile.PDF.suffix
            mimeType = "application/pdf"
        }
        // The generated on-disk name is reused as the display name in exportToDocument, so the
        // cached copy and the published copy share one name.
        val fileNameOnDisk = ExportFileNamer.generateFileName(context, kitName, suffix, fileName)

        // Files land in <cacheDir>/Documents, which is app-private cache space.
        val dirPath = context.cacheDir.toString() +
                File.separator + Environment.DIRECTORY_DOCUMENTS

        val filePath = dirPath + File.separator + fileNameOnDisk

        val file = File(filePath)

        val startTime = System.currentTimeMillis()   // 真耗时
        KitLog.debug(
            TAG,
            "downloadFile  filePath:$filePath ,file:$file"
        )
        // The listener may run on another thread; the Ref carries the file back and the latch is
        // released by either onError or onComplete, whichever fires.
        val result = Ref.ObjectRef<File?>()
        val latch = CountDownLatch(1)

        FileDownloader.download(fileUrl, file, object : DownloadListener {
            override fun onError() {
                KitLog.error(TAG, "downloadFile onError")
                latch.countDown()
            }

            override fun onProgress(percent: Long, downloaded: Long) {
                KitLog.debug(TAG, "onProgress percent:$percent downloaded:$downloaded")
            }

            override fun onComplete(file: File) {
                KitLog.debug(TAG, "onComplete time：${System.currentTimeMillis() - startTime}ms")
                result.element = file
                latch.countDown()
            }
        })

        // Waits at most 10 seconds for the download callback
        runInterruptible { latch.await(10000, TimeUnit.MILLISECONDS) }
        // A null element means the wait timed out or onError fired, so the download is treated as
        // failed.
        val downloadFile = result.element ?: return null
        val exportUri = ExportDataUtils.exportToDocument(
            context,
            downloadFile,
            fileNameOnDisk,
            mimeType
        ) ?: return null
        // The item keeps the cache path alongside the exported URI and MIME type.
        return ExportItem(filePath, mimeType, exportUri)
    }

    suspend fun export(
        jsonStr: String,
        exportType: Int,
        kitName: String,
        prefixFileName: String
    ): ExportItem? {
        // Cancellation from this timeout reaches both the suspended transform and the
        // interruptible latch wait, and any timeout yields null.
        return withTimeoutOrNull(10_000) {
            // Uses the kit's localized title when one is registered, otherwise the raw kitName;
            // this display name is used only for file naming, while the request ID uses the raw
            // kitName.
            val titleResId = BaseKitConfig.kitTitleStringIds.getOrDefault(kitName, null)
            val result = titleResId?.let { context.getString(it) } ?: kitName
            val fileUrl = transformMarkdown(jsonStr, exportType, kitName) ?: return@withTimeoutOrNull null
            val exportItem = downloadFile(fileUrl,
                prefixFileName,
                exportType,
                kitName = result) ?: return@withTimeoutOrNull null
            exportItem
        }
    }
}
