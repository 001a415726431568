/*
 * Pairs a fixed kit name with a use count that can change in place.
 */
package com.oplus.aiwriter.common.base.bean

import androidx.annotation.Keep

@Keep
data class OfficeKitsUseTimesBean(
    val kitName:String,
    var useTimes:Int
)
