/*
 * Holds one topic node of the exported tree, nesting further nodes through its Children container,
 * with position optional and titleUnedited defaulting to true.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class Child(
    val id: String,
    val title: String,
    val titleUnedited: Boolean = true,
    val children: Children = Children(),
    val position: Position? = null,
) {
}
