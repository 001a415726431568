/*
 * Mind map display states, each with an Int code. MindMapManager.repositionMindMap takes one of
 * them.
 */
package com.oplus.graphic.mindmap.data

import androidx.annotation.Keep

@Keep
enum class MindMapState(val value: Int) {
    STATE_EXPANDED(0),
    STATE_HALF_EXPANDED(1),
}
