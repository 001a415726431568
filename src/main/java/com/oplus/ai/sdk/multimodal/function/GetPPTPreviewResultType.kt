package com.oplus.ai.sdk.multimodal.function

import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.result.GeneratePPTPreviewResult

/**
 * 描述: PPT 预览
 */
internal class GetPPTPreviewResultType : TypeToken<GeneratePPTPreviewResult>()
