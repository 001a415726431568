/*
 * Loads the bundled default insert blacklist from a JSON asset and keeps the parsed list of
 * DataConfig entries in memory for later lookups.
 */
package com.oplus.aiwriter.configmanager.config.insertblacklist

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.KitLog

object DefaultBlacklistRepo {
    /**
     * Stays null until a read produces a list, so a missing or blank asset is read again on every
     * later call.
     */
    private var cachedBlacklist: List<DataConfig>? = null

    fun getDefaultBlacklist(context: Context): List<DataConfig> {
        if (cachedBlacklist == null) {
            val json = FileUtils.readJsonFromAssets(context, "ai_writer_default_insert_blacklist.json")
            val blacklist = if (json.isNullOrBlank()) {
                null
            } else {
                // A parse failure is logged and stored as an empty list, which the null check
                // above then treats as cached, so broken JSON is parsed only once.
                runCatching {
                    Gson().fromJson<List<DataConfig>?>(json, DefaultBlacklistType().type)
                }.onFailure { KitLog.error("GsonUtils", it.localizedMessage) }
                    .getOrElse { emptyList() }
            }
            cachedBlacklist = blacklist
        }
        return cachedBlacklist.orEmpty()
    }

    private class DefaultBlacklistType : TypeToken<List<DataConfig>>()
}
