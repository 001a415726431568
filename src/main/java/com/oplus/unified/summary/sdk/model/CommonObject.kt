/*
 * Holds the app tags, session and data-training flag used to identify a caller.
 */
package com.oplus.unified.summary.sdk.model

data class CommonObject(
    val bizTag: String,
    val secondAppTag: String? = null,
    val thirdAppTag: String? = null,
    val sessionId: String? = null,
    // 是否支持数据训练 优化
    val isSupportDataTraining: Boolean? = false
)
