/*
 * Pairs a provider string with a Content style set, both defaulted when omitted.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class Extension(
    val provider: String = "org.fenbevo.ui.skeleton.structure.style",
    val content: Content = Content(),
) {

}
