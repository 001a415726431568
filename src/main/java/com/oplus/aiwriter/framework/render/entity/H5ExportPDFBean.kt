/*
 * Holds an export's data text, filename and filetype, along with integer index, status and total
 * values.
 */
package com.oplus.aiwriter.framework.render.entity

data class H5ExportPDFBean(
    val data: String,
    val filename: String,
    val filetype: String,
    val index: Int,
    val status: Int,
    val total: Int
)
