/*
 * Holds a text selection's edge coordinates, its width, its height and the selected text; @Keep
 * protects the class from removal or renaming during code shrinking.
 */
package com.oplus.aiwriter.runtimeinterface.customtextselector

import androidx.annotation.Keep

@Keep
data class SelectionBean(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val width: Float,
    val height: Float,
    val text: String
)
