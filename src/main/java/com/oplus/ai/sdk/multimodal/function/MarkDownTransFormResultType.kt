/*
 * Gives Gson the full MarkDownTransFormResult type for the success payload.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.result.MarkDownTransFormResult

class MarkDownTransFormResultType : TypeToken<MarkDownTransFormResult>()
