package com.oplus.aiwriter.framework.network.bean

import androidx.annotation.Keep

/**
 * Api_Encrypt 的response
 */
@Keep
data class ApiEncryptResponse(val code: Int, val msg: String?, val data: String?)
