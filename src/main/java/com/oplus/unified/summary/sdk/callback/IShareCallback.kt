/*
 * Delivers ShareLinkData on success; errors use onError from Callback.
 */
package com.oplus.unified.summary.sdk.callback

import com.oplus.unified.summary.sdk.process.ShareLinkData

interface IShareCallback : Callback {
    fun onSuccess(sessionId: String, data: ShareLinkData, extras: Map<String, Any?>?)
}
