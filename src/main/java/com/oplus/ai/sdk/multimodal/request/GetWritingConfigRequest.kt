package com.oplus.ai.sdk.multimodal.request

/**
 * Get writing config request
 */
class GetWritingConfigRequest(
    requestId: String,
    var language: String,

    // 1  multi-to-writing 2 text-to-writing 3 text-to-image
    var writingMode: Int = 1
) : BaseRequest(requestId) {
    // Extended content
    var extend: Map<String, Any?>? = null
    /**
     * Left null unless set after construction.
     */
    var platformType: String? = null

    /**
     * Codes for writingMode. The constructor default 1 equals MULTI_TO_WRITING, so omitting the
     * mode asks for the multi-modal writing configuration.
     */
    companion object {
        // Multi-modal to generate composition configuration
        const val MULTI_TO_WRITING = 1

        // Text generates writing configuration
        const val TEXT_TO_WRITING = 2

        // Text to generate graph configuration
        const val TEXT_TO_IMAGE = 3
    }
}
