/*
 * Export request naming a task by task_id plus a device ID and model, all empty by default.
 */
package com.oplus.ai.sdk.multimodal.request

//导出PPT的请求
class GeneratePPTExportRequest(requestId: String) : BaseRequest(requestId) {
    var task_id: String = ""
    var extend: Map<String, Any>? = null
    var duid = ""
    var deviceModel = ""

}
