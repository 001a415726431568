/*
 * Image state reply on top of BaseHttpResult; the image, numeric states, type and extend fields
 * all start as null.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class QueryImageStateResult : BaseHttpResult {
    var image: String? = null
    var states: Int? = null
    var type: String? = null
    var extend: Map<String, Any?>? = null

    constructor(code: Int, message: String) : super(code, message)
}
