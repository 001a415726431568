/*
 * Gives Gson the full GeneratePPTTemplateResult type for the ret.data payload.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateResult

class PPTTemplateResultType : TypeToken<GeneratePPTTemplateResult>()
