/*
 * Groups four FenbeVoThemeItem entries, for map, central, main and sub topic, with two theme id
 * strings that have fixed defaults.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class FenbeVoThemeBean(
    val map: FenbeVoThemeItem,
    val centralTopic: FenbeVoThemeItem,
    val mainTopic: FenbeVoThemeItem,
    val subTopic: FenbeVoThemeItem,
    val skeletonThemeId: String = "db4a5df4db39a8cd1310ea55ea",
    val colorThemeId: String = "Rainbow-#000229-MULTI_LINE_COLORS"
)
