package com.oplus.aiwriter.framework.render.entity

/**
 * 缓存结果内容数据
 */
data class CacheContentData(
        val cacheIndex: Int,
        val cacheCount: Int,
        val cacheContent: String? = null
)
