package com.oplus.unified.summary.sdk.process

import com.oplus.unified.summary.sdk.common.BaseContent
import com.oplus.unified.summary.sdk.common.BaseProcessRequest

/**
 * 实体拆解请求参数
 *
 * @param timeout 请求超时时间
 * @param bizTag 调用方业务标识
 * @param sessionId 识别不同请求服务过程的唯一ID
 * @param businessGroup 业务组名称
 * @param contents (请求数据类)不同的多模态源数据
 * @param extend 扩展信息
 */
class EntityCompositionRequest(
    bizTag: String,
    sessionId: String,
    timeout: Long,
    businessGroup: String,
    contents: List<BaseContent>,
    extend: Map<String, Any?>? = null,
) : BaseProcessRequest(
    bizTag,
    sessionId,
    timeout,
    businessGroup,
    contents,
    mapOf("action" to "entityComposition"),
    extend
)
