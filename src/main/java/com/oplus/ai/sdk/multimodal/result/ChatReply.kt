/*
 * Holds reply text as a mutable list of strings plus optional extra map data.
 */
package com.oplus.ai.sdk.multimodal.result

data class ChatReply(
    val fullText: MutableList<String>,
    var extend: Map<String, Any>? = null
)
