/*
 * Converts an HTML file from a given folder into a .docx in the shared Documents collection and
 * reports the outcome through ExportCallback. exportDocument runs on Dispatchers.IO. It maps the
 * KitSortable detection state to an export state, then checks the source file, free space and ZIP
 * signature, picks an unused target name and calls exportToDocx. exportToDocx parses the HTML into
 * a note and writes the converted XML beside a cache temp file. NoteExporter then fills the temp
 * file through provider URIs, and the result is copied into MediaStore. Integer codes are shared
 * across the steps: 1 success, 2 generic failure, 3 too little space, 5 and 6 from detection.
 */
package com.oplus.aiwriter.framework.render.core

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.oplus.aiunit.download.core.DownloadListener
import com.oplus.aiwriter.framework.render.core.ooxml.HtmlDocxConvertor
import com.oplus.aiwriter.framework.render.entity.ExportNoteData
import com.oplus.aiwriter.framework.render.entity.WVExtraNoteData
import com.oplus.aiwriter.framework.render.utils.AIWriterFileProvider
import com.oplus.aiwriter.framework.render.utils.FileUriGranter
import com.oplus.aiwriter.utils.KitLog
import detect.KitSortable
import download.DownloadConfig
import app.download.PluginDownloadChecker
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DocExportUtil {

    private const val TAG = "DocExportUtil"
    /**
     * The same key is used for KitSortable.detect and for the plugin download, so detection and
     * download refer to one config.
     */
    private const val FOREIGN_CONFIG_KEY = "note_export_doc"
    /**
     * Serves both as the on-disk folder for name-collision checks and as the MediaStore
     * RELATIVE_PATH, so both point at the same Documents folder.
     */
    private val documentsDir = Environment.DIRECTORY_DOCUMENTS
    private const val DOCX_MIME = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"


    /**
     * Each event is only logged; no download event reaches an ExportCallback, so a finished
     * download does not resume an export.
     */
    private val downloadListener = object : DownloadListener {

        override fun onPrepare(fullSize: Long, offsetSize: Long) {
            Log.d(TAG, "AIDownload onPrepare")
        }

        override fun onStart(fullSize: Long, offsetSize: Long) {
            Log.d(TAG, "AIDownload onStart")
        }

        override fun onSuccess(fullSize: Long, downloadSize: Long, fromBreakpoint: Boolean) {
            Log.d(TAG, "AIDownload onSuccess")
        }

        override fun onProgress(fullSize: Long, offsetSize: Long, speed: Long) {
            Log.d(TAG, "AIDownload onProgress")
        }

        override fun onFail(err: Int) {
            Log.d(TAG, "AIDownload onFail err = $err")
        }

        override fun onInstall() {
            Log.d(TAG, "AIDownload onInstall")
        }

        override fun onCancel() {
            Log.d(TAG, "AIDownload onCancel")
        }
    }

    /**
     * Receives the failure codes 2, 3, 5 or 6 that exportDocument reports, or the target path and
     * MediaStore URI on success.
     */
    interface ExportCallback {
        fun onSuccess(filePath: String, uri: Uri)
        fun onFailure(errorCode: Int)
    }

    data class ExpDocData(
        val data: ExportNoteData,
        val docPath: String,
        val authority: String,
        val isChanged: Boolean = false
    )

    @JvmStatic
    fun exportDocument(context: Context, htmlFileName: String, htmlDirPath: String, callback: ExportCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val state = getExportState(context)
                // State 5 starts a forced plugin download through initDetector and then reports 5.
                // State 6 reports 6 without a download. Only state 4 continues to the export.
                if (state == 5) {
                    initDetector(context)
                    notifyFailure(callback, 5)
                    return@launch
                } else if (state == 6) {
                    notifyFailure(callback, 6)
                    return@launch
                }

                // 查找 HTML 文件
                val htmlFile = findHtmlFile(htmlDirPath, htmlFileName) ?: run {
                    // A missing HTML file is reported as 2, the same code as conversion failures.
                    notifyFailure(callback, 2)
                    return@launch
                }

                // 容量检查
                if (!hasEnoughStorage(context, htmlFile)) {
                    notifyFailure(callback, 3)
                    return@launch
                }

                // 重新获取文件并转换URI
                if (findHtmlFile(htmlDirPath, htmlFileName)?.takeIf { it.exists() } == null) {
                    notifyFailure(callback, 2)
                    return@launch
                }
                val sourceUri = Uri.fromFile(htmlFile)
                // A source that already starts with the ZIP signature is rejected; this onFailure
                // call runs directly on the IO thread rather than through notifyFailure.
                if (isDocxFile(sourceUri, context)) {
                    callback.onFailure(2)
                    return@launch
                }

                // 生成唯一路径
                val outputPath = Environment.getExternalStoragePublicDirectory(documentsDir).absolutePath
                // Only the last extension is dropped: "note.v2.html" gives the base "note.v2".
                val docxPath = generateUniqueDocxPath(outputPath, htmlFile.name.substringBeforeLast("."))

                // 执行导出
                val exportResult = exportToDocx(
                    context,
                    htmlFile,
                    File(docxPath))
                val resultUri = exportResult.second
                KitLog.debug(TAG, "export result: $exportResult")
                // Success needs both code 1 and a non-null MediaStore URI; the path reported is
                // the computed docxPath.
                if (exportResult.first == 1 && resultUri != null) {
                    notifySuccess(callback, docxPath, resultUri)
                } else {
                    notifyFailure(callback, 2)
                }

            } catch (e: FileNotFoundException) {
                notifyFailure(callback, 2)
            } catch (e: IOException) {
                notifyFailure(callback, 2)
            } catch (e: SecurityException) {
                notifyFailure(callback, 2)
            }
        }
    }

    // 依次尝试 name.docx、name(1).docx、name(2).docx…，返回第一个不存在的路径
    @JvmStatic
    private fun generateUniqueDocxPath(outputDir: String, baseName: String): String {
        // Example: if report.docx and report(1).docx exist, the first call yields report(1)
        // (taken), the second report(2), which is returned.
        var counter = 1
        return generateSequence { generatePath(outputDir, baseName, counter++) }
            .first { !File(it).exists() }
    }

    /**
     * The counter only matters once the base name is taken; while baseName.docx is free, every
     * call returns it.
     */
    private fun generatePath(outputDir: String, baseName: String, counter: Int): String {
        val baseFile = File(outputDir, "$baseName.docx")
        if (!baseFile.exists()) return baseFile.absolutePath
        return File(outputDir, "$baseName($counter).docx").absolutePath
    }

    @JvmStatic
    @VisibleForTesting
    fun hasEnoughStorage(context: Context, htmlFile: File): Boolean {
        val stat = StatFs(context.filesDir.absolutePath)
        // Space is measured on the volume holding filesDir. Example: a 1 MB HTML needs more than 3
        // MB free there.
        return stat.availableBlocksLong * stat.blockSizeLong > htmlFile.length() * 3
    }



    @JvmStatic
    @WorkerThread
    fun getDetectState(context: Context): Int {
        val detectData = KitSortable.detect(context, FOREIGN_CONFIG_KEY)
        val detectState = detectData.state
        val configs = detectData.configs
        Log.d(TAG, "detectData.state = $detectState, configSize=${configs?.size}")
        configs?.forEach { Log.d(TAG, "config: $it") }
        // 将检测状态映射为导出状态码
        return when (detectData.state) {
            1, 2, 3 -> 4
            4, 6 -> 5
            else -> 6
        }
    }

    @JvmStatic
    @WorkerThread
    fun getExportState(context: Context): Int {
        // Because getDetectState returns only 4, 5 or 6, this passes its value through unchanged.
        return when (getDetectState(context)) {
            5 -> 5
            6 -> 6
            else -> 4
        }
    }

    @JvmStatic
    private fun isDocxFile(uri: Uri, ctx: Context): Boolean {
        // If the stream is null or shorter than four bytes, the rest of the buffer stays zero and
        // the check fails.
        val buffer = ByteArray(4)
        ctx.contentResolver.openInputStream(uri)?.use { it.read(buffer) }
        return buffer.contentEquals(byteArrayOf(0x50, 0x4B, 0x03, 0x04)) // ZIP魔数
    }

    @JvmStatic
    private fun notifyFailure(callback: ExportCallback, code: Int) {
        // Posting to Dispatchers.Main lets callbacks touch UI even though the export runs on IO.
        GlobalScope.launch(Dispatchers.Main) {
            callback.onFailure(code)
        }
    }

    @JvmStatic
    private fun notifySuccess(callback: ExportCallback, path: String, uri: Uri) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(path, uri)
        }
    }

    /**
     * 将HTML文件转换为DOCX文件
     */
    @JvmStatic
    private fun exportToDocx(context: Context, htmlFile: File, targetDocxFile: File): Pair<Int, Uri?> {
        // NoteExporter later writes the DOCX into this empty file, and its name is what
        // insertIntoMediaStore looks up.
        val tempFile = createTempFile(context, targetDocxFile.nameWithoutExtension)
        logTempFileContent(tempFile)

        // CR and LF are removed rather than replaced, so text split across lines is joined with no
        // space.
        val htmlContent = htmlFile.readText(Charset.forName("UTF-8")).replace("\n", "").replace("\r", "")
        val docText = ExpDocData(
            data = ExportNoteData(
                title = null,
                data = null,
                localId = "doc_${System.currentTimeMillis()}", // 生成唯一ID
                updateTime = System.currentTimeMillis(),
                wvExtraData = WVExtraNoteData(
                    htmlContent = htmlContent,
                    rawTitle = htmlFile.name,
                    attachmentRootPath = context.filesDir.absolutePath,
                    captureData = emptyMap<String, String>(),
                    combinedCardData = mapOf<String, String>()
                )
            ),
            docPath = targetDocxFile.parent ?: "",
            authority = AIWriterFileProvider.getAuthority()
        )
        return try {
            // The XML sits beside the temp file as "<temp>.tmp.xml".
            val xmlPath = tempFile.absolutePath + ".xml"
            val xmlFile = File(xmlPath)

            val outputStream = xmlFile.outputStream()
            // A null parse returns code 2; the finally block still clears the temp files.
            val note = HtmlDocumentParser.parse(docText.data) ?: return Pair(2, null)
            val writer = outputStream.writer().buffered()

            val doc = HtmlDocxConvertor.convertHtml(note)
            val xmlNoteItem = doc.toString()
            Log.d("XmlTest", xmlFile.absolutePath)
            writer.write(xmlNoteItem)
            writer.flush()

            // Both files reach NoteExporter as content URIs under the FileProvider authority, not
            // as raw paths.
            val notePath =
                FileUriGranter.getSharedUri(context, xmlFile.path, docText.authority)
                    .toString()
            val docxPath =
                FileUriGranter.getSharedUri(context, tempFile.absolutePath, docText.authority)
                    .toString()
            // A result of 0 means success; the XML is deleted before the code is checked, so it
            // goes whatever exportNote returns.
            val exportCode = NoteExporter.exportNote(context, notePath, docxPath)
            xmlFile.delete()
            if (exportCode != 0) {
                return Pair(2, null)
            }
            // Only the temp file's name is passed; insertIntoMediaStore resolves it again in
            // cacheDir.
            val contentUri =
                insertIntoMediaStore(context, tempFile.name, targetDocxFile)
            Pair(1, contentUri) // 成功
        } finally {
            // Runs on every exit, including the early returns, and removes every temp_*.tmp in
            // cacheDir, not only this export's file.
            deleteTempFiles(tempFile)
        }
    }

    @JvmStatic
    private fun createTempFile(context: Context, baseName: String): File {
        // The millisecond suffix keeps repeated exports of the same name apart.
        val tempFile = File(context.cacheDir, "temp_${baseName}_${System.currentTimeMillis()}.tmp")
        tempFile.parentFile?.mkdirs()
        tempFile.createNewFile()
        return tempFile
    }

    @JvmStatic
    private fun deleteTempFiles(tempFile: File) {
        // The ".tmp.xml" sibling ends in ".xml", so this filter never matches it.
        tempFile.parentFile?.listFiles(FileFilter { it.name.startsWith("temp_") && it.name.endsWith(".tmp") })
            ?.forEach { it.delete() }
    }

    @JvmStatic
    private fun logTempFileContent(tempFile: File) {
        Log.d(TAG, "Temp File Content (first 100 chars):\n${tempFile.readText().take(100)}")
    }

    @JvmStatic
    private fun insertIntoMediaStore(context: Context, fileName: String, targetDocxFile: File): Uri? {
        // Must resolve in cacheDir, matching where createTempFile put the file.
        val sourceFile = File(context.cacheDir, fileName)
        if (!sourceFile.exists()) return null

        return context.contentResolver.let { resolver ->
            resolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, targetDocxFile.name)
                put(MediaStore.MediaColumns.MIME_TYPE, DOCX_MIME)
                put(MediaStore.MediaColumns.RELATIVE_PATH, documentsDir)
            })?.let { uri ->
                val outputStream = resolver.openOutputStream(uri)
                val inputStream = FileInputStream(sourceFile)
                try {
                    outputStream?.use { output ->
                        inputStream.use { input ->
                            input.copyTo(output)
                        }
                    }
                } catch (e: IOException) {
                    // A copy failure returns null, which exportDocument reports as code 2.
                    return null
                } finally {
                    // When outputStream is null the use blocks never run, so this finally is what
                    // closes inputStream.
                    outputStream?.close()
                    inputStream.close()
                }
                uri
            }
        }
    }

    @JvmStatic
    private fun findHtmlFile(dirPath: String, fileName: String): File? {
        val file = File(dirPath, fileName)
        return if (file.exists()) file else null
    }

    @JvmStatic
    private fun initDetector(ctx: Context) {
        // The checker state for this key is reset before a new download starts.
        PluginDownloadChecker.reset(FOREIGN_CONFIG_KEY)
        // The application context outlives any Activity passed in, so the download holds no
        // shorter-lived context.
        PluginDownloadChecker.startDownload(
            ctx.applicationContext,
            DownloadConfig().apply {
                key = FOREIGN_CONFIG_KEY
                // The download is forced and allowed over mobile networks.
                setForceDownload(true)
                setAllowMobileNetwork(true)
                withdrawal = downloadListener
            }
        )
    }
}
