/*
 * Declares a channel contract: handleInput forwards a typed request with its callback, method name
 * and AppContextHolder and may return a string, and handleResult delivers a FramePackage for
 * originMethods.
 */
package com.oplus.unified.summary.sdk.common

import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.callback.AppContextHolder
import com.oplus.unified.summary.sdk.callback.Callback

interface ITransmit {
    /**
     * 接收输入参数，会透传给aiunit
     */
    fun <T> handleInput(request: T?, callback: Callback?, method: String,
                        messenger: AppContextHolder): String?

    /**
     * 各通道的结果回调
     */
    fun handleResult(framePackage: FramePackage?, callback: Callback?, originMethods: String)
}
