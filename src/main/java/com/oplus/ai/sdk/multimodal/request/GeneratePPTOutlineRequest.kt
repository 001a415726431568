/*
 * Outline request taking a topic, content strings or a PDF URL with a document type. These all
 * start empty.
 */
package com.oplus.ai.sdk.multimodal.request

//生成PPT大纲的请求
class GeneratePPTOutlineRequest(requestId: String) : BaseRequest(requestId) {
    var topic: String = ""
    var content: Array<String> = emptyArray()
    var pdfUrl: String = ""
    var docType: String = ""
    /**
     * Defaults to "cn" when callers leave the language unset.
     */
    var language: String = "cn"
    var extend: Map<String, Any>? = null
    var duid = ""
    var deviceModel = ""

    companion object {
    }
}
