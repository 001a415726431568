/*
 * Holds a markdown transform request; content, deviceModel and region start as empty strings and
 * exportType starts at 1 until set.
 */
package com.oplus.ai.sdk.multimodal.request

class MarkDownTransFormRequest(requestId: String) : BaseRequest(requestId) {

    var content: String = ""

    var exportType: Int = 1

    var deviceModel: String = ""

    var region: String = ""

    var oversea: Boolean? = false

    var duid: String? = null

    var extend: Map<String, Any?>? = null
}
