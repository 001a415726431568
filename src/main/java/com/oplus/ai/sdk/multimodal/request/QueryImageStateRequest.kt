package com.oplus.ai.sdk.multimodal.request

/**
 * Query image state request
 */
class QueryImageStateRequest(
    requestId: String,
    var imageUrl: String
) :
    BaseRequest(requestId) {

    // Number of requests
    var retryCount: Int = 0

    // Extended content
    var extend: Map<String, Any?>? = null
}
