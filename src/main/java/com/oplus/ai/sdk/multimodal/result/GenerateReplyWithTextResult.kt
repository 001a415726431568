/*
 * Pairs the code and message passed to BaseHttpResult with an optional ChatReply payload that
 * getData exposes read-only.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class GenerateReplyWithTextResult : BaseHttpResult {
    private var data: ChatReply? = null

    constructor(code: Int, message: String) : super(
        code,
        message
    )

    fun getData(): ChatReply? {
        return data
    }
}
