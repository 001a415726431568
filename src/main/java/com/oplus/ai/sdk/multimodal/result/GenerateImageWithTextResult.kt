/*
 * Extends BaseHttpResult with a code and message, adding an image URL, a type and optional extra
 * data.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class GenerateImageWithTextResult(code: Int, message: String) :
    BaseHttpResult(code, message) {
    /**
     * imageUrl and type start as empty strings rather than null until set.
     */
    var imageUrl: String = ""
    var type: String = ""
    var extend: Map<String, Any>? = null
}
