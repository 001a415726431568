/*
 * Adds a settable GetSupportLanListResultData payload, null at first, to BaseHttpResult's code and
 * message.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class GetSupportLanListResult : BaseHttpResult {
    var data: GetSupportLanListResultData? = null

    constructor(code: Int, message: String) : super(code, message)
}
