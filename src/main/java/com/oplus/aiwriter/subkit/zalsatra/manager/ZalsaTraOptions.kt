package com.oplus.aiwriter.subkit.zalsatra.manager

/**
 * 改写选项常量定义
 */
object ZalsaTraOptions {
    /**
     * 写作风格候选值。
     */
    val writeStyles: List<String> = listOf(
        "standard",
        "detailed",
        "concise",
        "formal",
        "colloquial",
        "humorous"
    )

    /**
     * 程度候选值（含 none）。
     */
    val degreeLevels: List<String> = listOf(
        "none",
        "less",
        "moderate",
        "more"
    )

    /**
     * 程度候选值（不含 none）。
     */
    val intensityLevels: List<String> = listOf(
        "less",
        "moderate",
        "more"
    )
}
