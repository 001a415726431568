package com.oplus.unified.summary.sdk.common

/**
 * 文档生成摘要
 * @property bizTag: 业务标
 * @property sessionId: 会话id
 * @property timeout: 超时时间
 * @property summaryType: 【optional】当传0时，由模型自己智能控参生成；当传1时，由模型结合useCustomPrompt, isDeep控参，生成符合控参的内容
 * @property outputType: 【optional】输出类型，默认0
 * @property outputContentType: 【optional】生成摘要开放参数, 摘要使用, 枚举未配置, 默认0
 * @property inputLanguage: 【optional】输入语言，参照IsoLanguage，supportLanguageSet内可选，默认zh
 * @property outputLanguage: 【optional】指定模型输出语言，可选值见对应header子任务语言列表，如果指定了writerLanguage则会覆盖指定后的待处理流程；提供这个参数，模型不会自动检测语言
 * @property enableTheme: 【optional】主题感知total_task_language由theme、theme_language组成，theme标识子任务，例如: Default、Mail、Memo等
 * @property themeVersion: 【optional】主题内容版本号
 * @property themeCode: 【optional】主题内容code
 * @property enableEntityCombination: 【optional】是否启用实体组合
 * @property entityCombinationList: 【optional】实体组合列表
 * @property securityBizId: 【optional】业务敏感标识
 * @property isRetry: 【optional】是否为重试请求
 * @property rejectRareInputLanguage: 【optional】稀有语言拒绝，如检测到为稀有语种，则拒绝请求，场景：音频秒转写
 * @property extends: 【optional】扩展字段（Map<String, Any>）
 *           1. 【optional】支持AI人格个性化能力，该字段取值为json字符串，包含如下字段中的至少一项，或者为空串：
 *              "findUsefulInformation"：是否传递该字段取决于人格定制的总开关是否打开，传递该字段时通过Bundle传递，取值为字符串类型的true或者false；
 *              "hotSuggest"：是否传递该字段取决于是否提供热点问答建议，取值为： "1"：仅提供获取到的热点问答；"0": 仅提供模型生成的问答；"2":提供模型生成的问答和获取到的热点问答；"-1":不提供热点问答
 *           2. 【optional】summary200任务key为extraParam，变更为Map<String,Any>，非必传
 *                 （extraParam存在多个key，用于增量更新扩展，向下兼容新增文件主题等能力）
 *                  另外key为extraParams的参数为Json格式字符串，保留用以结构化文档输出，传入该字段输出结果为结构化文档格式的json
 * */
abstract class BaseSummaryRequest (
    bizTag: String,
    sessionId: String,
    timeout: Long,
    val summaryType: Int? = 0,
    val outputType: Int? = 0,
    val outputContentType: Int? = 0,
    val inputLanguage: String? = "zh",
    val outputLanguage: String?,
    val enableTheme: Boolean? = false,
    val themeVersion: String? = null,
    val themeCode: Int? = null,
    val enableEntityCombination: Boolean? = false, // 生成实体组合
    val entityCombinationList: List<String>? = null, // 生成实体组合列表
    val securityBizId: String? = null,
    val isRetry: Boolean? = false,
    val rejectRareInputLanguage: Boolean? = false,
    var extends: Map<String, Any?>? = null
) : BaseRequest(bizTag, sessionId, timeout)
