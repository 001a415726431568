/*
 * Moves files into shared storage and finds them there through MediaStore. exportToDocument
 * inserts a new Documents entry, copies a local file into it and deletes the local copy.
 * getFileUri looks up an existing entry by name and folder and builds its URI from the row id.
 * writeHtmlToFile writes a string to a plain file path.
 */
package com.oplus.aiwriter.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ExportDataUtils {
    private const val TAG = "ExportDataUtils"

    @JvmStatic
    fun getFileUri(context: Context, fileName: String, directory: String): Uri? {
        return queryFileUri(context, fileName, directory)
    }

    @JvmStatic
    suspend fun exportToDocument(context: Context, sourceFile: File, fileName: String, fileType: String): Uri? = withContext(Dispatchers.IO) {
        val contentResolver: ContentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, fileType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS)
        }
        try {
            val uri = contentResolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues)
            if (uri == null) {
                KitLog.error(TAG, "exportToDocument err uri is null")
                return@withContext null
            }
            contentResolver.openOutputStream(uri).use { outputStream ->
                if (outputStream == null) {
                    KitLog.error(TAG, "exportToDocument err outputStream is null")
                    return@withContext null
                }
                FileInputStream(sourceFile).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
                // The source is deleted only after the copy has finished, so a failed copy leaves
                // it in place; the result of the delete is not checked.
                sourceFile.delete()
                KitLog.debug(TAG, "exportToDocument success")
                return@withContext uri
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "exportToDocument err:${e.message}")
            return@withContext null
        }
    }

    @JvmStatic
    private fun queryFileUri(context: Context, fileName: String, directory: String): Uri? {
        val contentResolver = context.contentResolver
        val projection = arrayOf(MediaStore.Files.FileColumns._ID)
        // The NOCASE collation binds to the path comparison, so folder case is ignored while the
        // display name is compared without it.
        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ? COLLATE NOCASE"
        // MediaStore stores relative paths with a trailing slash, so "Documents" is matched as
        // "Documents/".
        val selectionArgs = arrayOf(fileName, "$directory/")

        val collection = MediaStore.Files.getContentUri("external_primary")
        KitLog.debug(TAG, "Querying for $fileName in $directory")

        contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                KitLog.debug(TAG, "File found.")
                val idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                val id = cursor.getLong(idColumn)
                // Only the first matching row is used, and its id appended to the collection URI
                // gives the item URI.
                return Uri.withAppendedPath(collection, id.toString())
            } else {
                KitLog.debug(TAG, "File not found.")
            }
        } ?: KitLog.debug(TAG, "Cursor is null, query failed.")
        return null
    }

    @JvmStatic
    fun writeHtmlToFile(htmlContent: String?, fileName: String, directory: String?): Boolean {
        directory?.let {
            val file = File(it, fileName)
            try {
                val fos = FileOutputStream(file)
                fos.write(htmlContent?.toByteArray(Charsets.UTF_8)!!)
                fos.close()
                return true
            } catch (e: IOException) {
                return false
            }
        }
        return false

    }
}
