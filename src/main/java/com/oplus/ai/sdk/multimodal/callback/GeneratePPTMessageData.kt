/*
 * Progress payload passed to GeneratePPTCallback.onDataAvailable, carrying task_id, thumb_url and
 * an index out of total.
 */
package com.oplus.ai.sdk.multimodal.callback

data class GeneratePPTMessageData(
    var task_id: String,
    var thumb_url: String,
    var index: Int,
    var total: Int
)
