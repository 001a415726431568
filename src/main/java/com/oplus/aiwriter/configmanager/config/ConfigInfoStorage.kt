/*
 * Keeps downloaded configuration in a key-value store provided by ConfigUtils, under one
 * namespace. It stores three ConfigInfoBean lists as JSON, plus, for each list, the kit-name
 * string it was saved for. Each list is loaded lazily into an in-memory field; the put methods
 * update that field and then write through to storage. Lookups filter entries by kit name and by
 * inclusive OS and app code ranges. Version getters return a version only when the caller's
 * kit-name string equals the stored one, so callers should save a list and its kit names together.
 */
package com.oplus.aiwriter.configmanager.config

import android.content.Context

import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.configmanager.bean.KitBaseInfo
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.configmanager.utils.ConfigUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog

object ConfigInfoStorage {
    private const val TAG = "ConfigInfoStorage"
    /**
     * Every key below is read and written under this single namespace.
     */
    private const val CONFIG_KEY_INFO_LIST = "configinfo"
    private const val APP_SWITCH_INFO_LIST = "ai_writer_app_switch_info_list"
    private const val BASE_INFO_LIST = "ai_writer_base_info_list"
    private const val RULE_INFO_LIST = "ai_writer_rule_info_list"
    /**
     * These keys hold the raw kit-name string a list was saved for; the version getters compare
     * against it verbatim.
     */
    private const val APP_SWITCH_INFO_KIT_NAME = "ai_writer_app_switch_info_kit_names"
    private const val BASE_INFO_KIT_NAME = "ai_writer_base_info_kit_names"
    private const val RULE_INFO_KIT_NAME = "ai_writer_rule_info_kit_names"

    /**
     * Once non-null, these are never reread from storage, so the put methods must replace them
     * along with the stored JSON.
     */
    private var baseInfo: ConfigInfoBean? = null
    private var ruleInfo: ConfigInfoBean? = null
    private var appSwitchInfo: ConfigInfoBean? = null

    private fun readConfigString(context: Context, key: String): String? {
        return ConfigUtils.getData(context, CONFIG_KEY_INFO_LIST, key)
    }

    /**
     * Reads only while the field is null, so a null parse result is retried on the next call. The
     * same pattern holds for the two loaders below.
     */
    private fun ensureAppSwitchInfoLoaded(context: Context) {
        if (appSwitchInfo == null) {
            val infoString = readConfigString(context, APP_SWITCH_INFO_LIST)
            appSwitchInfo = JsonUtils.fromJson(infoString, ConfigInfoBean::class.java)
        }
    }

    private fun ensureBaseInfoLoaded(context: Context) {
        if (baseInfo == null) {
            val infoString = readConfigString(context, BASE_INFO_LIST)
            baseInfo = JsonUtils.fromJson(infoString, ConfigInfoBean::class.java)
        }
    }

    private fun ensureRuleInfoLoaded(context: Context) {
        if (ruleInfo == null) {
            val infoString = readConfigString(context, RULE_INFO_LIST)
            ruleInfo = JsonUtils.fromJson(infoString, ConfigInfoBean::class.java)
        }
    }

    // A missing bound leaves that side of the range open.
    private fun isCodeInRange(minCode: Int?, maxCode: Int?, curCode: Long): Boolean {
        // Both bounds are inclusive. With min 10, max null and cur 12 the result is true. With min
        // 10, max 20 and cur 25 it is false. With both bounds null, every code passes.
        return when {
            minCode == null && maxCode != null -> maxCode >= curCode
            minCode != null && maxCode == null -> minCode <= curCode
            minCode != null && maxCode != null -> minCode <= curCode && curCode <= maxCode
            else -> true
        }
    }

    /**
     * Performs the same lookup as readConfigString and is used only for the kit-name keys.
     */
    private fun readStoredString(context: Context, key: String): String? {
        return readConfigString(context, key)
    }

    private fun writeConfigString(context: Context, key: String, data: String) {
        ConfigUtils.putData(context, CONFIG_KEY_INFO_LIST, key, data)
    }

    /**
     * An entry is kept only if its kit name is listed and both codes fall in its ranges. osCode is
     * widened to Long so one range check serves both codes.
     */
    fun findKitAppSwitchInfos(context: Context,kitNames: List<String>, osCode: Int, appCode: Long): Pair<Int, List<KitAppSwitchInfo>> {
        ensureAppSwitchInfoLoaded(context)
        val list = appSwitchInfo?.kitAppSwitchInfoArray?.filter {
            (it.kitName in kitNames)
                    && isCodeInRange(it.minOsCode, it.maxOsCode, osCode.toLong())
                    && isCodeInRange(it.minKitAppCode, it.maxKitAppCode, appCode)
        } ?: emptyList()
        // This is the list's overall version, not a per-entry value; it is 0 when nothing is
        // loaded.
        val version = appSwitchInfo?.version?:0
        KitLog.debug(
            TAG,
            "findKitAppSwitchInfoByKitName, kitNames:$kitNames,SP: version:$version,list size:${list.size}"
        )
        return Pair(version, list)
    }

    /**
     * Filters the same way as the app-switch lookup, but over the base-info array.
     */
    fun findKitBaseInfos(context: Context, kitNames: List<String>, osCode: Int, appCode: Long): Pair<Int, List<KitBaseInfo>> {
        ensureBaseInfoLoaded(context)
        val list = baseInfo?.kitBaseInfoArray?.filter {
            (it.kitName in kitNames)
                    && isCodeInRange(it.minOsCode, it.maxOsCode, osCode.toLong())
                    && isCodeInRange(it.minKitAppCode, it.maxKitAppCode, appCode)
        } ?: emptyList()
        val version = baseInfo?.version?:0
        KitLog.debug(
            TAG,
            "findKitBaseInfoByKitName, kitNames:$kitNames, SP: version:$version,list size:${list.size}"
        )
        return Pair(version, list)
    }

    /**
     * Filters the same way as the app-switch lookup, but over the rule-info array.
     */
    fun findKitRuleInfos(context: Context,kitNames: List<String>, osCode: Int, appCode: Long): Pair<Int, List<KitRuleInfo>> {
        ensureRuleInfoLoaded(context)
        val list = ruleInfo?.kitRuleInfoArray?.filter {
            (it.kitName in kitNames)
                    && isCodeInRange(it.minOsCode, it.maxOsCode, osCode.toLong())
                    && isCodeInRange(it.minKitAppCode, it.maxKitAppCode, appCode)
        } ?: emptyList()
        val version = ruleInfo?.version?:0

        KitLog.debug(TAG, "findKitRuleInfoByKitName, kitNames:$kitNames,SP: {version:${version},list size:${list.size}}")
        return Pair(version, list)
    }

    fun getAppSwitchVersion(context: Context, kitNames: String?): Int? {
        ensureAppSwitchInfoLoaded(context)
        // Comparison is plain string equality, so a stored "a,b" does not match a passed "b,a". A
        // null argument matches when no kit names were ever stored, and then the version is
        // returned.
        return if (kitNames == readStoredString(context, APP_SWITCH_INFO_KIT_NAME)) appSwitchInfo?.version else null
    }

    fun getBaseInfoVersion(context: Context, kitNames: String?): Int? {
        ensureBaseInfoLoaded(context)
        // Returns null on a kit-name mismatch, even when a base list is loaded.
        return if (kitNames == readStoredString(context, BASE_INFO_KIT_NAME)) baseInfo?.version else null
    }

    fun getRuleInfoVersion(context: Context, kitNames: String?): Int? {
        ensureRuleInfoLoaded(context)
        // Returns null on a kit-name mismatch, even when a rule list is loaded.
        return if (kitNames == readStoredString(context, RULE_INFO_KIT_NAME)) ruleInfo?.version else null
    }

    fun putAllAppSwitchInfos(context: Context, appSwitchInfo: ConfigInfoBean) {
        val size = appSwitchInfo.kitAppSwitchInfoArray?.size
        val version = appSwitchInfo.version
        KitLog.debug(TAG, "putAllAppSwitchInfos, size: $size, version:$version")
        // The parameter shadows the field, hence this. Setting the field first lets later lookups
        // see the new data without rereading storage.
        this.appSwitchInfo = appSwitchInfo
        writeConfigString(context, APP_SWITCH_INFO_LIST, JsonUtils.toJson(appSwitchInfo))
    }

    fun putAllBaseInfos(context: Context, baseInfos: ConfigInfoBean) {
        val size = baseInfos.kitBaseInfoArray?.size
        val version = baseInfos.version
        KitLog.debug(TAG, "putAllBaseInfos, size: $size, version:$version")
        // Caches the bean before writing, as in putAllAppSwitchInfos.
        this.baseInfo = baseInfos
        writeConfigString(
            context,
            BASE_INFO_LIST,
            JsonUtils.toJson(baseInfos)
        )
    }

    fun putAllRuleInfos(context: Context, ruleInfo: ConfigInfoBean) {
        val size = ruleInfo.kitRuleInfoArray?.size
        val version = ruleInfo.version

        KitLog.debug(TAG, "putAllRuleInfos, size: $size, version:$version")
        // Caches the bean before writing, as in putAllAppSwitchInfos.
        this.ruleInfo = ruleInfo
        writeConfigString(context, RULE_INFO_LIST, JsonUtils.toJson(ruleInfo))
    }

    /**
     * Records which kit names the stored app-switch list belongs to; getAppSwitchVersion compares
     * against this value.
     */
    fun putAppSwitchKitNames(context: Context,kitNames: String) {
        writeConfigString(context, APP_SWITCH_INFO_KIT_NAME, kitNames)
    }

    /**
     * getBaseInfoVersion compares against this value.
     */
    fun putBaseKitNames(context: Context, kitNames: String) {
        writeConfigString(context, BASE_INFO_KIT_NAME, kitNames)
    }

    /**
     * getRuleInfoVersion compares against this value.
     */
    fun putRuleKitNames(context: Context, kitNames: String) {
        writeConfigString(context, RULE_INFO_KIT_NAME, kitNames)
    }
}
