package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.result.GetSupportLanListResult

/**
 * A named TypeToken subclass that can be reused to give Gson the result type.
 */
class SupportLanListResultType : TypeToken<GetSupportLanListResult>()
