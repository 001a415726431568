/*
 * A closed set of export payloads: editable text, a card URL, or an attachment path.
 */
package com.oplus.aiwriter.framework.render.entity

import android.text.Editable

sealed class ExportDocType {
    class ExportDocText(val text: Editable) : ExportDocType()
    class ExportDocCard(val url: String) : ExportDocType()
    /**
     * When omitted, columns defaults to 1.
     */
    class ExportDocAttachment(val path: String, val columns: Int = 1) : ExportDocType()
}
