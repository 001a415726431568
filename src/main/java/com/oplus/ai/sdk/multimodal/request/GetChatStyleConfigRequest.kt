/*
 * Carries a chat style config request; the version comes from the constructor, and every other
 * field starts null or false until a caller sets it.
 */
package com.oplus.ai.sdk.multimodal.request

/**
 * Generate Chat Style Config text request
 */
class GetChatStyleConfigRequest(
    requestId: String,
    var version: String? = null
) : BaseRequest(requestId) {
    // Extended content
    var extend: Map<String, Any?>? = null
    var region: String? = null
    var deviceModel: String? = null
    var duid: String? = null
    var oversea: Boolean = false
    var platformType: String? = null
}
