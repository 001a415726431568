/*
 * Describes a template by id and name, with its preview strings in a mutable ArrayList.
 */
package com.oplus.ai.sdk.multimodal.result

data class GeneratePPTPreviewResult(
    var template_id: String,
    var template_name: String,
    var previews:ArrayList<String>,
)
