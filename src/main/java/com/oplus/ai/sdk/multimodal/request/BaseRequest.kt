/*
 * Shared request base holding the ID, an optional timeout (null when unset), a data-training flag
 * (false by default) and an empty business tag.
 */
package com.oplus.ai.sdk.multimodal.request

// 基础请求
open class BaseRequest(
    var requestId: String
) {
    var timeout: Long? = null
    var isSupportDataTraining = false
    var bizTag = ""
}
