/*
 * Gives Gson a Map<String, Any> type for reading the whole payload.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken

class MultiToWritingResultType : TypeToken<Map<String, Any>>()
