/*
 * Keeps, for each CacheKey, a short history of Value entries. An LruCache holds at most
 * maxKeyCount keys, and each key maps to a BoundedList that keeps the newest maxCacheCount values
 * in insertion order. put creates a key's list on first use and appends to it, replaceById swaps
 * an entry in place, and readers get copies of the lists. getValidValues also drops entries whose
 * changeTime is cacheTime milliseconds or more before the current time.
 */
package com.oplus.aiwriter.framework.cache

import androidx.collection.LruCache
import java.util.LinkedList

class KeyValueCache(
    private val maxKeyCount: Int = 16,
    private val maxCacheCount: Int = 16,
    private val cacheTime: Long = -1, // -1 表示永不过期
) {

    // 只按 value 判等，changeTime 不参与比较
    open class Value<out V>(val value: V, var changeTime: Long) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Value<*>
            return value == other.value
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Value(value=$value, changeTime=$changeTime)"
        }
    }

    /**
     * LruCache counts each entry as size one, so maxKeyCount is a key count. When a put goes over
     * it, the least recently read or written key is evicted with its whole list.
     */
    private val cache = LruCache<CacheKey, BoundedList<Value<*>>>(maxKeyCount)

    interface CacheKey

    fun clearAll() {
        cache.evictAll()
    }

    fun countValues(key: CacheKey): Int {
        val list = cache[key] ?: return 0
        return list.count()
    }

    fun getValidValues(key: CacheKey): List<Value<*>> {
        val currentTime = System.currentTimeMillis()
        return getValues(key).let {
            if (cacheTime >= 0) {
                // With cacheTime 5000, an entry changed at 1000 is kept at 5999 (4999 < 5000) and
                // dropped at 6000. With cacheTime 0, no entry is kept unless its changeTime lies
                // in the future.
                it.filter { cache ->
                    // 缓存时间如果小于需要保留的缓存，代表还不过期
                    currentTime - cache.changeTime < cacheTime
                }
            } else {
                it
            }
        }
    }

    fun getValues(key: CacheKey): List<Value<*>> {
        val list = cache[key] ?: return emptyList()
        // Copies the list so that later put or replaceById calls don't change what the caller
        // holds.
        return list.toList()
    }

    fun put(key: CacheKey, value: Value<*>) {
        var list = cache[key]
        if (list == null) {
            list = BoundedList(maxCacheCount)
            cache.put(key, list)
        }
        list.add(value)
    }

    fun remove(key: CacheKey) {
        cache.remove(key)
    }

    fun replaceById(key: CacheKey, id: String, value: Value<*>): Boolean {
        val list = cache[key] ?: return false
        // Only StringValue entries can match, and only the first one with that id is replaced.
        val index = list.indexOfFirst { (it as? KitDiskCache.StringValue)?.id == id }
        return if (index >= 0) {
            list[index] = value
            true
        } else {
            false
        }
    }

    fun snapshot(): Map<CacheKey, List<Value<*>>> {
        return cache.snapshot().mapValues { it.value.toList() }
    }

    private class BoundedList<E>(private val maxSize: Int) : Iterable<E> {

        private val items = LinkedList<E>()

        operator fun set(index: Int, element: E) {
            if (items.size > index) {
                items[index] = element
            }
        }

        fun add(element: E): Boolean {
            return items.add(element).also {
                // With maxCacheCount 16, the 17th add drops the oldest value.
                while (items.size > maxSize) {
                    items.removeFirst()
                }
            }
        }

        override fun iterator(): Iterator<E> {
            return items.iterator()
        }
    }
}
