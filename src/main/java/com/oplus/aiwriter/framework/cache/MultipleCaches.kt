/*
 * Gives one cache slot a list of id/value strings and a movable current position, all stored in
 * KitDiskCache. The slot is identified by cacheName, pageName and the storage form of key. init
 * must run first: it waits for KitDiskCache to load if needed, selects this slot, then posts the
 * callback to the main scope. Reads go through getCurrentItem, which turns a bad index into the
 * last entry. Next and previous move the stored index, then read. Writes pass the text and id to
 * KitDiskCache and post the callback.
 */
package com.oplus.aiwriter.framework.cache

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.utils.CacheKeyUtils
import kotlinx.coroutines.launch

class MultipleCaches(
    private val context: Context,
    private val cacheName: String,
    val key: String,
    private val pageName: String = "null",
) {

    /**
     * Converted once; every KitDiskCache call uses this form, never the raw key.
     */
    private val multiKey = CacheKeyUtils.toStorageKey(key)

    data class IdStringValue(val id: String, val value: String)

    fun getValues(): List<String> = getIdValues().map { it.value }

    fun getIdValues(): List<IdStringValue> =
        KitDiskCache.getValues(cacheName, pageName, multiKey).map {
            IdStringValue(it.first, it.second)
        }

    fun count(): Int {
        return KitDiskCache.count(cacheName, pageName, multiKey)
    }

    fun getCurrentValue(): String? {
        return getCurrentItem()?.value
    }

    fun getCurrentItem(): IdStringValue? {
        val items = KitDiskCache.getValues(cacheName, pageName, multiKey)
        val index = getIndex()
        // Example: index -1 or 5 with 3 items gives 2, the last item; with no items realIndex is
        // -1 and getOrNull returns null.
        val realIndex = if (index < 0 || index >= items.size) {
            items.size - 1
        } else index
        return items.getOrNull(index = realIndex)?.let {
            IdStringValue(it.first, it.second)
        }
    }

    /**
     * 获取index
     */
    fun getIndex(): Int = KitDiskCache.getIndex(cacheName, pageName, multiKey)

    fun clearCache() {
        KitDiskCache.removeKey(cacheName, pageName, multiKey)
    }

    fun init(callback: (() -> Unit)?) {
        KitDiskCache.addObserver(
            object : KitDiskCache.Observer2 {
                override fun onClear() {

                }

                override fun onChange(kitName: String, pageName: String, inputKey: String, index: Int) {
                }
            }
        )

        // selectKey runs only after load finishes, so the selection applies to loaded data; both
        // branches post the callback to the main scope.
        if (!KitDiskCache.isReady()) {
            KitDiskCache.load {
                KitDiskCache.selectKey(cacheName, pageName, multiKey)
                AppContextProvider.mainScope.launch { callback?.invoke() }
            }
        } else {
            KitDiskCache.selectKey(cacheName, pageName, multiKey)
            AppContextProvider.mainScope.launch { callback?.invoke() }
        }
    }

    fun getNextValue(): String? = getNextItem()?.value

    fun getNextItem(): IdStringValue? {
        // "Next" lowers the stored index before reading; if it leaves the valid range,
        // getCurrentItem returns the last item.
        KitDiskCache.decrementIndex(cacheName, pageName, multiKey)
        return getCurrentItem()
    }

    fun getPreviousValue(): String? = getPreviousItem()?.value

    fun getPreviousItem(): IdStringValue? {
        // "Previous" raises the stored index, the reverse of getNextItem.
        KitDiskCache.incrementIndex(cacheName, pageName, multiKey)
        return getCurrentItem()
    }

    fun putString(
        cacheText: String,
        id: String = "NO_ID",
        saveToDisk: Boolean = true,
        callback: (() -> Unit)? = null,
    ) {
        KitDiskCache.putString(cacheName, pageName, multiKey, cacheText, id)
        AppContextProvider.mainScope.launch { callback?.invoke() }
    }

    /**
     * Same as the overload above but always stores the id "NO_ID".
     */
    fun putString(
        cacheText: String,
        saveToDisk: Boolean = true,
        callback: (() -> Unit)? = null,
    ) {
        KitDiskCache.putString(cacheName, pageName, multiKey, cacheText, "NO_ID")
        AppContextProvider.mainScope.launch { callback?.invoke() }
    }

    /**
     * 保存或者替换指定ID的IdStringValue
     */
    fun setIdValueString(
        cacheText: String,
        id: String = "NO_ID",
        saveToDisk: Boolean = true,
        callback: (() -> Unit)? = null,
    ) {
        // Unlike putString, this goes through putIdValueString.
        KitDiskCache.putIdValueString(cacheName, pageName, multiKey, cacheText, id)
        AppContextProvider.mainScope.launch { callback?.invoke() }
    }

}
