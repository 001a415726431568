/*
 * Decodes a data-URI style Base64 string and stores the bytes as a new MediaStore entry, returning
 * its content Uri. PNG images go into the Images collection under Pictures; every other MIME type
 * goes into the primary external Files collection under Documents. An insert failure is logged and
 * yields null, while a failed write is logged separately and the inserted Uri is still returned.
 */
package com.oplus.aiwriter.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import kotlin.jvm.JvmStatic

object Base64SaveUtil {
    private const val TAG = "Base64SaveUtil"

    @JvmStatic
    fun saveBase64File(context: Context, fileType: String, data: String, fileName: String): Uri? {
        // Decoding happens before the insert, but a null result does not stop the insert; only the
        // later write depends on these bytes.
        val bytes = Base64Utils.decodeBase64(Base64Utils.extractBase64Payload(data))
        KitLog.debug(TAG, "fileType:$fileType,fileName:$fileName")
        val contentResolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, fileType)
            // RELATIVE_PATH has to suit the collection the row goes into, so this PNG check
            // mirrors the one used at insert.
            put(MediaStore.MediaColumns.RELATIVE_PATH, if (fileType == "image/png") {
                Environment.DIRECTORY_PICTURES
            }else{
                Environment.DIRECTORY_DOCUMENTS
            })
        }
        val externalContentUri= MediaStore.Files.getContentUri("external_primary");
        return runCatching {
            val contentUri: Uri? = contentResolver.insert(if (fileType == "image/png") MediaStore.Images.Media.EXTERNAL_CONTENT_URI else externalContentUri, values)
            // A null Uri from insert skips the write, and null is returned.
            contentUri?.let { uri ->
                runCatching {
                    KitLog.debug(TAG, "start save file")
                    contentResolver.openOutputStream(uri)?.use { stream ->
                        stream.write(bytes)
                        stream.close()
                        KitLog.debug(TAG, "save file success")
                    }
                }.onFailure { exception ->
                    KitLog.debug(TAG, "save file failed:${exception.message}")
                }
            }
            // Returned whether or not the inner write succeeded.
            contentUri
        }.onFailure { exception -> KitLog.error(TAG, "saveFileToDocuments onFailure:${exception.message}") }.getOrNull()
    }
}
