/*
 * Tab entry with a string key and two Int names, which default to an empty string and zero.
 */
package com.oplus.aiwriter.common.base.bean

data class TabItem (
    val key :String ="",
    val simpleName : Int=0,
    val complexName : Int = 0
)
