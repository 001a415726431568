/*
 * Bundles optional input details such as text, URI, file, JSON, document status, trace support and
 * text count. Every field defaults to null, so each field can be set on its own.
 */
package com.oplus.aiwriter.common.base.bean

data class InputResult(
    val validText: String? = null,
    val textUri: String? = null,
    val fileUrl: String? = null,
    val json: String? = null,
    val fileName: String? = null,
    val documentStatus: String? = null,
    val isSupportTrace: Boolean? = null,
    val textCount: Int? = null
)
