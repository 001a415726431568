/*
 * Turns a note's HTML content into a Jsoup document, returning null when there is no extra data,
 * no HTML, an empty string, or parsing throws.
 */
package com.oplus.aiwriter.framework.render.core

import com.oplus.aiwriter.framework.render.entity.ExportNoteData
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

internal object HtmlDocumentParser {

    fun parse(data: ExportNoteData): Document? {
        return parseHtml(data)
    }

    private fun parseHtml(note: ExportNoteData): Document? {
        return note.wvExtraData
            ?.htmlContent
            ?.takeIf { it.isNotEmpty() }
            ?.let { html ->
                runCatching {
                    Jsoup.parse(html)
                }.getOrNull()
            }
    }
}
