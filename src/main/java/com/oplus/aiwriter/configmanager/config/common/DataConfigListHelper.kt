/*
 * Decides whether a package and activity appear in a list of DataConfig entries. When the supplied
 * switch pair is enabled and non-empty, the lists parsed from each KitAppSwitchInfo configItem are
 * checked; otherwise the bundled asset list is used. The asset JSON is parsed on first use and
 * kept in memory. The answer for the last package/activity key is stored and returned on a repeat
 * query without looking at the pair again.
 */
package com.oplus.aiwriter.configmanager.config.common

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.KitLog

internal class DataConfigListHelper(private val assetName: String) {
    /**
     * Stays null until a non-blank asset is read; a parse failure stores an empty list, so the
     * asset is not read again, while blank asset content leaves it null and is reread on the next
     * call.
     */
    private var configList: List<DataConfig>? = null
    private var cacheKey: String? = null
    private var cachedResult: Boolean = false

    private suspend fun loadDataConfigList(context: Context): List<DataConfig> {
        // A blank asset name yields an empty list and caches nothing.
        if (assetName.isBlank()) return emptyList()
        if (configList == null) {
            val json = FileUtils.readJsonFromAssets(context, assetName)
            configList = json.takeIf { !it.isNullOrBlank() }?.let { config ->
                config
                    .runCatching { Gson().fromJson<List<DataConfig>>(config, object : TypeToken<List<DataConfig>>() {}.type) }
                    .onFailure {
                        KitLog.error("GsonUtils", it.localizedMessage)
                    }.getOrElse { emptyList() }
            }
        }
        return configList ?: emptyList()
    }

    private suspend fun isInLocalDataConfigList(context: Context, pkgName: String, activityName: String): Boolean {
        val localConfig = loadDataConfigList(context)
        localConfig.forEach { config ->
            val activityList = config.activityList
            // A blank activityList matches on package alone; otherwise activityList is searched as
            // text, so "Main,Edit" matches activity "Main".
            val match =
                if (activityList.isNullOrBlank()) config.packageList == pkgName else config.packageList == pkgName && activityList.contains(
                    activityName
                )
            if (match) return true
        }
        return false
    }

    /**
     * Applies the same rule to an already parsed list; a null list never matches.
     */
    private fun matches(pkgName: String, activityName: String, configList: List<DataConfig>?): Boolean {
        configList?.forEach { config ->
            val activityList = config.activityList
            val match =
                if (activityList.isNullOrBlank()) config.packageList == pkgName else config.packageList == pkgName && activityList.contains(
                    activityName
                )
            if (match) return true
        }
        return false
    }

    suspend fun isInConfigDataList(
        context: Context,
        pkgName: String, activityName: String,
        pair: Pair<Boolean, List<KitAppSwitchInfo>>
    ): Boolean {
        // 判断和上次是否一致，避免多次无意义的判断
        val newKey = "$pkgName/$activityName"
        if (newKey == cacheKey) {
            KitLog.debug(TAG, "isInConfigDataList,cache result:$cachedResult")
            return cachedResult
        }
        // In this branch the asset list is never consulted; a configItem that is blank or fails to
        // parse contributes no match.
        val result = if (pair.first && pair.second.isNotEmpty()) {
            pair.second.any { info ->
                val configList: List<DataConfig>? = info.configItem.takeIf { !it.isNullOrBlank() }?.let { c ->
                    c.runCatching {
                        Gson().fromJson<List<DataConfig>>(c, object : TypeToken<List<DataConfig>>() {}.type)
                    }
                        .onFailure {
                        KitLog.error("GsonUtils", it.localizedMessage)
                    }.getOrElse { emptyList() }
                }
                matches(pkgName, activityName, configList)
            }
        } else {
            isInLocalDataConfigList(context, pkgName, activityName)
        }
        // The result and key are stored together only after a full computation.
        cachedResult = result
        cacheKey = newKey
        KitLog.debug(TAG, "isInConfigDataList,result:$result")
        return result
    }

    companion object {
        private const val TAG = "DataConfigListHelper"
    }
}
