/*
 * Pairs each exit reason with a numeric string code and a Chinese description for use in tracking
 * data.
 */
package com.oplus.aiwriter.track.bean

enum class ExitReasonModel(val type: String, val value: String) {
    CLOSE_EXIT("0", "用户主动点击关闭按钮"),
    SYSTEM_EXIT("1", "被系统自动关闭"),
    JUMP_EXIT("2", "页面跳转导致关闭"),
    OTHER_APP_EXIT("3", "其他APP关闭"),
    ERROR_EXIT("4", "异常导致关闭")
}
