/*
 * Creates StringCache instances in one place; callers get a disk LRU-backed DiskCacheImpl for the
 * given context and optional directory name.
 */
package com.oplus.aiwriter.framework.cache

import android.content.Context
import com.oplus.aiwriter.framework.cache.disklru.DiskCacheImpl
import kotlin.jvm.JvmStatic

/**
 * 统一管理 StringCache 的实例化
 */
object DiskCacheFactory {
    @JvmStatic
    fun create(context: Context, cacheDirName: String?): StringCache {
        // 使用磁盘 LRU 实现
        return DiskCacheImpl(context, cacheDirName)
    }
}
