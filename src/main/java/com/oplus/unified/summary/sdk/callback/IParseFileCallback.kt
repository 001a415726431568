package com.oplus.unified.summary.sdk.callback

/**
 * Upload progress comes through onCloudState and onUploading before onSuccess or onError.
 */
interface IParseFileCallback : Callback {
    /**
     * 上传到云端情况
     * @param sessionId requestId
     * @param state 上传状态
     */
    fun onCloudState(sessionId: String, state: Int, extras: Map<String, Any?>?)

    fun onUploading(sessionId: String, extras: Map<String, Any?>?)

    /**
     * @param sessionId requestId
     * @param taskID 文件ID
     * @param jsonResult 解析json
     * @param extras 透传
     */
    fun onSuccess(sessionId: String,
                  taskID: String?,
                  jsonResult: String?,
                  extras: Map<String, Any?>?)
}
