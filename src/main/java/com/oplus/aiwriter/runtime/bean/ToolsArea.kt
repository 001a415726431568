/*
 * Holds tool string lists for the note, document and normal scenes, and picks one by scene key.
 */
package com.oplus.aiwriter.runtime.bean

import androidx.annotation.Keep

@Keep
data class ToolsArea(
    val note: List<String>,
    val document: List<String>,
    val normal: List<String>,
) {
    companion object {
        const val KEY_TOOLS_SCENE_NOTE = "note"
        const val KEY_TOOLS_SCENE_DOCUMENT = "document"
        const val KEY_TOOLS_SCENE_NORMAL = "normal"
    }

    /**
     * Matching is exact and case-sensitive, so any other key falls back to normal; for example,
     * "Note" returns normal.
     */
    fun getDataForScene(scene: String): List<String> {
        return when (scene) {
            KEY_TOOLS_SCENE_NOTE -> note
            KEY_TOOLS_SCENE_DOCUMENT -> document
            else -> normal
        }
    }
}
