/*
 * Keyframes for one key on one node.
 */
package com.oplus.vfxsdk.common

import androidx.annotation.Keep
import animparams.ValueUpdater

@Keep
data class AnimLine(
    val nodeId: String,
    val key: String,
    val name: String,
    val type: String,
    val lastTime: Float,
    val animKeys: Array<AnimKey>
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var update: ValueUpdater? = null
}
