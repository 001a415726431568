package com.oplus.aiwriter.framework.cache

/**
 * 简单的字符串缓存接口，聚焦于按 key 存取字符串值。
 */
interface StringCache {
    /**
     * 写入或更新指定 key 的字符串值，并持久化到磁盘（具体由实现决定）。
     */
    fun put(key: String, value: String)

    /**
     * 读取指定 key 的值，不存在返回 null。
     */
    fun get(key: String): String?

    /**
     * 关闭底层资源（如 DiskLruCache）。
     */
    fun close()
}
