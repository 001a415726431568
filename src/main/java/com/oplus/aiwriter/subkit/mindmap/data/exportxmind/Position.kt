package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

/**
 * Kept for serialization; the free position of a topic on the sheet, written as "x" and "y".
 */
@Keep
data class Position(
    val x: Int = 0,
    val y: Int = 0,
)
