/*
 * Gives Gson the full LlmStreamContent type for reading streamed chunks.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent

class LlmStreamContentType : TypeToken<LlmStreamContent>()
