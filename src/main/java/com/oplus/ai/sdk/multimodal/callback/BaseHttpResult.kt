/*
 * Holds the numeric status code and optional message shared by HTTP result types.
 */
package com.oplus.ai.sdk.multimodal.callback

abstract class BaseHttpResult {
    var code: Int
    var message: String? = null

    constructor(code: Int, message: String?) {
        this.code = code
        this.message = message
    }
}
