/*
 * Groups a string key with integer title, image and subtitle values, and prints all four fields by
 * name in toString.
 */
package com.oplus.aiwriter.common.base.bean

data class AppPlatformItem(
    val key: String,
    val title : Int,
    val image : Int,
    val subTitle : Int,
) {
    override fun toString(): String {
        return "AppPlatformItem(key='$key', title='$title', image=$image, subTitle='$subTitle')"
    }
}
