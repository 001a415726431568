/*
 * One animation of a named uniform; @Keep spares it from code shrinking.
 */
package com.oplus.vfxsdk.common

import androidx.annotation.Keep

@Keep
data class Anim(
    val uniformName: String,
    val type: String,
    val bezier: Array<Float>,
    val value: Any,
    val duration: Long
)
