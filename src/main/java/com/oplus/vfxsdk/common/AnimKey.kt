/*
 * Keyframe: a time, type and bezier curve with a reassignable value.
 */
package com.oplus.vfxsdk.common

import androidx.annotation.Keep

@Keep
data class AnimKey(
    val time: Float,
    var value: Float,
    val type: String,
    val bezier: Array<Float>
)
