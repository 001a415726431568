/*
 * Checks whether a package name is in a blacklist read from a bundled JSON asset, keeping the
 * parsed list in a shared field. The public check blocks the caller while the match runs under a
 * time limit, and a timeout counts as not blacklisted.
 */
package com.oplus.aiwriter.configmanager.blacklist

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.configmanager.bean.KitBlackRuleEntity
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import AppFeatureHub

object BlackRuleDataSource {

    /**
     * Null means not yet loaded; it stays null if the asset is missing or blank, so the read is
     * tried again on the next call.
     */
    private var cachedBlacklist: List<KitBlackRuleEntity>? = null

    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    @JvmStatic
    fun checkAppInBlacklist(context: Context, pkgName: String): Boolean {
        return runBlocking {
            // If matching takes longer than 3000 ms this yields null, so the check returns false.
            withTimeoutOrNull(3000) {
                val result = matchBlacklist(context, pkgName)
                KitLog.info("BlackRuleDataSource", "checkAppInBlacklist, pkgName:$pkgName, isInBlacklist:$result")
                result
            } ?: false
        }
    }

    @JvmStatic
    private fun matchBlacklist(context: Context, pkgName: String): Boolean {
        if (cachedBlacklist == null) {
            FileUtils.readJsonFromAssets(context, "default_blacklist.json")?.takeIf { it.isNotBlank() }?.let { jsonStr ->
                // A list that fails to parse is cached as empty
                cachedBlacklist = runCatching {
                    val itemType = object : TypeToken<List<KitBlackRuleEntity>>() {}.type
                    Gson().fromJson<List<KitBlackRuleEntity>>(jsonStr, itemType)
                }.onFailure { KitLog.error("GsonUtils", it.localizedMessage) }
                    .getOrElse { emptyList() }
            }
        }
        // Exact string match; a null cache gives false.
        return cachedBlacklist?.any { it.pkgName == pkgName } == true
    }
}
