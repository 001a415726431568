/*
 * Same hooks as the chat-assistant callback, but for writing tasks. The difference is that
 * onFinished hands over the full text as one nullable String instead of a list.
 */
package com.oplus.ai.sdk.multimodal.callback

import com.oplus.ai.sdk.multimodal.model.LlmStreamContent

interface IHttpSseWritingCallback : Callback {
    /**
     * 子线程callback，应用内需判断当前线程是否为ui线程
     */
    fun onDataAvailable(requestId: String, contents: LlmStreamContent, extend: Map<String, Any>?)

    //返回开始状态
    fun onStart(requestId: String, extend: Map<String, Any>?)

    //返回结束状态
    fun onFinished(
        requestId: String,
        finishReason: Int,
        fullText: String?,
        title: String?,
        extend: Map<String, Any>?
    )

    fun onStop(requestId: String, extend: Map<String, Any>?)
}
