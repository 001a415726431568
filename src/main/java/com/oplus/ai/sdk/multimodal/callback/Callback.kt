/*
 * Shared error hook that reports a failed request by its id, an error code and optional text.
 */
package com.oplus.ai.sdk.multimodal.callback

interface Callback {
    fun onError(requestId: String, errorCode: Int, msg: String?)
}
