package com.oplus.unified.summary.sdk.common

/**
 * base 文档处理请求
 * @property bizTag: 业务标
 * @property sessionId: 会话id
 * @property timeout: 超时时间
 * @property businessGroup:【required】业务组别，不同业务数据根据需求填入不同值（视频/录音/文件/电话/文本）
 * @property contents:【optional】用户输入内容，contents中每个数据块包含ID和数据
 * @property params:【required】参数信息，其中ACTION代表纠错/候选词/扩写/缩写等不同能力
 * @property extend: 扩展字段
 * */
abstract class BaseProcessRequest (
    bizTag: String,
    sessionId: String,
    timeout: Long,
    val businessGroup: String,
    val contents: List<BaseContent>? = null,
    val params: Map<String, String>,
    var extend: Map<String, Any?>? = null
) : BaseRequest(bizTag, sessionId, timeout)
