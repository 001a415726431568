/*
 * Keeps lists of string values per (kit, page, input) triple in an in-memory KeyValueCache,
 * mirrors them to SharedPreferences as JSON, and tracks one selected key plus a position within
 * that key's list. load runs on a single background thread, rebuilds the memory cache from
 * preferences and then sets ready; until then getValues returns nothing. Writes go to memory
 * first, then notify registered observers, then queue a full rewrite of the preference file on the
 * same thread. When enabled is false nothing touches disk, and load only resets the selection.
 */
package com.oplus.aiwriter.framework.cache

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import java.util.concurrent.Executors

object KitDiskCache {
    private const val TAG = "KitDiskCache"

    /**
     * Gates every preference read and write; clear and removeKey still notify observers when it is
     * false.
     */
    private var enabled: Boolean = false

    /**
     * Data class, so equality compares all three strings; its JSON form is the preference entry
     * name, parsed back on load.
     */
    @Keep
    private data class KitInputKey(
        val kitName: String,
        val pageName: String,
        val inputKey: String
    ) : KeyValueCache.CacheKey

    /**
     * The id is what replaceById matches on and what getValues returns alongside the value.
     */
    @Keep
    class StringValue(
        value: String,
        val id: String,
        changeTime: Long
    ) : KeyValueCache.Value<String>(value, changeTime) {
    }

    /**
     * Subclassing TypeToken captures the generic List<StringValue> type so Gson can rebuild the
     * list.
     */
    private class StringValueListType : TypeToken<List<StringValue>>()

    interface Observer2 {
        fun onChange(
            kitName: String, pageName: String, inputKey: String, index: Int
        )

        fun onClear()
    }

    /**
     * One thread runs load and every persist in submission order, so a persist queued after load
     * waits for loading to finish.
     */
    private val executor = Executors.newSingleThreadExecutor { r -> newThread(r) }
    private val observers = ArrayList<Observer2>()
    /**
     * Observers run on the caller's thread before the disk write is even queued.
     */
    private fun onKeyChanged(key: KitInputKey) {
        notifyChange(key)
        persistAsync()
    }

    private fun newThread(r: Runnable): Thread {
        return Thread(r, "kit-disk-cache")
    }

    /**
     * Volatile because it is set on the executor thread and read from callers' threads.
     */
    @Volatile
    private var ready = false

    @JvmStatic
    fun isReady(): Boolean {
        return ready
    }

    private fun loadFromPreferences(callback: () -> Unit) {
        if (!enabled) {
            index = 0
            indexKey = null
            ready = true
            callback()
            return
        }
        // Every entry except the index bookkeeping maps a serialized key to a serialized value list
        preferences?.all
            ?.filterKeys { it != "index" && it != "indexFor" }
            ?.filterValues { it is String }
            ?.mapNotNull {
                // Entries whose name does not parse as a KitInputKey are dropped by mapNotNull.
                JsonUtils.fromJson( it.key, KitInputKey::class.java)?.let { key ->
                    key to (it.value as String
                        ).let { value ->
                        if (value.isBlank()) {
                            // A blank stored value yields a null list, which the forEach below
                            // skips.
                            null
                        } else {
                            // Malformed JSON is logged and recovered as an empty list, so
                            // getOrThrow never throws here.
                            runCatching {
                                Gson().fromJson<List<StringValue>>(value, StringValueListType().type)
                            }.onFailure { e ->
                                KitLog.error("GsonUtils", e.localizedMessage)
                            }.recover {
                                emptyList<StringValue>()
                            }.getOrThrow()
                        }
                    }
                }
            }
            ?.forEach { pair ->
                pair.second?.forEach {
                    // Values are put one at a time, on top of anything already in the memory
                    // cache.
                    memoryCache.put(pair.first, it)
                }
            }
        // A missing index defaults to 0 and a missing indexFor leaves no key selected.
        index = preferences?.getInt("index", 0) ?: 0
        indexKey = preferences?.getString("indexFor", null)
            ?.let { JsonUtils.fromJson( it, KitInputKey::class.java) }
        ready = true
        callback()
    }

    /**
     * Position inside indexKey's value list; getIndex reports 0 for every other key.
     */
    @Volatile
    private var index: Int = 0
    private var indexKey: KitInputKey? = null

    private val memoryCache =
        KeyValueCache(
            Int.MAX_VALUE,
            10
        )

    /**
     * Null when no app context exists; every disk step then becomes a no-op through the safe
     * calls.
     */
    private val preferences: SharedPreferences? =
        AppContextProvider.appContext
            ?.getSharedPreferences(
                "KitDiskCache_SharedPreference",
                0
            )

    private fun notifyClear() {
        for (observer2 in observers) {
            runCatching {
                observer2.onClear()
            }.onFailure { e ->
                KitLog.debug(
                    TAG,
                    "notify clear failed for $observer2, error: ${e.message}"
                )
            }
        }
    }

    /**
     * Each observer receives the current global index, whatever key triggered the change.
     */
    private fun notifyChange(key: KitInputKey) {
        observers.forEach {
            runCatching {
                it.onChange(key.kitName, key.pageName, key.inputKey, index)
            }.onFailure { e ->
                KitLog.debug(
                    TAG,
                    "notifyChange failed for $it, error: ${e.message}"
                )
            }
        }
    }

    private fun persistAsync() {
        if (!enabled) {
            return
        }
        executor.submit {
            persist()
        }
    }

    /**
     * Rewrites the whole file: clears it, writes each snapshot entry, then the selection,
     * committing synchronously on the executor thread.
     */
    private fun persist() {
        val mapToPersist = memoryCache.snapshot()
        if (preferences == null) {
            return
        }
        preferences.edit().let { editor ->
            editor.clear()
            mapToPersist.forEach { (key, value) ->
                editor.putString(JsonUtils.toJson(key), JsonUtils.toJson(value))
            }
            editor.putString("indexFor", JsonUtils.toJson(indexKey))
            editor.putInt("index", index)
            editor.commit()
        }
    }

    fun addObserver(observer2: Observer2) {
        observers.add(observer2)
    }

    /**
     * Memory is emptied at once; observers are told before commit, so they can run while disk
     * still holds old data.
     */
    fun clear() {
        KitLog.warn(TAG, "clear kit disk cache!")
        memoryCache.clearAll()
        if (enabled) {
            preferences?.edit()?.let { editor ->
                editor.clear()
                notifyClear()
                editor.commit()
            }
        } else {
            notifyClear()
        }
    }

    /**
     * Affects only this key but sends onClear, not onChange; index and indexKey are left as they
     * are.
     */
    fun removeKey(kitName: String, pageName: String, inputKey: String) {
        KitLog.warn(TAG, "clear key!")
        KitInputKey(kitName = kitName, pageName = pageName, inputKey = inputKey).let {
            memoryCache.remove(it)
            if (enabled) {
                preferences?.edit()?.let { editor ->
                    editor.remove(JsonUtils.toJson(it))
                    notifyClear()
                    editor.commit()
                }
            } else {
                notifyClear()
            }
        }
    }

    /**
     * Only for the selected key: index 2 becomes 1, and 0 stays 0.
     */
    fun decrementIndex(kitName: String, pageName: String, inputKey: String) {
        if (indexKey == KitInputKey(kitName = kitName, pageName = pageName, inputKey = inputKey)) {
            index = (index - 1).coerceAtLeast(0)
        }
    }

    fun getIndex(kitName: String, pageName: String, inputKey: String): Int {
        return if (indexKey == KitInputKey(
                kitName = kitName,
                pageName = pageName,
                inputKey = inputKey
            )
        ) {
            index
        } else {
            0
        }
    }

    /**
     * Returns (id, value) pairs oldest first by changeTime; entries that are not StringValue are
     * skipped.
     */
    fun getValues(
        kitName: String,
        pageName: String,
        inputKey: String
    ): List<Pair<String, String>> {
        if (!ready) {
            return emptyList()
        }
        return memoryCache.getValidValues(
            KitInputKey(
                kitName = kitName, pageName = pageName, inputKey = inputKey
            )
        )
            .sortedBy { it.changeTime }
            .mapNotNull {
                (it as? StringValue)?.let { value -> value.id to value.value }
            }
    }

    /**
     * Unlike getValues, this does not wait for ready.
     */
    fun count(kitName: String, pageName: String, inputKey: String): Int {
        return memoryCache.getValidValues(
            KitInputKey(
                kitName = kitName, pageName = pageName, inputKey = inputKey
            )
        ).size
    }

    fun incrementIndex(kitName: String, pageName: String, inputKey: String) {
        val key = KitInputKey(
            kitName = kitName, pageName = pageName, inputKey = inputKey
        )
        if (indexKey == key) {
            // The upper bound is the last position: with 3 values the index stops at 2; with none
            // it stays 0.
            val maxIndex = (memoryCache.countValues(key) - 1).coerceAtLeast(0)
            index = (index + 1).coerceAtMost(maxIndex)
        }
    }

    /**
     * The callback runs on the executor thread, not on the caller's.
     */
    fun load(callback: () -> Unit) {
        executor.submit {
            loadFromPreferences(callback)
        }
    }

    /**
     * Both branches point index at the last entry, for example 4 values give 3 and an empty list
     * gives 0.
     */
    fun selectKey(kitName: String, pageName: String, inputKey: String) {
        val key = KitInputKey(
            kitName = kitName, pageName = pageName, inputKey = inputKey
        )
        if (this.indexKey != key) {
            this.indexKey = key
            index = (memoryCache.countValues(key) - 1).coerceAtLeast(0)
        } else {
            index = (memoryCache.countValues(key) - 1).coerceAtLeast(0)
        }
    }

    /**
     * Appends a new value stamped now, selects its key and moves index to the newest entry before
     * notifying and persisting.
     */
    fun putString(kitName: String, pageName: String, inputKey: String, value: String, id: String) {
        val key = KitInputKey(
            kitName = kitName, pageName = pageName, inputKey = inputKey
        )
        val changeTime = System.currentTimeMillis()
        KitLog.debug(TAG, "putString, key: $key, time: $changeTime")
        memoryCache.put(
            key, StringValue(
                value = value, id = id, changeTime = changeTime
            )
        )
        this.indexKey = key
        index = (memoryCache.countValues(key) - 1).coerceAtLeast(0)
        onKeyChanged(
            key = key
        )
    }

    /**
     * Replaces the entry with a matching id; the result is only logged, and observers and
     * persistence run either way.
     */
    fun putIdValueString(
        kitName: String,
        pageName: String,
        inputKey: String,
        value: String,
        id: String
    ) {
        val key = KitInputKey(
            kitName = kitName,
            pageName = pageName,
            inputKey = inputKey
        )
        val changeTime = System.currentTimeMillis()
        val result = memoryCache.replaceById(key, id, StringValue(
            value = value,
            id = id,
            changeTime = changeTime
        ))

        KitLog.debug(TAG, "setIdValueString, key: $key, time: $changeTime, result: $result")
        // indexKey and index are not touched here, so observers see the index of whichever key was
        // last selected.
        onKeyChanged(key = key)
    }
}
