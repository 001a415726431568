/*
 * Declares the two lifecycle calls every client must provide: initKit, which takes a KitInitParam
 * together with a KitInitCallback, and release.
 */
package com.oplus.ai.sdk.multimodal.common

import com.oplus.ai.sdk.multimodal.callback.KitInitCallback
import com.oplus.ai.sdk.multimodal.model.KitInitParam

interface ClientInterface {

    fun release()

    fun initKit(initParam: KitInitParam, initCallback: KitInitCallback)
}
