/*
 * Recommendation request that pages through results by limit and offset for a given outline.
 */
package com.oplus.ai.sdk.multimodal.request

// 生成推荐PPT的请求
class GeneratePPTRecommendedRequest(requestId: String) : BaseRequest(requestId) {
    /**
     * Both limit and offset default to 0.
     */
    var limit: Int = 0
    var offset: Int = 0
    var outline: String = ""
    var extend: Map<String, Any>? = null
    var duid = ""
    var deviceModel = ""

    companion object {
    }
}
