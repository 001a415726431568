/*
 * Preview request carrying an outline string plus a device ID and model, all empty by default, and
 * an optional extend map.
 */
package com.oplus.ai.sdk.multimodal.request

//预览PPT的请求
class GeneratePPTPreviewRequest(requestId: String) : BaseRequest(requestId) {
    var outline: String = ""
    var extend: Map<String, Any>? = null
    var duid = ""
    var deviceModel = ""

    companion object {
    }
}
