package com.oplus.unified.summary.sdk.process

/**
 * [EntityCompositionRequest]解析响应Data部分
 */
data class EntityCompositionData(
    val entityCombination: EntityCombination,
)
