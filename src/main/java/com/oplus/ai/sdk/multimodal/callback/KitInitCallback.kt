/*
 * Reports the outcome of kit initialization. It carries no request id and does not extend
 * Callback.
 */
package com.oplus.ai.sdk.multimodal.callback

interface KitInitCallback {
    fun onSuccess()
    fun onError(code: Int, msg: String?)
}
