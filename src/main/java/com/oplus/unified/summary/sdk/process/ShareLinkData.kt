package com.oplus.unified.summary.sdk.process

/**
 * [ShareLinkRequest]解析响应Data部分
 */
data class ShareLinkData(
    val shareLink: String,
)
