package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.result.GeneratePPTRecommendedResult

/**
 * 描述: PPT 推荐
 */
internal class GetPPTRecommendedResultType : TypeToken<GeneratePPTRecommendedResult>()
