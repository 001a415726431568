package com.oplus.unified.summary.sdk.common

/**
 * 内容解析请求
 * @property bizTag: 业务标
 * @property sessionId: 会话id
 * @property timeout: 超时时间
 * @property businessGroup: 【required】业务组别，不同业务数据根据需求填入不同值（视频/录音/文件/电话/文本）
 * @property content: 【required】用户输入内容，类型参照contentType
 * @property contentType: 【required】content内容类型，参照 ContentType
 * @property contentDetailType: 【required】当 contentType = "pagedContent"， 使用 contentDetailType 描述更详细的类型:
 *                              当前contentType = "pagedContent" 的 contentDetailType 枚举：pdf/docx/doc
 * @property inputLanguage: 【required】输入语言，参照IsoLanguage，supportLanguageSet内可选
 * @property outputLanguage: 【required】输出语言，参照IsoLanguage，supportLanguageSet内可选
 * @property securityBizId: 非必传，业务敏感标识
 * @property extends: 非必传， 各种上下文扩展参数载体
 * */
abstract class BaseParseRequest (
    bizTag: String,
    sessionId: String,
    timeout: Long,
    val businessGroup: String,  // 对内容进行分组, 录音, 视频, PDF, Text等
    val content: String,
    val contentType: String,    // contentType可选 MARKDOWN， FILE，FILE_URL，LINK_URL，MARKDOWN，PAGED_CONTENT
    val contentDetailType: String?, // 文件的详细类型, pdf,docx,doc等
    val inputLanguage: String?,
    val outputLanguage: String?,
    val securityBizId: String? = null,
    var extends: Map<String, Any>? = null
    ) : BaseRequest(bizTag, sessionId, timeout)
