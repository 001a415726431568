/*
 * Process-wide store of generated topics, recommendations, prompt lists and adjustments. Each is
 * kept in its own size-bounded map keyed by string. Find methods return null on a miss, and put
 * methods overwrite an existing key. clearCache empties all four maps together.
 */
package com.oplus.aiwriter.subkit.topic.generate

import com.oplus.aiwriter.utils.KitLog

object TopicGenerateManager {
    /**
     * Positional defaults: isCustomized "1", writeType "200", both lengths "0"; both texts stay
     * empty.
     */
    var topicBean = TopicBean("1", "200", "0", "0")


    private var cacheVersion = 0

    private val topicCache =
        BoundedFifoMap<String, ArrayList<String>>()
    private val recommendationCache =
        BoundedFifoMap<String, ArrayList<String>>()
    private val promptListCache =
        BoundedFifoMap<String, List<String>>()
    private val adjustments = BoundedFifoMap<String, String>()

    fun getAdjustments(): Map<String, String> = adjustments

    fun clearCache() {
        KitLog.debug("TopicGenerateManager", "clear cache")
        cacheVersion = 0
        recommendationCache.clear()
        topicCache.clear()
        adjustments.clear()
        promptListCache.clear()
    }

    fun findTopics(key: String): ArrayList<String>? {
        return topicCache[key]
    }

    fun findRecommendations(
        key: String
    ): ArrayList<String>? {
        return recommendationCache[key]
    }

    fun findPromptList(
        key: String
    ): List<String>? {
        return promptListCache[key]
    }


    fun putAdjustment(key: String, adjust: String) {
        adjustments.put(key, adjust)
    }

    fun putTopics(key: String, list: ArrayList<String>) {
        topicCache.put(key, list)
    }

    fun putRecommendations(key: String, list: ArrayList<String>) {
        recommendationCache.put(key, list)
    }

    fun putPromptList(key: String, promptList: List<String>) {
        promptListCache.put(key, promptList)
    }

    /**
     * Keeps insertion order because accessOrder is false, so reads never refresh an entry. When a
     * put pushes size past maxSize, the oldest-inserted entry is dropped; with the default of 11,
     * the 12th distinct key evicts the first.
     */
    class BoundedFifoMap<K, V>(private val maxSize: Int = 11) :
        LinkedHashMap<K, V>(maxSize, 0.75f, false) {

        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
            return size > maxSize
        }
    }
}
