/*
 * Holds export metadata in which only activeSheetId must be supplied; the creator and both version
 * strings fall back to defaults.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class MetaDataBean(
    val dataStructureVersion: String = "1",
    val creator: Creator = Creator(),
    val activeSheetId: String,
    val layoutEngineVersion: String = "1"
)
