/*
 * Holds a TransFormFileData payload, null at construction, that getData exposes read-only
 * alongside BaseHttpResult's code and message.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class MarkDownTransFormResult : BaseHttpResult {

    private var data: TransFormFileData? = null


    constructor(code: Int, message: String) : super(
        code,
        message
    )

    fun getData(): TransFormFileData? {
        return data
    }

}
