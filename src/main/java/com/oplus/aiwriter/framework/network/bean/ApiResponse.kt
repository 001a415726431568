/*
 * Generic reply holding a status code, optional message and optional typed payload.
 */
package com.oplus.aiwriter.framework.network.bean

import androidx.annotation.Keep

@Keep
data class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)
