/*
 * Top-level streamed payload: choices plus nullable references, riskCheck and usage strings.
 */
package com.oplus.aiwriter.framework.render.entity

data class SSEData(
    val choices: List<SSEChoices>,
    val references: String?,
    val riskCheck: String?,
    val usage: String?
)
