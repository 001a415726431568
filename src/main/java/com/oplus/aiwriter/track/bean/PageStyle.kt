/*
 * Maps each screen layout to the Chinese label that tracking reports for it.
 */
package com.oplus.aiwriter.track.bean

enum class PageStyle(val status: String) {
    DIRECT_SCREEN("直屏状态"), SPLIT_SCREEN("大折分屏"), FLOATING_WINDOW("浮窗状态")
}
