/*
 * Holds a popup message's id and version, with a mutable country and type.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class PopupConfigBean(
    val messageId: String,
    val version: String,
    var country: String,
    var type: Int,
)
