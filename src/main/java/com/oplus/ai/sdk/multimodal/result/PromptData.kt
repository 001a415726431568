package com.oplus.ai.sdk.multimodal.result

/**
 * 提示词数据
 * @param prompts 返回的提示词结果数组
 */
data class PromptData(
    val prompts: MutableList<String>
)
