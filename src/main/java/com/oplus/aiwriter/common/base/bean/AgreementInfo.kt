/*
 * Immutable pairing of a count with a message string, kept from code shrinking by @Keep.
 */
package com.oplus.aiwriter.common.base.bean

import androidx.annotation.Keep

@Keep
data class AgreementInfo(
    val count:Int,
    val msg: String
)
