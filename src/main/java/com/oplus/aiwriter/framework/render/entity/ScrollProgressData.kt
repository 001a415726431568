package com.oplus.aiwriter.framework.render.entity

/**
 * WebView 滚动进度 解析
 */
data class ScrollProgressData(val progress: Int)
