/*
 * Lifecycle hooks for streamed PPT generation: start, progress data, then finish, error or stop,
 * each tagged with the request id.
 */
package com.oplus.ai.sdk.multimodal.callback

interface GeneratePPTCallback {
    /**
     * 生成PPT子线程callback，应用内需判断当前线程是否为ui线程
     */
    fun onDataAvailable(requestId: String, content: GeneratePPTMessageData)

    //返回开始状态
    fun onStart(requestId: String)

    //返回结束状态，参数reason
    fun onFinished(requestId: String, reason: String)

    fun onError(requestId: String, errorCode: Int, errStr: String)

    fun onStop(requestId: String)
}
