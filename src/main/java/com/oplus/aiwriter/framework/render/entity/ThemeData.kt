package com.oplus.aiwriter.framework.render.entity

/**
 * WebView 自定义主题数据
 * @param isNightModel 是否夜间模式
 * @param themeColor 主题色
 * @param fontScale 字体缩放比例
 * @param phoneBrand 手机厂商
 */
data class ThemeData(val isNightModel: Boolean, val themeColor: String, val fontScale: Float, val phoneBrand: Int)
