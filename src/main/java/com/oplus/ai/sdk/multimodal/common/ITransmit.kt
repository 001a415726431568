/*
 * Pairs the outgoing handling of a typed request and callback for a named method, which yields a
 * String or null, with routing a returned FramePackage back to a callback.
 */
package com.oplus.ai.sdk.multimodal.common

import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.callback.AppContextHolder

internal interface ITransmit {

    fun <T, C> handleInput(
        request: T?,
        callback: C?,
        method: String,
        messenger: AppContextHolder
    ): String?

    fun <C> handleResult(framePackage: FramePackage?, callback: C?, originMethods: String)

}
