/*
 * Category request carrying only the base fields and an optional extend map.
 */
package com.oplus.ai.sdk.multimodal.request

//生成PPT类别的请求
class GeneratePPTCategoryRequest(requestId: String) : BaseRequest(requestId) {
    var extend: Map<String, Any>? = null

    companion object {
    }
}
