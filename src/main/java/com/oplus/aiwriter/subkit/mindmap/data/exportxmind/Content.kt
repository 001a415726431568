/*
 * Names the style applied to central, main and sub topics, each defaulting to the same string.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class Content(
    val centralTopic: String = "org.fenbevo.ui.logic.right",
    val mainTopic: String = "org.fenbevo.ui.logic.right",
    val subTopic: String = "org.fenbevo.ui.logic.right",
) {

}
