package com.oplus.aiwriter.entrance.setting.bean

/**
 * One page of the settings guide pager: its picture and the text below it.
 */
data class GuidePageInfo(val icon: Icon, val describe: String)

/**
 * A guide picture: a raw Lottie animation when [isAnimationIcon], else a drawable.
 */
data class Icon(val iconRes: Int, val isAnimationIcon: Boolean) {
    /**
     * Same as isAnimationIcon; true means iconRes is a raw Lottie resource.
     */
    fun isAnimationRes(): Boolean = isAnimationIcon
}
