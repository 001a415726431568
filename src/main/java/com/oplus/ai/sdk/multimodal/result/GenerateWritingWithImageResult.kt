/*
 * Adds two things to BaseHttpResult's code and message: a Result payload that getData exposes
 * read-only, and a settable extend map that may be null.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class GenerateWritingWithImageResult : BaseHttpResult {
    private var data: Result? = null
    var extend: Map<String, Any>? = null

    constructor(code: Int, message: String) : super(
        code,
        message
    )

    fun getData(): Result? {
        return data
    }
}
