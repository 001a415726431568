package com.oplus.ai.sdk.multimodal.request

/**
 * Generate Writing text request with image
 */
class GenerateWritingWithImageRequest(
    requestId: String,

    // It is using ISO-639-1 format, e.g.,136, 100, 102, 103, 104, 105, 109, 114, 125...
    var language: String,

    // base64 string of the image
    var image: String
) :
    BaseRequest(requestId) {

    // Security check inspection needed
    var securityBizId: String? = null

    // Extended content
    var extend: Map<String, Any?>? = null
}
