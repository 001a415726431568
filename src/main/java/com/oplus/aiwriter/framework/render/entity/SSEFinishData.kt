package com.oplus.aiwriter.framework.render.entity

/**
 * SSE finished data 解析 response
 */
data class SSEFinishData(
    val code: Int,
    val data: FinishData,
    val finish_reason: String,
    val last_summary: String,
    val message: String,
    val summaryEntities: List<Any>,
    val timeStamp: String
)
