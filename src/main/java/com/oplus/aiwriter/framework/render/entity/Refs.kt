/*
 * Keeps only the page, start, end and position fields that Ref also carries.
 */
package com.oplus.aiwriter.framework.render.entity

data class Refs(
    val pageNum: Int,
    val startPos: Int,
    val endPos: Int,
    val position: String
)
