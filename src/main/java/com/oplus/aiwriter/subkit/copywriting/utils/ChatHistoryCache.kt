/*
 * Keeps an in-memory history of CacheBean entries per key and returns formatted texts for chosen
 * request ids. The LruCache holds a single entry, so storing a history under a new key evicts the
 * previous key's history. appendHistory adds to a key's list and creates the list on first use.
 * getHistoryTexts filters that list by requestId, in insertion order.
 */
package com.oplus.aiwriter.subkit.copywriting.utils

import androidx.collection.LruCache
import com.oplus.aiwriter.subkit.copywriting.bean.CacheBean
import com.oplus.aiwriter.utils.JsonUtils
import java.util.concurrent.CopyOnWriteArrayList

object ChatHistoryCache {
    private val historyCache = LruCache<String, CopyOnWriteArrayList<CacheBean>>(1)

    @JvmStatic
    fun getHistoryTexts(
        key: String,
        ids: List<String>,
        maxSize: Int,
    ): List<String>? {
        if (historyCache[key].isNullOrEmpty() || ids.isEmpty()) {
            return null
        }

        val texts = ArrayList<String>()
        historyCache[key]?.forEach { bean ->
            if (ids.contains(bean.requestId)) {
                texts.add(bean.title + "\n\n" + bean.resultText)
            }
        }

        // Keep only the most recent maxSize entries
        val size = texts.size
        // For example, 7 matches with maxSize 5 return subList(2, 7), which is the last five. A
        // maxSize of 0 gives an empty list.
        return if (size > maxSize) {
            texts.subList(size - maxSize, size)
        } else {
            texts
        }
    }

    @JvmStatic
    fun clearHistory(key: String) {
        historyCache.remove(key)
    }

    @JvmStatic
    fun appendHistory(
        key: String,
        value: String,
        cacheBean: CacheBean?,
    ) {
        var bufferList = historyCache[key]

        if (bufferList == null) {
            bufferList = CopyOnWriteArrayList()
            historyCache.put(key, bufferList)
        }
        // A given cacheBean is used as is, and value is parsed only when cacheBean is null. A null
        // parse is dropped in addToHistory.
        addToHistory(bufferList, cacheBean ?: JsonUtils.fromJson(value, CacheBean::class.java))
    }

    // Appends the entry and drops the oldest one once more than 50 are held
    @JvmStatic
    private fun addToHistory(
        bufferList: CopyOnWriteArrayList<CacheBean>,
        data: CacheBean?,
    ) {
        if (data == null) return
        bufferList.add(data)
        if (bufferList.size > 50) {
            bufferList.removeAt(0)
        }
    }
}
