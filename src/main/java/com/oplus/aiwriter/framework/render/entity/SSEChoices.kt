/*
 * One streamed choice: its delta, nullable finish reason and index.
 */
package com.oplus.aiwriter.framework.render.entity

data class SSEChoices(
    val delta: SSEDelta,
    val finishReason: String?,
    val index: Int
)
