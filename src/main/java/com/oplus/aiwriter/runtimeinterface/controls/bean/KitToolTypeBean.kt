/*
 * Holds a kit name and whether an embedded kit view is used, which defaults to false.
 */
package com.oplus.aiwriter.runtimeinterface.controls.bean

import androidx.annotation.Keep

@Keep
data class KitToolTypeBean(
    val kitName: String,
    val useEmbeddedKitView: Boolean = false,
)
