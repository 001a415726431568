/*
 * Decides whether insertion is blacklisted for a package and activity. Blacklist entries delivered
 * as switch info take priority, and the default asset list is the fallback. The answer for the
 * most recent package and activity pair is kept in three atomic fields, so repeating the same
 * query skips both the supplier call and the matching.
 */
package com.oplus.aiwriter.configmanager.config.insertblacklist

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.utils.KitLog
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object InsertBlacklistRepo {
    /**
     * Together with cachedActivityName and cachedResult this holds one memoized answer; the three
     * fields are written one after another rather than as a single atomic update.
     */
    private var cachedPackageName = AtomicReference("")
    private var cachedActivityName = AtomicReference("")
    private var cachedResult = AtomicBoolean(false)

    @JvmStatic
    private fun matchesBlacklist(pkgName: String, activityName: String, blacklist: List<DataConfig>?): Boolean {
        // An entry with a blank activityList matches the whole package. Otherwise activityList is
        // a string and contains is a substring test, so package "a.b" with activityList
        // "MainActivity,EditActivity" matches activity "EditActivity". A null list gives false.
        return blacklist?.any {
            val activityList = it.activityList
            if (activityList.isNullOrBlank()) {
                it.packageList == pkgName
            } else {
                (it.packageList == pkgName) && activityList.contains(activityName)
            }
        } == true
    }

    @JvmStatic
    private fun isInDefaultBlacklist(context: Context, pkgName: String, activityName: String): Boolean {
        val blacklist = DefaultBlacklistRepo.getDefaultBlacklist(context)
        return matchesBlacklist(pkgName, activityName, blacklist)
    }

    @JvmStatic
    private fun matchesSwitchInfoBlacklist(pkgName: String, activityName: String, list: List<KitAppSwitchInfo>): Boolean {
        return list.any {
            val configItem = it.configItem
            // Each switch item's configItem holds its own JSON blacklist. A blank item becomes
            // null and a parse failure becomes an empty list, and neither matches anything.
            val itemBlacklist = if (configItem.isNullOrBlank()) null else {
                runCatching {
                    Gson().fromJson<List<DataConfig>?>(configItem, object : TypeToken<List<DataConfig>>() {}.type)
                }.onFailure { KitLog.error("GsonUtils", it.localizedMessage) }
                    .getOrElse { emptyList() }
            }
            matchesBlacklist(pkgName, activityName, itemBlacklist)
        }
    }

    /**
     * Checks if the given package+activity is in the insert blacklist.
     * Priority: switch info (if available) > default JSON cache.
     */
    @JvmStatic
    suspend fun isInsertBlacklist(
        context: Context,
        pkgName: String,
        activityName: String,
        call: suspend () -> Pair<Boolean, List<KitAppSwitchInfo>>
    ): Boolean {
        if ((cachedPackageName.get() == pkgName) && (cachedActivityName.get() == activityName)) {
            KitLog.debug("InsertBlacklistRepo", "isInsertBlacklist,cache result:${cachedResult}")
            return cachedResult.get()
        }
        // The supplier runs only on a cache miss. Switch info is used only when its flag is true
        // and its list is non-empty; otherwise the default list decides.
        val switchInfo = call()
        val result = if (switchInfo.first && switchInfo.second.isNotEmpty()) {
            matchesSwitchInfoBlacklist(pkgName, activityName, switchInfo.second)
        } else {
            isInDefaultBlacklist(context, pkgName, activityName)
        }
        cachedPackageName.set(pkgName)
        cachedActivityName.set(activityName)
        cachedResult.set(result)
        KitLog.debug("InsertBlacklistRepo", "isInsertBlacklist,result:${result}")
        return result
    }
}
