/*
 * Persists the popup config and its last update date through ConfigUtils under the "popupconfig"
 * group, and keeps the parsed config in memory. Reads load the stored JSON lazily on first access.
 * Saves update memory and storage together. The date is written separately as a yyyyMMdd string
 * for PopupConfigLocalRepo to compare against today.
 */
package com.oplus.aiwriter.configmanager.popupconfig

import android.content.Context
import com.oplus.aiwriter.configmanager.bean.PopupConfigBean
import com.oplus.aiwriter.configmanager.utils.ConfigUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TimeUtils

internal object PopupConfigStorage {

    private const val TAG = "PopupConfigStorage"

    private var cachedConfig: PopupConfigBean? = null

    private fun loadCachedConfig(context: Context) {
        // If parsing yields null, the cache stays null and storage is read again on the next call.
        if (cachedConfig == null) {
            val configStr = ConfigUtils.getData(context, "popupconfig", "ai_writer_config")
            cachedConfig = JsonUtils.fromJson(configStr, PopupConfigBean::class.java)
        }
    }

    fun getLastUpdateDate(context: Context) =
        ConfigUtils.getData(context, "popupconfig", "ai_writer_config_update_time")

    fun getConfig(context: Context): PopupConfigBean? {
        loadCachedConfig(context)
        return cachedConfig
    }

    fun saveConfig(context: Context, config: PopupConfigBean?, strConfig: String?) {
        KitLog.debug(TAG, "saveConfig, config:$config, strConfig:$strConfig")
        // A null config is ignored, leaving both the in-memory cache and stored JSON as they were.
        config?.let {
            cachedConfig = it
            val tempStrConfig = strConfig ?: JsonUtils.toJson(it)
            ConfigUtils.putData(context, "popupconfig", "ai_writer_config", tempStrConfig)
        }
    }

    fun saveUpdateDate(context: Context) {
        val currentDate = TimeUtils.formatCurrentDate("yyyyMMdd")
        ConfigUtils.putData(context, "popupconfig", "ai_writer_config_update_time", currentDate)
    }
}
