/*
 * Gives Gson the full GetSupportLanListResult type for deserialization.
 */
package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.result.GetSupportLanListResult

class SupportLanListResultType : TypeToken<GetSupportLanListResult>()
