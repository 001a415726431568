package com.oplus.aiwriter.configmanager.config

import android.content.Context
import android.os.Build
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.configmanager.bean.KitBaseInfo
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SystemPropertyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Kit configuration behind KitConfigInfoManager. Records that ConfigHttpHelper fetched and
 * ConfigInfoStorage keeps win over the bundled defaults of ConfigInfoAssetsStorage when their
 * version is newer; initConfig asks the server for fresh records.
 */
object ConfigInfoRepo {
    private const val TAG = "ConfigInfoRepo"

    @JvmStatic
    fun initConfig(context: Context) {
        // This only issues the requests; the getters below read storage and assets, not these
        // calls.
        ConfigHttpHelper.requestConfigBaseInfo(context, null)
        ConfigHttpHelper.requestConfigRuleInfo(context, null)
        ConfigHttpHelper.requestConfigAppSwitchInfo(context, null)
    }

    /**
     * First is true when the stored (cloud) switches are used, false for the bundled ones.
     */
    suspend fun getAppSwitches(context: Context, kitName: String): Pair<Boolean, List<KitAppSwitchInfo>> =
        withContext(Dispatchers.IO) {
            // Stored records are matched on this SDK level and this app's version code.
            val stored = ConfigInfoStorage.findKitAppSwitchInfos(context, listOf(kitName), osCode(), appCode(context))
            val assets = ConfigInfoAssetsStorage.getAppSwitchInfoFromAssets(context, kitName)
            // Stored records win only when strictly newer; an equal version keeps the bundled
            // assets.
            if (stored.first > assets.first) true to stored.second else false to assets.second
        }

    suspend fun getRules(context: Context, kitName: String): List<KitRuleInfo> = withContext(Dispatchers.IO) {
        val stored = ConfigInfoStorage.findKitRuleInfos(context, listOf(kitName), osCode(), appCode(context))
        val assets = ConfigInfoAssetsStorage.getRuleInfoFromAssets(context, kitName)
        KitLog.debug(TAG, "getRules, kitName:$kitName, stored:${stored.first}, assets:${assets.first}")
        if (stored.first > assets.first) stored.second else assets.second
    }

    /**
     * A kit is enabled when a base info matches this OS and app version and none of its lists
     * excludes this device (model, brand, platform, region).
     */
    suspend fun getEnabledKitNames(context: Context): List<String> = withContext(Dispatchers.IO) {
        val kitNames = KitConfig.combinedKitNames
        val stored = ConfigInfoStorage.findKitBaseInfos(context, kitNames, osCode(), appCode(context))
        val assets = ConfigInfoAssetsStorage.getBaseInfoFromAssets(context, kitNames)
        val infos = if (stored.first > assets.first) stored.second else assets.second
        // A kit with several matching infos is listed once.
        infos.filter { isDeviceAllowed(it) }.map { it.kitName }.distinct()
    }

    suspend fun isKitEnabled(context: Context, kitName: String): Boolean =
        kitName in getEnabledKitNames(context)

    private fun isDeviceAllowed(info: KitBaseInfo): Boolean {
        val region = SystemPropertyUtils.getString("ro.oplus.pipeline.region", "")
        val whitelist = parseList(info.modelWhitelist)
        // An empty whitelist admits every model, a non-empty one only the models listed; a
        // blacklist match always excludes.
        return (whitelist.isEmpty() || Build.MODEL in whitelist) &&
            Build.MODEL !in parseList(info.modelBlacklist) &&
            Build.BRAND !in parseList(info.brandBlacklist) &&
            Build.HARDWARE !in parseList(info.platformBlacklist) &&
            region !in parseList(info.regionBlacklist)
    }

    private fun parseList(json: String?): List<String> =
        JsonUtils.fromJson(json, Array<String>::class.java)?.toList() ?: emptyList()

    private fun osCode(): Int = Build.VERSION.SDK_INT

    private fun appCode(context: Context): Long = runCatching {
        // Falls back to version code 0 when the package lookup fails.
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
    }.getOrDefault(0L)
}
