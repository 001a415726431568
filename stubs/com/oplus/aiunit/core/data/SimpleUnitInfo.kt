// Stand-in for the AI client core's short description of one AI unit as a detect reports it
// (com.oplus.aiunit.core.data.SimpleUnitInfo): its runtime state and whether it can run here.
package com.oplus.aiunit.core.data

data class SimpleUnitInfo(
    val state: Int,
    val isAvailable: Boolean,
    val isUnsupportedBySelf: Boolean,
)
