/*
 * Topic generation settings, all kept as strings that default to empty.
 */
package com.oplus.aiwriter.subkit.topic.generate

data class TopicBean(
    val isCustomized: String = "",
    val writeType: String = "",
    val frontCustomInputLength: String = "",
    val rearCustomInputLength: String = "",
    val frontCustomInputText: String = "",
    val rearCustomInputText: String = "",
)
