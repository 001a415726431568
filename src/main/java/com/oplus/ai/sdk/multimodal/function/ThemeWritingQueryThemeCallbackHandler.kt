/*
 * Maps a tagged JSON reply for a theme query onto IHttpRequestCallback. On success, "ret" is
 * decoded into ThemeWritingQueryThemeResult. On error, the code and message are passed along.
 * Unrecognised tags are ignored.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.result.ThemeWritingQueryThemeResult

internal class ThemeWritingQueryThemeCallbackHandler(private val callback: IHttpRequestCallback?) :
    Function2<String, String, Unit> {
    override fun invoke(callbackType: String, jsonString: String) {
        // A payload that is not a JSON object throws here before either branch runs.
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        if (callbackType == "CALLBACK_ON_SUCCESS") {
            val requestId = jsonObject["requestId"]?.asString ?: ""
            val retObject = jsonObject["ret"]?.asJsonObject
            val type = object : TypeToken<ThemeWritingQueryThemeResult>() {}.type
            val result = Gson().fromJson<ThemeWritingQueryThemeResult>(retObject, type)
            // onSuccess is reached only when "ret" is present. Otherwise fromJson yields null and
            // the !! throws.
            callback?.onSuccess(requestId, result!!)
        } else if (callbackType == "CALLBACK_ON_ERROR") {
            val requestId = jsonObject["requestId"]?.asString ?: ""
            // There is no fallback here, so an error payload without a numeric errorCode throws
            // instead of calling onError.
            val errorCode = jsonObject["errorCode"].asInt
            val errorMsg = jsonObject["errorMsg"]?.asString
            callback?.onError(requestId, errorCode, errorMsg)
        }
    }
}
