/*
 * Holds the writing text and its context; neither field can be null.
 */
package com.oplus.ai.sdk.multimodal.result

data class Result(
    var writing: String,  //返回结果
    var writingContext: String
)
