/*
 * Splits a node's child nodes into attached and detached lists, both starting empty.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class Children(
    var attached: MutableList<Child> = mutableListOf(),
    val detached: MutableList<Child> = mutableListOf(),
) {

}
