/*
 * Chat assistant request carrying project IDs, platform, language and three image lists, plus
 * optional text and style fields that stay null until set.
 */
package com.oplus.ai.sdk.multimodal.request

// AI聊天助手的请求
class ChatAssistantRequest(
    requestId: String,
    var oversea: Boolean = false,
    var eulerProjectId: String,
    var eulerImageProjectId: String,
    var platform: String,
    var language: String,
    var images: List<String>,
    var imageExts: List<String>,
    var isScreenShots: List<Boolean>
) : BaseRequest(requestId) {
    var originRequestId: String? = null
    var platformName: String? = null
    var chatStyle: String? = null
    var customPrompt: String? = null
    var inputTexts: List<String>? = null
    var screenTexts: List<String>? = null
    var writingHistories: List<String>? = null
    var extend: Map<String, Any>? = null
    /**
     * Starts as null here, while the image request's retry count starts at 0.
     */
    var retryCount: Int? = null
}
