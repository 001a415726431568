/*
 * Generic success hook that accepts any BaseHttpResult subtype; failures use the inherited
 * onError.
 */
package com.oplus.ai.sdk.multimodal.callback

interface IHttpRequestCallback : Callback {
    /**
     * 子线程callback，应用内需判断当前线程是否为ui线程
     */
    fun onSuccess(requestId: String, ret: BaseHttpResult)
}
