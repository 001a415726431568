/*
 * Flat writing configuration on top of BaseHttpResult's code and message; every field starts as
 * null and may be set after construction.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class GetWriteConfigResult : BaseHttpResult {

    var language: String? = null
    var writingMode: String? = null
    var writingStyle: List<String>? = null
    var wordsStyle: List<String>? = null
    var emojiStyle: List<String>? = null
    var extend: Map<String, Any>? = null

    constructor(code: Int, message: String) : super(code, message)

}
