package com.oplus.ai.sdk.multimodal.request

/**
 * Generate Writing text request with multi content
 */
class GenerateWritingWithMultiRequest(
    requestId: String,

    // It is using ISO-639-1 format, e.g., 136, 100, 102, 103, 104, 105, 109, 114, 125...
    var language: String
) :
    BaseRequest(requestId) {

    // The type of platform write requires with specified by enum <platformList>
    var platformType: String? = null

    // Determine whether the model supports multi-modal generation needs
    var isGeneralMode: Boolean = false

    // Input text
    var inputTexts: MutableList<String>? = null

    // Input image base64
    var imageList: MutableList<String>? = null

    // holiday
    var holiday: String? = null

    // Security check inspection needed
    var securityBizId: String? = null

    // Security check inspection needed for image
    var imageSecurityBizId: String? = null

    // Subject information
    var subjectInformation: MutableMap<String, String>? = null

    // topic
    var topic: String? = null

    // content
    var content: String? = null

    // Writing style
    var writingStyle: String? = null

    // List of image extensions, including 'png', 'jpg', 'jpeg', 'heif', 'heic'
    var imageExts: MutableList<String>? = null

    // Whether each image is a screenshot
    var isScreenShots: MutableList<Boolean>? = null

    // Image screenTexts
    var screenTexts: MutableList<String>? = null

    // Words style
    var wordsStyle: String? = null

    // Emoji style
    var emojiStyle: String? = null

    // third app name
    var platformName: String? = null

    // writing history content list
    var writingHistories: MutableList<String>? = null

    // Chat scene
    var platform: String? = null

    // 自动识别写作平台，可为 null
    var autoPlatformType: Boolean? = false

    // custom prompt
    var customPrompt: String? = null

    // Retry count
    var retryCount: Int? = null

    // Extended content
    var extend: Map<String, Any?>? = null
}
