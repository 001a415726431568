/*
 * Maps a callback type and JSON payload onto an optional KitInitCallback: success calls onSuccess,
 * and error passes errorCode and errorMsg to onError.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.JsonParser
import com.oplus.ai.sdk.multimodal.callback.KitInitCallback

internal class KitInitResultHandler(
    private val callback: KitInitCallback?
) : Function2<String, String, Unit> {

    override fun invoke(callbackType: String, jsonString: String) {
        // The payload is parsed before the type check, so a payload that is not a JSON object
        // throws even for types this handler ignores.
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject

        if (callbackType == "CALLBACK_ON_SUCCESS") {
            // Kit 初始化成功
            callback?.onSuccess()
        } else if (callbackType == "CALLBACK_ON_ERROR") {
            val errorCode = jsonObject.get("errorCode").asInt
            val errorMsg = jsonObject.get("errorMsg")?.asString
            callback?.onError(errorCode, errorMsg)
        }
    }
}
