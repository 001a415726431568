package com.oplus.unified.summary.sdk.callback

/**
 * Streaming callback: onDataAvailable carries partial results, onFinished the final set.
 */
interface ISummaryCallback : Callback {

    /**
     * Unlike the other methods, sessionId here may be null.
     */
    fun onStart(sessionId: String?, extras: Map<String, Any?>?)

    fun onUploading(sessionId: String, extras: Map<String, Any?>?)

    /**
     * 上传到云端情况
     * @param sessionId requestId
     * @param state 上传状态
     */
    fun onCloudState(sessionId: String, state: Int, fileId: String?, extras: Map<String, Any?>?)

    /**
     * @param sessionId summary request id
     * @param jsonResult 中间态回调数据
     */
    fun onDataAvailable(sessionId: String,
                        jsonResult: String,
                        extras: Map<String, Any?>?)

    /**
     * @param sessionId summary request id
     * @param jsonResult 最终结果集
     */
    fun onFinished(sessionId: String,
                  jsonResult: String,
                  extras: Map<String, Any?>?)

    /**
     * @param sessionId summary request id
     */
    fun onStop(sessionId: String, extras: Map<String, Any?>?)
}
