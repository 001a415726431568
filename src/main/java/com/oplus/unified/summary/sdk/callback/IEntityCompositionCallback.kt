/*
 * Success hook for entity combination requests; failures come through the inherited onError.
 */
package com.oplus.unified.summary.sdk.callback

import com.oplus.unified.summary.sdk.process.EntityCompositionData

interface IEntityCompositionCallback : Callback {
    fun onSuccess(sessionId: String, data: EntityCompositionData, extras: Map<String, Any?>?)
}
