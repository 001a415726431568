/*
 * Turns Markdown text into an HTML file in a per-kit cache folder and hands that file to
 * DocExportUtil, reporting the outcome through ExportListener. exportHtml converts the content,
 * builds the file name with ExportFileNamer, makes sure the folder exists and writes the file. The
 * export starts only after that write succeeds. HtmlExportCallback then passes DocExportUtil's
 * result or error code on to the listener.
 */
package com.oplus.aiwriter.framework.render.utils

import android.content.Context
import android.net.Uri
import com.oplus.aiwriter.framework.render.core.DocExportUtil
import com.oplus.aiwriter.utils.ExportDataUtils
import com.oplus.aiwriter.utils.ExportFileNamer
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import java.io.File

/**
 * HTML格式文档导出
 */
class HtmlDocExporter(private val context: Context) {

    /**
     * 监听文档导出结果
     */
    interface ExportListener {
        fun onSuccess(fileUri: Uri?, filePath: String)
        fun onError(error: String)
    }

    companion object {
        private const val HTML_FILE_SUFFIX = ".html"
    }

    fun exportHtml(kitName: String, content: String, title: String?, listener: ExportListener) {
        val exportDocument = MarkdownUtils.markdownToHtml(content)
        val displayName = ExportFileNamer.generateFileName(context, kitName, HTML_FILE_SUFFIX, title)
        // Each kit name gets its own subfolder of the cache directory, so a kit named notes writes
        // into cacheDir/notes.
        val exportDir = context.cacheDir.toString() + "/" + kitName
        File(exportDir).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        val saveToLocal = ExportDataUtils.writeHtmlToFile(exportDocument, displayName, exportDir)
        if (saveToLocal) {
            DocExportUtil.exportDocument(context, displayName, exportDir, HtmlExportCallback(listener))
        } else {
            // A failed write is reported here, and DocExportUtil is not called.
            listener.onError("save html document failed")
        }
    }


    class HtmlExportCallback(private val listener: ExportListener) : DocExportUtil.ExportCallback {

        override fun onSuccess(filePath: String, fileUri: Uri) {
            KitLog.debug("ExportToWordUtil", "export word success, filePath:$filePath, uri:$fileUri")
            listener.onSuccess(fileUri, filePath)
        }

        override fun onFailure(errorCode: Int) {
            KitLog.debug("ExportToWordUtil", "errorCode : $errorCode")
            // Only the numeric code reaches the listener, wrapped in a message string.
            listener.onError("export word document failed,errCode:$errorCode")
        }
    }

}
