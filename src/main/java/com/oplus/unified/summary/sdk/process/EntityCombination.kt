package com.oplus.unified.summary.sdk.process

/**
 * 实体组合对象体
 */
data class EntityCombination(
    val contact: List<ContactEntity>,
    val schedule: List<ScheduleEntity>,
)
