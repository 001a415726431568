/*
 * Describes one exported sheet, where callers must supply the id, title and theme, the root topic
 * is optional, and every other field falls back to a fixed string or a one-item Extension list.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class ContentJsonBean(
    val id: String,
    val contentClass: String = "sheet",
    val rootTopic: RootTopic? = null,
    val title: String,
    val topicOverLapping: String = "overlap",
    val extensions: List<Extension> = listOf(Extension()),
    val topicPositioning: String = "fixed",
    val coreVersion: String = "xx.xx.x",
    val theme: FenbeVoThemeBean,
) {

}
