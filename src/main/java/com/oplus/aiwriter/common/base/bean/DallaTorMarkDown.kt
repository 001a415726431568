package com.oplus.aiwriter.common.base.bean

/**
 * AI写作 内容生成状态
 */
data class DallaTorMarkDown(
    var generateStatus:Int,
    var content :String?,
)
