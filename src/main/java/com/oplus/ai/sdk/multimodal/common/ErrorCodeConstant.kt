/*
 * Groups the kit's integer result codes by range. Zero means success, and small negative values
 * cover local AIUnit and init failures. 1001 to 1004 are kit-internal failures. Six-digit blocks
 * belong to individual features: 1000xx for server and language, 2000xx for the AI service, 3000xx
 * for voice summary, 400000 for LLM summary, 5000xx for rewrite and 6000xx for PPT. The object is
 * internal, so these values are visible only inside this module.
 */
package com.oplus.ai.sdk.multimodal.common

/**
 * Values are unique only within a feature block: RETURN_OK and PPT_GENERATE_SUCCESS are both 0.
 * Entries are also not in numeric order. VOICE_SUMMARY_INNER_ERROR (300000) follows 300003,
 * LLM_SUMMARY_INNER_ERROR (400000) comes after the 5000xx block, and
 * PPT_GENERATE_AI_FIREWALL_CHECK_FAILED (600001) sits after 600008. Scan the whole object before
 * choosing a new number.
 */
internal object ErrorCodeConstant {

    /**
     * 成功
     */
    const val RETURN_OK = 0

    /**
     * AIUnit 返回错误码
     */
    const val AIUNIT_ERROR = -2

    /**
     * 初始化错误
     */
    const val INIT_ERROR = -3

    /**
     * 通用服务端错误
     */
    const val SERVER_ERROR = 100000

    /**
     * 参数不合法
     */
    const val INVALID_PARAM = 100001

    /**
     * 鉴权失败
     */
    const val AUTH_FAILED = 100002

    /**
     * 内容涉及风险
     */
    const val RISK_CONTENT = 100003

    /**
     * 语言不支持
     */
    const val LANGUAGE_NOT_SUPPORT = 100004

    /**
     * 字数超长
     */
    const val CONTENT_LENGTH_EXCEEDED = 100005

    /**
     * ak无效
     */
    const val INVALID_AK = 100006

    /**
     * 签名错误或签名不匹配
     */
    const val SIGNATURE_ERROR = 100007

    /**
     * 签名超时
     */
    const val SIGNATURE_EXPIRE = 100008

    /**
     * 解密失败
     */
    const val DECRYPT_ERROR = 100009

    /**
     * 文件下载失败
     */
    const val FILE_DOWNLOAD_FAILED = 100010

    /**
     * 文件解析失败
     */
    const val FILE_PARSE_FAILED = 100011

    /**
     * 文件没有准备好
     */
    const val FILE_NOT_PREPARED = 100012

    /**
     * 输入过短
     */
    const val INPUT_LENGTH_SHORT_ERROR = 100013

    /**
     * 大模型调用超时
     */
    const val LLM_INTERFACE_TIMEOUT = 100014

    /**
     * 获取主题失败
     */
    const val LLM_GET_THEME_FAILED = 100015

    /**
     * 大模型不支持主题生成
     */
    const val LLM_THEME_NOT_SUPPORT = 100016

    /**
     * 输入语言不支持
     */
    const val INPUT_LANGUAGE_NOT_SUPPORT = 100017

    /**
     * 语言检测服务失败
     */
    const val LANGUAGE_DETECT_SERVER_FAILED = 100018

    /**
     * 欧拉通用服务错误
     */
    const val EULER_SERVER_FAILED = 100019

    /**
     * 部分语言不支持提示
     */
    const val LANG_TIP_PART_LANGUAGE_NOT_SUPPORT = 100020

    /**
     * 全部语言不支持提示
     */
    const val LANG_TIP_ALL_LANGUAGE_NOT_SUPPORT = 100021

    /**
     * 系统语言不支持提示
     */
    const val LANG_TIP_SYSTEM_LANGUAGE_NOT_SUPPORT = 100022

    /**
     * 语种不支持提示
     */
    const val LANG_TIP_PROMPT_NOT_SUPPORT = 100023

    /**
     * 获取主题无更新
     */
    const val LLM_GET_THEME_NO_UPDATE = 100030

    /**
     * 输入参数错误
     */
    const val INPUT_ERROR = 300001

    /**
     * LLM客户端错误
     */
    const val LLM_CLIENT_ERROR = 300002

    /**
     * NER客户端错误
     */
    const val NER_CLIENT_ERROR = 300003

    /**
     * 语音总结内部错误
     */
    const val VOICE_SUMMARY_INNER_ERROR = 300000

    /**
     * 内部改写错误
     */
    const val INNER_REWRITE_GENERAL_ERROR = 500000

    /**
     * 内部改写输入错误
     */
    const val INNER_REWRITE_INPUT_ERROR = 500001

    /**
     * 模型错误
     */
    const val INNER_REWRITE_LLM_CLIENT_ERROR = 500002

    /**
     * 表格生成错误
     */
    const val REWRITE_TABLE_GEN_FAILED = 500003

    /**
     * 排版错误
     */
    const val REWRITE_TYPESETTING_FAILED = 500004

    /**
     * 润色失败
     */
    const val REWRITE_POLISH_FAILED = 500005

    /**
     * 内部大模型总结错误
     */
    const val LLM_SUMMARY_INNER_ERROR = 400000

    /**
     * MultimodalKit接口内部错误码：解析Json失败
     */
    const val INTERNAL_ERROR_CODE_PARSE_JSON = 1001

    /**
     * MultimodalKit接口内部错误码：超时
     */
    const val INTERNAL_ERROR_TIMEOUT = 1002

    /**
     * 网络不可达
     */
    const val INTERNAL_ERROR_CODE_NETWORK_UNREACHABLE = 1003

    /**
     * 任务启动异常
     */
    const val INTERNAL_ERROR_CODE_START_ERROR = 1004

    /**
     * PPT生成成功
     */
    const val PPT_GENERATE_SUCCESS = 0

    /*
     * 服务端异常
     */
    const val PPT_GENERATE_SERVER_FAILED = 600000

    /*
     * 语种异常
     */
    const val PPT_GENERATE_LANGUAGE_NOT_SUPPORT = 600002

    /*
     * 文件解析失败
     */
    const val PPT_GENERATE_PARSE_FAILED = 600003

    /*
     * 主题过长
     */
    const val PPT_GENERATE_TOPIC_TOO_LONG = 600004

    /*
     * 文字无效
     */
    const val PPT_GENERATE_NOT_VALID_CONTENT = 600005

    /*
     * pdf解析失败
     */
    const val PPT_GENERATE_PARSE_PDF_FAILED = 600006

    /*
     * 不支持语种
     */
    const val PPT_GENERATE_HAS_NOT_SUPPORT_LANGUAGE = 600007

    /*
     * 获取预览失败
     */
    const val PPT_GENERATE_GET_PREVIEW = 600008

    /*
     * 防火墙检测失败
     */
    const val PPT_GENERATE_AI_FIREWALL_CHECK_FAILED = 600001

    /**
     * The 2000xx block starts at 200001. Unlike the 3000xx, 5000xx and 6000xx blocks, it has no
     * xx0000 general code, and none of its three entries carries a description.
     */
    const val AI_SERVICE_ERROR = 200001
    const val AI_SERVICE_STOP = 200002
    const val AI_SERVICE_TOKEN_EXCEED = 200003

}
