/*
 * Holds a page of PPT template items with its offset and total counters.
 */
package com.oplus.ai.sdk.multimodal.result

data class GeneratePPTTemplateResult(
    var items: MutableList<GeneratePPTTemplateItem>,  //模版列表
    var offset: Int,    //下一次获取的偏移量
    var total: Int //能够获取的模版数量
)
