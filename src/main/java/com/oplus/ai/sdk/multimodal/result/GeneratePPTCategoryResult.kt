/*
 * Wraps a single non-null category string in a data class with value equality.
 */
package com.oplus.ai.sdk.multimodal.result

data class GeneratePPTCategoryResult(
    var category: String
)
