package com.oplus.unified.summary.sdk.process

import com.google.gson.annotations.SerializedName

/**
 * 文本关联信息
 */
data class ExtendInfo(
    val query: String? = null,
    @SerializedName("semantic-frames")
    val semanticFrames: SemanticFrames? = null,
    val status: String? = null,
)
