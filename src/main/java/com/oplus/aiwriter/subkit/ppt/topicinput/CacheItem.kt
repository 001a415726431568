/*
 * Immutable record of a text value and its Long timestamp, kept by @Keep.
 */
package com.oplus.aiwriter.subkit.ppt.topicinput

import androidx.annotation.Keep

@Keep
internal data class CacheItem(
    val text: String,
    val timestamp: Long
)
