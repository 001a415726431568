/*
 * Groups string lists by area. All three fields may be null, and toolsArea is a list of lists.
 */
package com.oplus.aiwriter.runtime.bean

import androidx.annotation.Keep

@Keep
data class AllKitsBean(
    val creativeArea: List<String>?,
    val toolsArea:List<List<String>>?,
    val officeArea: List<String>?,
)
