/*
 * Feeds a request into the inherited input slot. Each of the three setters stores the caller's
 * method name as a custom parameter under the same fixed key. It then serializes the given object
 * to JSON with a new Gson instance, logs the method name and passes the JSON to setJsonSource. The
 * setters differ only in the request type they accept and the text they log.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.oplus.ai.sdk.multimodal.common.BaseInputSlot
import com.oplus.ai.sdk.multimodal.model.CommonObject
import com.oplus.ai.sdk.multimodal.model.KitInitParam
import com.oplus.ai.sdk.multimodal.request.BaseRequest
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import com.oplus.aiunit.core.base.KitSortable

class MultimodalInputSlot(context: KitSortable) : BaseInputSlot(context) {
    companion object {
        const val TAG = "MultimodalInputSlot"
    }

    fun setInputCommonObject(request: CommonObject?, method: String) {
        this.setCustomParam("custom::KEY_MULTIMODAL_METHOD", method)
        // A null request still serializes, because Gson writes the literal null for it.
        val requestContent = Gson().toJson(request)
        AILogHelper.i(TAG, "method = $method, setInputCommonObject")
        this.setJsonSource(requestContent)
    }

    fun setInputKitInitParam(request: KitInitParam?, method: String) {
        this.setCustomParam("custom::KEY_MULTIMODAL_METHOD", method)
        val requestContent = Gson().toJson(request)
        AILogHelper.i(TAG, "method = $method, setInputKitInitParam")
        this.setJsonSource(requestContent)
    }

    fun setInputRequestData(request: BaseRequest?, method: String) {
        this.setCustomParam("custom::KEY_MULTIMODAL_METHOD", method)
        val requestContent = Gson().toJson(request)
        AILogHelper.i(TAG, "method = $method, setInputRequestData")
        this.setJsonSource(requestContent)
    }
}
