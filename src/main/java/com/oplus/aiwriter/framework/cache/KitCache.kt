package com.oplus.aiwriter.framework.cache

import android.content.Context
import java.security.MessageDigest

/**
 * String cache the kits keep on disk under `cacheDir/<cacheDirName>` (DiskCacheFactory), with the
 * values read or written through this object also held in memory. Keys may be any string: each is
 * stored under its MD5 hex, since the disk LRU accepts only `[a-z0-9_-]{1,120}`.
 */
class KitCache @JvmOverloads constructor(context: Context, cacheDirName: String? = null) {

    private val diskCache: StringCache = DiskCacheFactory.create(context, cacheDirName)

    private val memory = HashMap<String, String>()

    @Synchronized
    fun getString(key: String): String? =
        memory[key] ?: diskCache.get(toDiskKey(key))?.also { memory[key] = it }

    @Synchronized
    fun putString(key: String, value: String) {
        memory[key] = value
        diskCache.put(toDiskKey(key), value)
    }

    fun get(key: String): String? = getString(key)

    fun put(key: String, value: String) = putString(key, value)

    /**
     * Drops the values held in memory and closes the disk cache; the stored values stay on disk
     * for the next KitCache opened on the same directory.
     */
    @Synchronized
    fun clear() {
        memory.clear()
        diskCache.close()
    }

    fun close() {
        diskCache.close()
    }

    /**
     * Any key becomes 32 lowercase hex characters (16 MD5 bytes), within the disk LRU's key rule.
     * An empty key hashes too.
     */
    private fun toDiskKey(key: String): String =
        MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
