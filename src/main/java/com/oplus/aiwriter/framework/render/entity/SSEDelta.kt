package com.oplus.aiwriter.framework.render.entity

/**
 * SSE 数据解析 response 中的 delta
 */
data class SSEDelta(val content: String)
