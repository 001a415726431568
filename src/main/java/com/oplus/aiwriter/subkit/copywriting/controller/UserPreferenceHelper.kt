/*
 * Keeps a TuneBean preference per key, built from kitName, isOnePartyPackage and a platform
 * string, in a memory map that sits in front of a KitCache store. getUserPreference checks the map
 * first; on a miss it loads from the store and remembers the result, even a null one.
 * updateUserPreference writes to the map and, when persisting is enabled, to the store. Only a
 * load opens the store, and close releases it. In sell mode the store is never touched, so
 * preferences last only as long as this object.
 */
package com.oplus.aiwriter.subkit.copywriting.controller

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.cache.KitCache
import com.oplus.aiwriter.subkit.copywriting.AiCopyWritingCacheKeyUtil
import com.oplus.aiwriter.subkit.copywriting.bean.TuneBean
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog

class UserPreferenceHelper(
    private val kitName: String,
    private val isOnePartyPackage: Boolean,
    isFromSellMode: Boolean,
) {
    private var kitCache: KitCache? = null
    private var persistEnabled = !isFromSellMode

    @Volatile
    private var memoryCache = HashMap<String, TuneBean?>()

    fun getUserPreference(actionType: String?): TuneBean? {
        val key = AiCopyWritingCacheKeyUtil.buildKitCacheKey(kitName, isOnePartyPackage, actionType)

        // containsKey is used rather than a null check, so a remembered null answer also skips the
        // store.
        if (memoryCache.containsKey(key)) {
            return memoryCache[key]
        }

        val cached = loadUserPreference(key, actionType)
        memoryCache[key] = cached
        KitLog.debug(TAG, "loadUserPreferenceFromCache:$key - $cached")
        return cached
    }

    fun updateUserPreference(tuneBean: TuneBean?) {
        // The key comes from the bean's appPlatform, so a later getUserPreference finds the bean
        // only when its actionType equals that platform.
        val key = AiCopyWritingCacheKeyUtil.buildKitCacheKey(kitName, isOnePartyPackage, tuneBean?.appPlatform)

        val existing = memoryCache[key]
        if (existing == tuneBean) {
            return
        }

        memoryCache[key] = tuneBean
        if (persistEnabled) {
            // kitCache stays null until a load has opened it, so before that only the map is
            // updated.
            kitCache?.putString(key, JsonUtils.toJson(tuneBean))
            KitLog.debug(TAG, "updateUserPreference:$key - $tuneBean")
        }
    }

    fun close() {
        kitCache?.close()
        kitCache = null
        KitLog.debug(TAG, "close")
    }

    private fun loadUserPreference(
        key: String,
        actionType: String?,
    ): TuneBean? {
        if (!persistEnabled) return null
        if (kitCache == null) {
            kitCache =
                KitCache(
                    AppContextProvider.appContext,
                    "copy_writing_user_preference",
                )
        }
        val value = kitCache?.getString(key) ?: return null
        val bean = JsonUtils.fromJson(value, TuneBean::class.java)
        KitLog.debug(TAG, "loadUserPreference:$bean，pre actionType=$actionType")
        // Outside the first-party package a preference saved for another platform is discarded
        if (!isOnePartyPackage && bean != null && bean.appPlatform != actionType) {
            kitCache?.putString(key, "")
            KitLog.debug(TAG, "clear last user preference")
            return null
        }
        return bean
    }

    companion object {
        private const val TAG = "UserPreferenceHelper"
    }
}
