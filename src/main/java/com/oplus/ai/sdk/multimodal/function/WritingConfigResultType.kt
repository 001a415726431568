/*
 * Gives Gson the full GetWriteConfigResult type for the ret object.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.result.GetWriteConfigResult

class WritingConfigResultType : TypeToken<GetWriteConfigResult>()
