/*
 * Lifecycle hooks for streamed PPT outline text: start, content, then finish, error or stop, plus
 * onToast, which pairs a code with content.
 */
package com.oplus.ai.sdk.multimodal.callback

interface GetPPTOutlineCallback {
    //返回开始状态
    fun onStart(requestId: String)

    fun onDataAvailable(requestId: String, content: GetPPTOutlineMessageData)

    //返回结束状态，参数reason
    fun onFinished(requestId: String, reason: String)

    fun onError(requestId: String, errorCode: Int, errStr: String)

    fun onStop(requestId: String)

    fun onToast(code: Int, content: GetPPTOutlineMessageData)
}
