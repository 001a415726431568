/*
 * Supplies bundled default configuration from three JSON asset files. Each file is parsed into a
 * ConfigInfoBean on first use and kept in its own field of this object. Each getter loads only its
 * own file, filters that file's array by kit name, and pairs the result with the file's version.
 * When nothing was parsed, a getter returns 0 and an empty list.
 */
package com.oplus.aiwriter.configmanager.config

import android.content.Context

import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.configmanager.bean.KitBaseInfo
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog

object ConfigInfoAssetsStorage {
    private const val TAG = "ConfigInfoAssetsStorage"
    private const val ASSET_APP_SWITCH_INFO_FILE_NAME = "default_config_app_switch_info.json"
    private const val ASSET_BASE_INFO_FILE_NAME = "default_config_base_info.json"
    private const val ASSET_RULE_INFO_FILE_NAME = "default_config_rule_info.json"

    /**
     * Stays null until a parse gives a non-null bean. While it is null, each call reads and parses
     * the asset again.
     */
    private var baseInfoCache: ConfigInfoBean? = null
    private var ruleInfoCache: ConfigInfoBean? = null
    private var appSwitchInfoCache: ConfigInfoBean? = null

    fun getAppSwitchInfoFromAssets(context: Context, kitName: String): Pair<Int, List<KitAppSwitchInfo>> {
        if (appSwitchInfoCache == null) {
            val assetsJson = FileUtils.readJsonFromAssets(context, ASSET_APP_SWITCH_INFO_FILE_NAME)
            appSwitchInfoCache = JsonUtils.fromJson(assetsJson, ConfigInfoBean::class.java)
        }

        // Matching is exact string equality on kitName. An entry for any other kit is dropped.
        val list = appSwitchInfoCache?.kitAppSwitchInfoArray?.filter { it.kitName == kitName } ?: emptyList()
        KitLog.debug(TAG, "getAppSwitchInfoFromAssets,kitName:${kitName},Assets size: ${list.size}")
        // The version belongs to the whole file, not to the returned entries. It falls back to 0
        // when the cache is still null or has no version.
        return Pair(appSwitchInfoCache?.version ?: 0, list)
    }

    fun getBaseInfoFromAssets(context: Context, kitNames: List<String>): Pair<Int, List<KitBaseInfo>> {
        if (baseInfoCache == null) {
            val assetsJson = FileUtils.readJsonFromAssets(context, ASSET_BASE_INFO_FILE_NAME)
            baseInfoCache = JsonUtils.fromJson(assetsJson, ConfigInfoBean::class.java)
        }

        // Unlike the other two getters, this one takes several names and keeps any entry whose
        // kitName is among them. An empty kitNames list gives an empty result.
        val list = baseInfoCache?.kitBaseInfoArray?.filter { it.kitName in kitNames } ?: emptyList()
        KitLog.debug(TAG, "getBaseInfoFromAssets,kitNames:${kitNames},Assets size: ${list.size}")
        return Pair(baseInfoCache?.version ?: 0, list)
    }

    fun getRuleInfoFromAssets(context: Context, kitName: String): Pair<Int, List<KitRuleInfo>> {
        if (ruleInfoCache == null) {
            val assetsJson = FileUtils.readJsonFromAssets(context, ASSET_RULE_INFO_FILE_NAME)
            ruleInfoCache = JsonUtils.fromJson(assetsJson, ConfigInfoBean::class.java)
        }

        // If the parsed bean has no rule array, the result is an empty list, but the file's
        // version is still returned.
        val list = ruleInfoCache?.kitRuleInfoArray?.filter { it.kitName == kitName } ?: emptyList()
        KitLog.debug(TAG, "getRuleInfoFromAssets,kitName:${kitName},Assets size: ${list.size}")
        return Pair(ruleInfoCache?.version ?: 0, list)
    }
}
