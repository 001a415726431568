/*
 * Lists export formats, pairing each type key with its file extension.
 */
package com.oplus.aiwriter.framework.render.constants

enum class ExportFile(val type: String, val suffix: String) {
    PDF("pdf", ".pdf"),
    PPT("ppt", ".pptx"),
    EXCEL("excel", ".xlsx"),
    IMG("img", ".png"),
    WORD("word", ".docx")
}
