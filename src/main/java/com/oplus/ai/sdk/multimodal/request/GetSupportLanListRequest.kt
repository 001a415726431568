package com.oplus.ai.sdk.multimodal.request

/**
 * Get supported language list request
 */
class GetSupportLanListRequest(
    requestId: String,
    var language: String
) : BaseRequest(requestId) {
    // Extended content
    var extend: Map<String, Any?>? = null
    /**
     * Only language is required at construction; region and version stay null unless set.
     */
    var region: String? = null
    var version: String? = null
}
