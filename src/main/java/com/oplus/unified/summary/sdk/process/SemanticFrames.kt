package com.oplus.unified.summary.sdk.process

/**
 * 语义框架信息
 */
data class SemanticFrames(
    val entities: List<String>? = null,
    val query: String? = null,
)
