/*
 * Pairs image data held as a string with its type.
 */
package com.oplus.ai.sdk.multimodal.model

data class ExtractedImage(
    val data: String,
    val type: String
)
