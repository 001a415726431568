/*
 * Inserts a note through a content provider and returns the new note's local id, or null when any
 * step throws.
 */
package com.oplus.aiwriter.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri

object NoteExporter {
    @JvmStatic
    fun saveToNote(
        context: Context,
        kitName: String,
        content: String?,
        callTitle: String?,
        url: String?,
        metaInt: Int
    ): String? {
        return try {
            KitLog.debug(
                "SaveToNoteUtil",
                "saveToNoteWithHTML: kitName：$kitName，callTitle：$callTitle，metaInt：$metaInt"
            )
            val uri = Uri.parse("content://com.nearme.note/text_note")
            val values = ContentValues().apply {
                put("package_name", context.packageName)
                val file = ExportFileNamer.generateFileName(context, kitName, "", callTitle)
                put("title", file)
                // A metaInt of 1 or more sends the content as markdown together with the source
                // URL and title; zero or a negative value sends it as HTML.
                if (metaInt >= 1) {
                    put("markdown_content", content)
                    put("source_file_url", url)
                    put("source_file_title", callTitle)
                } else {
                    put("html_content", content)
                }
            }
            val resultUri: Uri? = context.contentResolver?.insert(uri, values)

            // The provider reports the created note through a localId query parameter on the
            // returned URI; a null resolver or a null insert result yields null.
            val localId = resultUri?.getQueryParameter("localId")
            KitLog.debug("SaveToNoteUtil", "result: $resultUri, localId: $localId")
            localId
        } catch (throwable: Throwable) {
            null
        }
    }
}
