/*
 * Pairs a theme entry's id string with its Properties.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class FenbeVoThemeItem(
    val id: String,
    val properties: Properties
)
