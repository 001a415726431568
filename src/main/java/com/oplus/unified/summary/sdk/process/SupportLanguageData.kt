package com.oplus.unified.summary.sdk.process

/**
 * [SupportLanguagesRequest]解析响应Data部分
 */
data class SupportLanguageData(val supportLanguage: Map<String, String>)
