/*
 * Describes one referenced chunk with its file, page, positions, score, summary and text.
 */
package com.oplus.aiwriter.framework.render.entity

data class Ref(
    val chunkText: String,
    val endPos: Int,
    val fileId: String,
    val pageNum: Int,
    val score: Double,
    val startPos: Int,
    val summary: String,
    val position: String
)
