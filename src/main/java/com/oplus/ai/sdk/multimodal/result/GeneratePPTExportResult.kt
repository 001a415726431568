/*
 * Holds one non-null file_url string, compared by value as a data class.
 */
package com.oplus.ai.sdk.multimodal.result

data class GeneratePPTExportResult (
    var file_url: String
)
