/*
 * Groups the inputs of one round: only currentRound is required, while history, adjust prompts,
 * document and instruction stay null until a caller sets them.
 */
package com.oplus.ai.sdk.multimodal.request

class RequestContent(
    //当前轮次
    var currentRound: Int
) {
    //历史问题
    var historyContents: List<String>? = null

    //扩写/续写提示
    var adjustPrompts: List<String>? = null

    //文档
    var referenceContent: ReferenceContentObj? = null

    //输入的指令
    var customPrompt: String? = null
}
