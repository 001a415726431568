package com.oplus.unified.summary.sdk.process

import com.oplus.unified.summary.sdk.common.BaseProcessRequest

/**
 * 获取支持语言列表请求参数
 *
 * @param timeout 请求超时时间
 * @param bizTag 调用方业务标识
 * @param sessionId 识别不同请求服务过程的唯一ID
 * @param businessGroup 业务组名称
 * @param extend 扩展信息
 */
class SupportLanguagesRequest(
    bizTag: String,
    sessionId: String,
    timeout: Long,
    businessGroup: String,
    extend: Map<String, Any?>? = null,
) : BaseProcessRequest(
    bizTag,
    sessionId,
    timeout,
    businessGroup,
    null,
    mapOf("action" to "getSupportLanguages"),
    extend
)
