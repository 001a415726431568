/*
 * Holds a query with a required language and an oversea flag defaulting to false, passing
 * requestId to BaseRequest.
 */
package com.oplus.ai.sdk.multimodal.request

class ThemeWritingQueryThemeRequest(
    requestId: String,
    var language: String,
    var oversea: Boolean = false
) : BaseRequest(requestId) {
    /**
     * A nullable Int left null when unset, and not a Boolean.
     */
    var enableOperationInfo: Int? = null
    var extend: Map<String, Any>? = null
    var version: String? = null
}
