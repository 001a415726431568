/*
 * Gives Gson a Map<String, Any> type for a chunk's extend object.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken

class MultiToWritingExtendType : TypeToken<Map<String, Any>>()
