/*
 * Generation request pairing a template_id with an outline string. gen_picture_mode defaults to 0
 * and the other strings to empty.
 */
package com.oplus.ai.sdk.multimodal.request

//生成PPT内容的请求
class GeneratePPTGenRequest(requestId: String) : BaseRequest(requestId) {
    var template_id: String = ""
    var outline: String = ""
    var gen_picture_mode: Int = 0
    var extend: Map<String, Any>? = null
    var duid = ""
    var deviceModel = ""

    companion object {
    }
}
