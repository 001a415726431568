package com.oplus.unified.summary.sdk.process

/**
 * 日程实体信息
 */
data class ScheduleEntity(
    val time: String? = null,
    val event: String? = null,
    val location: String? = null,
    val extend: ExtendInfo? = null,
)
