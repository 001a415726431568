/*
 * Describes a topic node with id, title, Children and optional Style.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

/**
 * Only children is var, so it can be replaced after construction.
 */
@Keep
data class RootTopic(
    val id: String,
    val topicClass: String = "topic",
    val title: String,
    val titleUnedited: Boolean = true,
    val structureClass: String = "org.fenbevo.ui.logic.right",
    var children: Children = Children(),
    val style: Style? = null,
)
