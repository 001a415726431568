package com.oplus.unified.summary.sdk.process

/**
 * 联系人信息体
 */
data class ContactEntity(
    val name: String? = null,
    val phone: String? = null,
    val company: String? = null,
    val position: String? = null,
)
