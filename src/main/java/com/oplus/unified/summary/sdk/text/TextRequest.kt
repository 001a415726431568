package com.oplus.unified.summary.sdk.text

import com.oplus.unified.summary.sdk.common.BaseSummaryRequest

/**
 * 文本摘要请求
 */
class TextRequest(
    sessionId: String,
    timeout: Long,
    inputLanguage: String,
    outputLanguage: String,
    summaryType: Int,
    outputType: Int? = 0,
    outputContentType: Int = 0,
    enableTheme: Boolean? = false,
    themeVersion: String? = null,
    themeCode: Int? = null,
    enableEntityCombination: Boolean? = false,
    entityCombinationList: MutableList<String>? = null,
    securityBizId: String? = null,
    isRetry: Boolean? = false,
    rejectRareInputLanguage: Boolean? = false,
    params: Map<String, Any>? = null,
    val content: String,
    val retryCount: Int? = 0,
) : BaseSummaryRequest(
    "",
    sessionId, timeout, summaryType, outputType, outputContentType, inputLanguage,
    outputLanguage, enableTheme, themeVersion, themeCode, enableEntityCombination,
    entityCombinationList, securityBizId, isRetry, rejectRareInputLanguage, params
)
