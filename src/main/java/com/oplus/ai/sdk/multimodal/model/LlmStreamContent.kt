/*
 * Mutable holder of style, title, tone and display fields plus a list of choices, each with an
 * index, content text and finish reason; every field may be null.
 */
package com.oplus.ai.sdk.multimodal.model

class LlmStreamContent {
    var styleList: List<String>? = null
    var title: String? = null

    // Serialized as "review_tone", exposed through getReviewTone/setReviewTone
    @get:JvmName("getReviewTone")
    @set:JvmName("setReviewTone")
    var review_tone: String? = null
    var displayStyle: String? = null

    var choices: ArrayList<SseParts>? = null

    class SseParts {
        var finish_reason: String? = null
        var index: Int? = null
        var content: String? = null
    }
}
