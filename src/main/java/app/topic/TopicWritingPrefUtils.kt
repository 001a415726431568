/*
 * Caches one ThemeData as JSON in a KitCache store, together with its save time and the default
 * locale, and reports on load whether it is still usable. saveThemes writes all three keys.
 * loadCachedThemes returns the parsed data even when stale, paired with a validity flag, and
 * returns null only when no content is stored.
 */
package app.topic

import android.os.LocaleList
import com.oplus.ai.sdk.multimodal.result.ThemeData
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.cache.KitCache
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import kotlin.math.abs

object TopicWritingPrefUtils{

    private val cache = KitCache(AppContextProvider.appContext, "topic_writing")

    private const val KEY_CACHE_TOPIC_TYPE = "topic_writing_type_cache"
    private const val KEY_CACHE_TOPIC_TYPE_TIME = "request_type_cache_time_key"
    private const val KEY_CACHE_TOPIC_TYPE_LANGUAGE = "request_type_cache_language_key"
    private const val CACHE_PERIOD = 24L * 60 * 60 * 1000 // 1 day

    private const val LOG_TAG = "TopicWritingPrefUtils"

    private fun readCache(key: String) = cache.getString(key)

    private fun currentLanguage(): String {
        val languageCountry = LocaleList.getDefault()[0].toString()
        KitLog.debug(LOG_TAG, "cache theme type languageCountry=$languageCountry")
        return languageCountry
    }

    @JvmStatic
    fun loadCachedThemes(): Pair<Boolean, ThemeData?>? {
        // A missing timestamp becomes 0, which makes the age far exceed one day. Because of abs, a
        // stored time up to one day in the future also counts as valid.
        val ts = readCache(KEY_CACHE_TOPIC_TYPE_TIME)?.toLong() ?: 0L
        val now = System.currentTimeMillis()
        var cacheTimeValid = abs(now - ts) <= CACHE_PERIOD
        if (!cacheTimeValid) KitLog.warn(LOG_TAG, "cache is time out")
        val currentLanguage = currentLanguage()
        // A missing or different stored language also makes the cache invalid, for example data
        // saved under en_US and read under zh_CN.
        if (readCache(KEY_CACHE_TOPIC_TYPE_LANGUAGE) != currentLanguage) {
            cacheTimeValid = false
            KitLog.warn(LOG_TAG, "cache language has changed!")
        }

        val cacheContent = readCache(KEY_CACHE_TOPIC_TYPE) ?: ""
        return if (cacheContent.isNotEmpty()) {
            KitLog.debug(LOG_TAG, "return cache, ${TextFormatUtils.maskMiddle(cacheContent)}")
            cacheTimeValid to JsonUtils.fromJson(cacheContent, ThemeData::class.java)
        } else {
            KitLog.warn(LOG_TAG, "cache is empty!")
            null
        }
    }

    @JvmStatic
    fun saveThemes(themeData: ThemeData) {
        // These are three separate writes, and loading reads each key on its own.
        cache.putString(KEY_CACHE_TOPIC_TYPE, JsonUtils.toJson(themeData))
        cache.putString(KEY_CACHE_TOPIC_TYPE_TIME, System.currentTimeMillis().toString())
        cache.putString(KEY_CACHE_TOPIC_TYPE_LANGUAGE, currentLanguage())
    }
}
