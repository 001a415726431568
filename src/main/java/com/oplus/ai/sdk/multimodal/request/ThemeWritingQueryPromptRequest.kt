/*
 * Carries the same fields as the text generation request: requestId goes to BaseRequest, and
 * RequestContent sits in contents for the round.
 */
package com.oplus.ai.sdk.multimodal.request

class ThemeWritingQueryPromptRequest(
    requestId: String,
    var oversea: Boolean = false,
    var eulerProjectId: String,
    var platform: String,
    var themeCode: Int,
    var contents: RequestContent
) : BaseRequest(requestId) {
    var language: String? = null  //语言
    /**
     * Optional extra key-value data stays null when unused.
     */
    var extend: Map<String, Any>? = null
}
