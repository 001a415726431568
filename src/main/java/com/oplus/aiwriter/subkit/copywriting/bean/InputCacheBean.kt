/*
 * Records the input text, type key and whether a generated cache exists.
 */
package com.oplus.aiwriter.subkit.copywriting.bean

import androidx.annotation.Keep

@Keep
data class InputCacheBean(
    val inputText: String,
    val typeKey: String,
    val hasGenerateCache: Boolean,
)
