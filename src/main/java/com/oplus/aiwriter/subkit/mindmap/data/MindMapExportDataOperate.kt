package com.oplus.aiwriter.subkit.mindmap.data

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.fenbevo.FenbeVoExporter
import com.oplus.aiwriter.framework.render.constants.ExportFile
import com.oplus.aiwriter.framework.render.utils.AIWriterFileProvider
import com.oplus.aiwriter.utils.ExportDataUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.NoteExporter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Exports of the mind-map kit: the map's Markdown as a mind-map file in Documents, and the drawn
 * map image (kept in the cache) as PDF, as a gallery picture or as a note. [onExported] runs after
 * each export that produced something.
 */
class MindMapExportDataOperate(
    private val context: Context,
    private val onExported: () -> Unit,
) {
    /**
     * The one folder for map images; clearBitmapCache empties it.
     */
    private val imageDir = File(context.cacheDir, "mindmap")

    /**
     * Writes the map file (zip of the sheet JSON) and copies it to Documents.
     */
    suspend fun exportMindMapToDocument(cache: String, fileName: String, supportsFeature: Boolean, isFullProduct: Boolean): Uri? {
        KitLog.debug(TAG, "exportMindMapToDocument feature=$supportsFeature full=$isFullProduct")
        val file = File(context.cacheDir, "$fileName$MIND_MAP_SUFFIX")
        // Stays false unless the export callback reports success; in that case nothing is copied
        // and null is returned.
        var written = false
        FenbeVoExporter.export(context, file.path, cache, 0) { success, message ->
            written = success
            if (!success) KitLog.error(TAG, "exportMindMapToDocument $message")
        }
        if (!written) return null
        return ExportDataUtils.exportToDocument(context, file, file.name, MIND_MAP_MIME)?.also { onExported() }
    }

    /**
     * One PDF page the size of the map image, saved to Documents.
     */
    suspend fun exportToPdf(imageFile: File?, fileName: String): Uri? {
        // A missing file or an image that cannot be decoded gives null, and no PDF is made.
        val bitmap = imageFile?.let { BitmapFactory.decodeFile(it.path) } ?: return null
        val pdf = File(context.cacheDir, fileName + ExportFile.PDF.suffix)
        val document = PdfDocument()
        try {
            // The page matches the bitmap, one pixel per point, as page 1.
            val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create())
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)
            // use closes the stream even if writeTo throws.
            FileOutputStream(pdf).use { document.writeTo(it) }
        } catch (e: IOException) {
            KitLog.error(TAG, "exportToPdf ${e.message}")
            return null
        } finally {
            // Closing in finally releases the document on success and on the IOException return
            // alike.
            document.close()
        }
        // onExported runs only when the copy to Documents returned a Uri.
        return ExportDataUtils.exportToDocument(context, pdf, pdf.name, "application/pdf")?.also { onExported() }
    }

    /**
     * Copies the map image into the pictures collection.
     */
    fun saveToGallery(imageFile: File?, fileName: String): Uri? {
        val file = imageFile ?: return null
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ExportFile.IMG.suffix)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // RELATIVE_PATH places the file under Pictures; MediaStore honours it from API 29.
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        return try {
            // If the insert fails, null is returned and onExported is not called.
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
            onExported()
            uri
        } catch (e: IOException) {
            KitLog.error(TAG, "saveToGallery ${e.message}")
            null
        }
    }

    /**
     * Saves the map image as a note; returns the note's local id.
     */
    fun exportToNote(imageFile: File?, url: String?, fileName: String): String? {
        val uri = imageFile?.let { getFileUri(it) } ?: return null
        // The note body is HTML whose image points at the content Uri from the FileProvider.
        val content = "<img src=\"$uri\"/>"
        return NoteExporter.saveToNote(context, KIT_NAME, content, fileName, url, 0)?.also { onExported() }
    }

    fun getFileUri(file: File): Uri? = try {
        // FileProvider throws IllegalArgumentException for a file outside its configured paths;
        // that case gives null.
        FileProvider.getUriForFile(context, AIWriterFileProvider.getAuthority(), file)
    } catch (e: IllegalArgumentException) {
        KitLog.error(TAG, "getFileUri ${e.message}")
        null
    }

    /**
     * Keeps the drawn map as a PNG in the cache for copy, insert and the image exports.
     */
    fun saveBitmapToCache(bitmap: Bitmap?): File? {
        bitmap ?: return null
        // If the folder cannot be made, opening the file throws an IOException, which is caught
        // and gives null.
        imageDir.mkdirs()
        // The millisecond timestamp keeps each save under its own name, e.g. mind_map_ plus the
        // millis plus the image suffix.
        val file = File(imageDir, "mind_map_${System.currentTimeMillis()}${ExportFile.IMG.suffix}")
        return try {
            // PNG is lossless, so the quality of 100 has no effect.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file
        } catch (e: IOException) {
            KitLog.error(TAG, "saveBitmapToCache ${e.message}")
            null
        }
    }

    fun clearBitmapCache() {
        // listFiles returns null when the folder does not exist yet, and then nothing is deleted.
        imageDir.listFiles()?.forEach { it.delete() }
    }

    companion object {
        private const val TAG = "MindMapExportDataOperate"
        private const val KIT_NAME = "mindMap"
        private const val MIND_MAP_SUFFIX = ".xmind"
        private const val MIND_MAP_MIME = "application/octet-stream"
    }
}
