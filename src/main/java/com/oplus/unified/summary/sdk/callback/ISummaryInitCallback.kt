/*
 * Init success reports a nullable business tag and optional extras.
 */
package com.oplus.unified.summary.sdk.callback

interface ISummaryInitCallback : Callback {
    fun onSuccess(
        bizTag: String?,
        extras: Map<String, Any?>?
    )
}
