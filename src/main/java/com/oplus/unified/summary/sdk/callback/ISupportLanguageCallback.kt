package com.oplus.unified.summary.sdk.callback

import com.oplus.unified.summary.sdk.process.SupportLanguageData

/**
 * Success delivers the supported language data; failures arrive through onError.
 */
interface ISupportLanguageCallback : Callback {
    /**
     * @param sessionId requestId
     * @param data 结果数据
     * @param extras 透传
     */
    fun onSuccess(sessionId: String, data: SupportLanguageData, extras: Map<String, Any?>?)
}
