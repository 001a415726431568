/*
 * Runs one note export at a time, serialized on the NoteExporter lock, and reduces the client's
 * result to 0 when exportStatus is 0, else -1.
 */
package com.oplus.aiwriter.framework.render.core

import ai.note.TalreFenClient
import android.content.Context
import android.util.Log

object NoteExporter {
    fun exportNote(context: Context, xmlPath: String, docPath: String): Int {
        synchronized(this) {
            Log.w("ExportUnit", "export star")
            val networkDocExportClient = TalreFenClient(context)
            val process = networkDocExportClient.exportNote(xmlPath, docPath)
            val resultCode: Int? = process?.exportStatus
            Log.d("ExportUnit", "TalreFenClient.process resultCode = $resultCode")
            // A null process leaves resultCode null, which also returns -1.
            if (resultCode == 0) {
                return 0
            }
            return -1
        }
    }
}
