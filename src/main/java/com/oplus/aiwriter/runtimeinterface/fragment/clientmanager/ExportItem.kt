/*
 * Carries one exported file's path, type and URI, which a caller can claim only once through
 * consume.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.clientmanager

import android.net.Uri

data class ExportItem(val filePath: String, val fileType: String, val fileUri: Uri) {

    private var consumed = false

    /**
     * The first call returns this item and later calls return null; consumed is declared in the
     * body, so copy and equals ignore it.
     */
    fun consume(): ExportItem? {
        if (consumed) {
            return null
        } else {
            consumed = true
            return this
        }
    }

}
