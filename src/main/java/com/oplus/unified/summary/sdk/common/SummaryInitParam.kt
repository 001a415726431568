/*
 * Immutable app tag, data-training flag and app id; extra tags default to null.
 */
package com.oplus.unified.summary.sdk.common

data class SummaryInitParam(
    val appTag: String,
    //是否支持数据训练
    val isSupportDataTraining: Boolean,
    //应用id
    val appId: String,
    val secondAppTag: String? = null,
    val thirdAppTag: String? = null,
)
