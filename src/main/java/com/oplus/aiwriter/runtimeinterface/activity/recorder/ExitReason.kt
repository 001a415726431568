/*
 * Lists the closing causes the recorder stores, each with a fixed Chinese description in msg;
 * EXIT_BY_OTHER doubles as the recorder's default.
 */
package com.oplus.aiwriter.runtimeinterface.activity.recorder

enum class ExitReason(val msg: String) {
    EXIT_BY_USER("用户主动关闭"),
    EXIT_BY_BACK_PRESSED("用户返回键关闭"),
    EXIT_BY_CREATE_NEW_TASK("创建新任务"),
    EXIT_BY_1PARTY("一方应用主动关闭"),
    EXIT_BY_ORIGIN_APP_DIED("原点应用被系统杀掉"),
    EXIT_BY_SYSTEM_KILLER("AI写作被系统杀掉"),
    EXIT_BY_ORIGIN_APP_WHITE_SCREEN("原点应用白屏"),
    EXIT_BY_CLEAR_HISTORY("清除历史"),
    EXIT_BY_OTHER("其他原因关闭"),
}
