/*
 * Template request that filters by category, with limit and offset for paging.
 */
package com.oplus.ai.sdk.multimodal.request

//生成PPT模板的请求
class GeneratePPTTemplateRequest(requestId: String) : BaseRequest(requestId) {
    /**
     * Defaults to 1, unlike the recommendation request's limit of 0.
     */
    var limit: Int = 1
    var offset: Int = 0
    var category: String = ""
    var extend: Map<String, Any>? = null

    companion object {
    }
}
