/*
 * Pairs a page number with a start and end position.
 */
package com.oplus.aiwriter.framework.render.entity

data class PageIndex(
    val pageNum: Int,
    val startPos: Int,
    val endPos: Int
)
