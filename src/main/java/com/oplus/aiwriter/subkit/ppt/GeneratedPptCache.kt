/*
 * Persists the most recent generation's cache key and input text in preferences as a single JSON
 * string.
 */
package com.oplus.aiwriter.subkit.ppt

import android.content.Context
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.PreferenceUtils

object GeneratedPptCache {
    private const val PREF_MODULE = "generated_ppt_cache"
    private const val KEY_CACHE_KEY = "generate_cache_key"

    @JvmStatic
    fun save(context: Context, generatedCacheData: GeneratedCacheData) {
        // Always writes the same key in the same module, so each save replaces the previous entry.
        PreferenceUtils.putString(context, PREF_MODULE, KEY_CACHE_KEY, JsonUtils.toJson(generatedCacheData))
    }
    data class GeneratedCacheData(val cacheKey:String, val inputText:String) {
        override fun toString(): String = "GeneratedCache(cacheKey=$cacheKey, inputText=$inputText)"
    }
}
