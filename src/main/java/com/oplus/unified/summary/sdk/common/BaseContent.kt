package com.oplus.unified.summary.sdk.common

/**
 * 内容基础类型
 * @property id: 非必传，上下文唯一标识
 * @property content: 必传，各业务使用时为必传字段（除文件外，原始数据支持HTML格式（需Base64编码））
 * @property contentType: 非必传，内容类型，默认是markdown
 * @property contentDetailType: 非必传，内容子类型
 * @property speakerType: 【optional】说话人类型, AppMainMethods.SPEAKER_TYPE1, AppMainMethods.SPEAKER_TYPE2
 * @property language: 非必传，内容语言
 * */
data class BaseContent (
    val id: Int? = 0,
    val content : String,
    val contentType: String? = Constants.ContentType.MARKDOWN,
    val contentDetailType: String? = null,
    val speakerType: String? = null,
    val language: String? = null,
)
