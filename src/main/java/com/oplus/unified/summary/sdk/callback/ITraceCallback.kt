/*
 * On success, reports a file id and list of leaf chunks.
 */
package com.oplus.unified.summary.sdk.callback

interface ITraceCallback : Callback {
    fun onSuccess(sessionId: String, fileId: String, leafChunks: List<String>, extras: Map<String, Any?>?)
}
