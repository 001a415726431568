/*
 * Turns Markdown into a paged PDF saved under Documents. The text is rendered into an off-screen
 * TextView laid out at the content width. exportPdf then walks the layout's lines, cuts them into
 * page-height bands, draws each band into a bitmap and puts that bitmap on its own PDF page. The
 * finished document is written to a new MediaStore entry, and the result goes to the callback.
 */
package com.oplus.aiwriter.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import java.io.IOException

import v3.MarkdownRenderer

class ExportToPdfUtil(private val context: Context) {

    /**
     * Receives the result of exportPdf: either the saved item's URI or an error message.
     */
    interface PdfExportCallback {
        fun onSuccess(uri: Uri)
        fun onError(error: String)
    }

    /**
     * render markdown into a measured and laid-out text view, null on failure
     */
    private fun renderToTextView(markdownContent: String): TextView? {
        return try {
            TextView(context).apply {
                textSize = 8f
                setTextColor(Color.BLACK)
            }.also { textView ->
                val markdownRenderer = MarkdownRenderer.create(context)
                markdownRenderer.render(textView, markdownContent)
                // An exact width with an unspecified height makes the view as tall as all of its
                // wrapped text, so one layout holds every line.
                val widthMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(PDF_CONTENT_WIDTH, View.MeasureSpec.EXACTLY)
                val heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                textView.measure(widthMeasureSpec, heightMeasureSpec)
                // Setting the bounds lets draw paint the text into each page's bitmap.
                textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * save pdf file
     */
    private fun savePdf(pdfDocument: PdfDocument, filePath: String, callback: PdfExportCallback) {
        val contentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filePath)
            put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS)
        }

        // If the insert returns null, neither callback method is called.
        contentResolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues)
            ?.let { uri ->
                try {
                    contentResolver.openOutputStream(uri)?.use { outputStream ->
                        pdfDocument.writeTo(outputStream)
                        outputStream.close()
                        println("save pdf file success")
                    }
                    callback.onSuccess(uri)
                } catch (e: IOException) {
                    callback.onError(e.message.toString())
                }
            }
    }

    fun exportPdf(
        kitName: String,
        markdownContent: String,
        title: String?,
        callback: PdfExportCallback
    ) {
        try {
            val textView = renderToTextView(markdownContent)
            if (textView != null) {
                val layout = textView.layout
                val lineCount = layout.lineCount
                val pdfDocument = PdfDocument()

                var startLine = 0
                var pageNumber = 1

                while (startLine < lineCount) {
                    val startY = layout.getLineTop(startLine)

                    var endLine = startLine
                    var bottomY = startY
                    while (endLine < lineCount) {
                        val lineBottom = layout.getLineBottom(endLine)
                        if (lineBottom - startY > DESIRED_PAGE_HEIGHT) break
                        bottomY = lineBottom
                        endLine++
                    }

                    // A single line taller than 960 leaves the band empty, and a zero-height
                    // bitmap makes createBitmap throw, which the outer catch reports through
                    // onError.
                    val segmentHeight = bottomY - startY
                    val bitmap = Bitmap.createBitmap(
                        PDF_CONTENT_WIDTH,
                        segmentHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // Shifting the canvas up by startY draws only the current band, starting at
                    // the bitmap's top edge.
                    canvas.translate(0f, -startY.toFloat())
                    textView.draw(canvas)

                    val pageInfo = PdfDocument.PageInfo
                        .Builder(PDF_PAGE_WIDTH, PDF_PAGE_HEIGHT, pageNumber)
                        .create()
                    val page = pdfDocument.startPage(pageInfo)

                    page.canvas.drawBitmap(bitmap, PDF_CONTENT_LEFT, PDF_CONTENT_TOP, null)
                    pdfDocument.finishPage(page)

                    // Each band's bitmap is freed once its page is finished, so only one band's
                    // pixels are held at a time.
                    bitmap.recycle()

                    startLine = endLine
                    pageNumber++
                }

                savePdf(
                    pdfDocument, ExportFileNamer.generateFileName(
                        context, kitName,
                        ".pdf", title
                    ), callback
                )
            } else {
                callback.onError("TextView is null")
            }
        } catch (e: Throwable) {
            KitLog.debug("ExportToPdfUtil", "save pdf failed:${e.message}")
            callback.onError(e.message.toString())
        }

    }

    companion object {
        /**
         * Page geometry: 30 + 535 + 30 gives the page width of 595, and 30 + 960 + 30 gives the
         * page height of 1020, so the content has 30 margins on every side.
         */
        private const val PDF_CONTENT_WIDTH = 535
        private const val DESIRED_PAGE_HEIGHT = 960
        private const val PDF_PAGE_WIDTH = 595
        private const val PDF_PAGE_HEIGHT = 1020
        private const val PDF_CONTENT_LEFT = 30f
        private const val PDF_CONTENT_TOP = 30f
    }
}
