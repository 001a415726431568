/*
 * Business tag and request id; requestId defaults to an empty string.
 */
package com.oplus.ai.sdk.multimodal.model

data class CommonObject(
    val bizTag: String,
    var requestId: String = ""
)
