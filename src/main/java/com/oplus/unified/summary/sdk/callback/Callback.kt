/*
 * Shared error hook: session id, numeric error code, nullable message.
 */
package com.oplus.unified.summary.sdk.callback

interface Callback {
    fun onError(sessionId: String, errorCode: Int, errorMsg: String?)
}
