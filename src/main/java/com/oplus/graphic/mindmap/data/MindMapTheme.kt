package com.oplus.graphic.mindmap.data

import androidx.annotation.Keep

/**
 * mind 主题
 */
@Keep
enum class MindMapTheme(val value: Int) {
    /**
     * 浅色模式
     */
    LIGHT(0),

    /**
     * 原彩版本
     */
    PAPER(1),

    /**
     * 深色模式
     */
    DARK(2),
}
