package com.oplus.aiwriter.subkit.ppt

import androidx.annotation.Keep

/**
 * 初始化结果
 */
@Keep
data class InitResult(
    val success: Boolean,
    val code: Int,
    val message: String?
)
