package com.oplus.unified.summary.sdk.mindmap

import com.oplus.unified.summary.sdk.common.BaseSummaryRequest

/**
 *  溯源请求参数
 *  @param [fileId] 文件ID
 *  @param [leafs] 溯源的片段信息
 */
class MindMapTraceRequest(
    val fileId: String,
    val leafs: List<List<String>>,
    sessionId: String,
    timeout: Long,
    params: Map<String, Any>?
) : BaseSummaryRequest(
    bizTag = "",
    sessionId = sessionId,
    timeout = timeout,
    summaryType = null,
    outputType = null,
    outputContentType = 0,
    inputLanguage = null,
    outputLanguage = null,
    enableTheme = null,
    themeVersion = null,
    themeCode = null,
    enableEntityCombination = null,
    entityCombinationList = null,
    securityBizId = null,
    isRetry = false,
    rejectRareInputLanguage = false,
    extends = params
)
