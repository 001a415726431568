package com.oplus.aiwriter.framework.network.bean

import androidx.annotation.Keep

/**
 * api中使用的请求bean
 */
@Keep
data class EncryptedRequest(var key: String, var content: String)
