/*
 * Holds the parameters of a text generation request: requestId is passed up to BaseRequest, and
 * the round's inputs sit nested in contents as a RequestContent.
 */
package com.oplus.ai.sdk.multimodal.request

class ThemeWritingGenerateTextRequest(
    requestId: String,
    var oversea: Boolean = false,
    var eulerProjectId: String,
    var platform: String,
    var themeCode: Int,
    var contents: RequestContent
) : BaseRequest(requestId) {
    var language: String? = null  //语言
    /**
     * Free-form extra key-value pairs stay null unless the caller adds them.
     */
    var extend: Map<String, Any>? = null
}
