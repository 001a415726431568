package com.oplus.aiwriter.framework.network.bean

import androidx.annotation.Keep

/**
 * 弹窗配置的请求
 */
@Keep
data class PopupConfigRequest(val messageId: String, val version: String?, val country: String)
