/*
 * Passes the code and a nullable message to BaseHttpResult, and keeps the style JSON.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class GetChatStyleConfigResult(
    code: Int, message: String?,
    val data: String?, //风格配置文件的 JSON 字符串
) : BaseHttpResult(
    code,
    message
)
