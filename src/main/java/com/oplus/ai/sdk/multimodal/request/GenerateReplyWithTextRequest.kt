package com.oplus.ai.sdk.multimodal.request

import com.oplus.ai.sdk.multimodal.model.ContentInfo

/**
 * Generate Reply text request
 */
class GenerateReplyWithTextRequest(
    requestId: String,
    var language: String? = null,
    var contentInfo: ContentInfo? = null
) :
    BaseRequest(requestId) {

    // Security check inspection needed
    var securityBizId: String? = null;

    // Extended content
    var extend: Map<String, Any?>? = null

    // Third-party application name
    var platform: String? = null
}
