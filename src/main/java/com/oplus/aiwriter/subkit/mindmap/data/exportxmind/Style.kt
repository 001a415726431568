/*
 * Holds a private id and Properties, which default to Properties().
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class Style(
    private val id: String,
    private val properties: Properties = Properties(),
)
