/*
 * Stores strings on disk through DiskLruCache, one value per key, in a directory under the app
 * cache dir (ai_writer_sub_cache by default) limited to 20 MiB. The cache opens lazily on the
 * first put, get or close. Every failure is caught and logged, so put silently drops the write and
 * get returns null.
 */
package com.oplus.aiwriter.framework.cache.disklru

import android.content.Context
import com.jakewharton.disklrucache.DiskLruCache
import com.oplus.aiwriter.framework.cache.StringCache
import com.oplus.aiwriter.utils.KitLog
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class DiskCacheImpl(context :Context, cacheDirName: String?): StringCache {
    /**
     * Opens with app version 1 and one value per entry; reopening the directory with a different
     * version makes DiskLruCache discard the existing entries.
     */
    private val lazyCache = lazy {
        DiskLruCache.open(File(context.cacheDir, cacheDirName ?: "ai_writer_sub_cache"),
            1,
            1,
            20L * 1024 * 1024
        )
    }

    private val diskCache: DiskLruCache
        get() = lazyCache.value

    override fun put(key: String, value: String) {
        try {
            // edit returns null while another editor for the same key is open; the next call then
            // throws, and the write is only logged.
            val editor = diskCache.edit(key)
            val outputStream = editor.newOutputStream(0)
            val bufferedWriter = BufferedWriter(OutputStreamWriter(outputStream))
            bufferedWriter.write(value)
            bufferedWriter.flush()
            bufferedWriter.close()
            editor.commit()
            diskCache.flush()
        } catch (e: Exception) {
            KitLog.error(TAG, "cache manager put string error:$e")
        }
    }

    override fun get(key: String): String? {
        try {
            val snapshot = diskCache.get(key)
            if (snapshot != null) {
                val reader = BufferedReader(InputStreamReader(snapshot.getInputStream(0)))
                val value = reader.readText()
                reader.close()
                diskCache.flush()
                return value
            }
        } catch (e: Exception) {
            KitLog.error(TAG, "cache manager get string error:$e")
        }
        return null
    }

    override fun close() {
        runCatching {
            // If the cache was never used, reading diskCache here opens it first and then closes
            // it.
            diskCache.close()
        }.exceptionOrNull()?.let {  e ->
            KitLog.error(TAG, "cache close error:$e")
        }
    }

    companion object {
        private val charset = Charsets.ISO_8859_1
        private const val TAG = "DiskCacheManager"
    }
}
