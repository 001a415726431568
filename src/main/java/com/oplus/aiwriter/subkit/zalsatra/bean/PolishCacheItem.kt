/*
 * Immutable record of cached content with an optional id and style, and a full-text flag that
 * defaults to true.
 */
package com.oplus.aiwriter.subkit.zalsatra.bean

import androidx.annotation.Keep

@Keep
data class PolishCacheItem(
    val id: String?,
    val content: String,
    val styleBean: SettingPolishStyleBean? = null,
    val isFullText: Boolean = true
)
