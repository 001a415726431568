/*
 * Holds a preview response: request id, status code and a list of strings.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import androidx.annotation.Keep

@Keep
data class PPTPreviewResultBean(
        val requestId: String?,
        val code: Int,
        val data: List<String>?
)
