package com.oplus.ai.sdk.multimodal.request

/**
 * Generate Writing text request with text
 */
class GenerateWritingWithTextRequest(
    requestId: String,

    // It is using ISO-639-1 format, e.g., 136, 100, 102, 103, 104, 105, 109, 114, 125...
    var language: String,

    // Rewrite type: 0 System-level polish 1 Input box polish 2 Input box rendering
    var rewriteType: Int = 0,

    // content
    var content: String
) :
    BaseRequest(requestId) {

    // Security check inspection needed
    var securityBizId: String? = null

    // Writing style
    var writingStyle: String? = null


    // Words style
    var wordsStyle: String? = null

    // Emoji style
    var emojiStyle: String? = null

    // Chat scene
    var platform: String? = null

    // custom prompt
    var customPrompt: String? = null

    // Retry count
    var retryCount: Int? = null

    // Extended content
    var extend: Map<String, Any?>? = null

    /**
     * Codes for rewriteType. The constructor default 0 equals REWRITE_TYPE_POLISH, so a request
     * built without a rewriteType is a system-level polish. Only 0 to 2 are described beside the
     * constructor parameter.
     */
    companion object {
        // System-level polish
        const val REWRITE_TYPE_POLISH = 0

        // Input box polish
        const val REWRITE_TYPE_TYPESETTING = 1

        // Input box rendering
        const val REWRITE_TYPE_CORRECTION = 2

        // Brush cousin random generation
        const val REWRITE_TYPE_COUSIN_GENERATE = 3
    }
}
