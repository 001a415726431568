/*
 * Image generation request built from a content string, with optional prompt and platform fields.
 */
package com.oplus.ai.sdk.multimodal.request

// 生成图片的请求
class GenerateImageWithTextRequest(
    requestId: String,
    var content: String
) : BaseRequest(requestId) {
    var securityBizId: String? = null
    var platformType: String? = null
    var customPrompt: String? = null
    /**
     * Defaults to 0 rather than null.
     */
    var retryCount: Int? = 0
    var extend: Map<String, Any>? = null
}
