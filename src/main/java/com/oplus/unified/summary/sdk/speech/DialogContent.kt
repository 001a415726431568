/*
 * One dialog utterance with its text, timestamp and speaker type; only id is mutable, and it
 * defaults to 1.
 */
package com.oplus.unified.summary.sdk.speech

data class DialogContent(
    var id: Int = 1,
    val content: String,
    val timestamp: Long,
    val contentType: String? = null,
    val contentDetailType: String? = null,
    val speakerType: String,
    val language: String? = null
)
