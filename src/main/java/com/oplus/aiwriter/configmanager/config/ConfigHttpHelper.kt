/*
 * Fetches remote configuration for the combined kit list on the IO scope and stores the result,
 * with one of three config types per request. Each public request method passes a lambda that
 * builds an API client from the resolved host and sends the stored version for the kit-name
 * string. launchConfigRequest handles the network-consent check, kit-name assembly, duplicate
 * suppression and the response handling. Duplicate suppression uses one lastRequestTimes map for
 * all three types, keyed by API name plus kit names and guarded by LOCK. A 200 response stores an
 * update timestamp and then the flattened config lists, while -1300 stores only the timestamp.
 */
package com.oplus.aiwriter.configmanager.config

import android.content.Context
import app.identity.ClientIdentity
import app.network.KitApiFactory
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.bean.ConfigInfoResponse
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.configmanager.bean.KitBaseInfo
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.configmanager.utils.ConfigUtils
import com.oplus.aiwriter.framework.network.bean.ApiResponse
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

object ConfigHttpHelper {

    private const val TAG = "ConfigHttpHelper"

    /**
     * Last start time in epoch milliseconds for each request key; entries are overwritten but
     * never removed.
     */
    private val lastRequestTimes = ConcurrentHashMap<String, Long>()

    /**
     * Makes the interval check and the timestamp write one atomic step, so two coroutines with the
     * same key cannot both get past it.
     */
    private val LOCK = Object()

    /**
     * The version passed to the API is read from storage using the same comma-joined kit-name
     * string that the request sends.
     */
    @JvmStatic
    fun requestConfigAppSwitchInfo(context: Context, kitName: String?) {
        launchConfigRequest(context, ConfigInfoType.APP_SWITCH_INFO, kitName) { baseUrl, kitNames ->
            val api = KitApiFactory.createApi(baseUrl)
            val version = ConfigInfoStorage.getAppSwitchVersion(context, kitNames)
            api.getAppSwitchInfoByNames(kitNames, version)
        }
    }

    @JvmStatic
    fun requestConfigBaseInfo(context: Context, kitName: String?) {
        launchConfigRequest(context, ConfigInfoType.BASE_INFO, kitName) { baseUrl, kitNames ->
            val api = KitApiFactory.createApi(baseUrl)
            val version = ConfigInfoStorage.getBaseInfoVersion(context, kitNames)
            api.getKitBaseInfoByNames(kitNames, version)
        }
    }

    @JvmStatic
    fun requestConfigRuleInfo(context: Context, kitName: String?) {
        launchConfigRequest(context, ConfigInfoType.RULE_INFO, kitName) { baseUrl, kitNames ->
            val api = KitApiFactory.createApi(baseUrl)
            val version = ConfigInfoStorage.getRuleInfoVersion(context, kitNames)
            api.getKitRuleInfoByNames(kitNames, version)
        }
    }

    /**
     * Returns at once without network consent. Otherwise all the work, including the API lambda,
     * runs in a coroutine on the app IO scope, and every exception is logged rather than thrown.
     */
    @JvmStatic
    private fun launchConfigRequest(
        context: Context,
        type: ConfigInfoType,
        kitName: String?,
        callApiAction: suspend (baseUrl: String, kitNames: String) -> ApiResponse<Any>
    ) {
        if (!ConfigUtils.isNetworkAgreed(context)) return

        val ioScope = AppContextProvider.ioScope
        ioScope.launch {
            val configKitNames = KitConfig.combinedKitNames
            try {
                // Appends kitName only when it is non-blank and not already configured. For
                // example, configured [a, b] with kitName x gives "a,b,x", while kitName a or null
                // gives "a,b".
                val kitNames = if (!kitName.isNullOrBlank() && !configKitNames.contains(kitName)) {
                    configKitNames.joinToString(",") + "," + kitName
                } else {
                    configKitNames.joinToString(",")
                }

                // The host comes from the client identity, and a blank value ends the request
                // before any duplicate bookkeeping.
                val baseUrl = ClientIdentity.getPrimaryId(context)
                val tag = resolveApiName(type)
                if (baseUrl.isBlank()) {
                    KitLog.warn(TAG, "[$tag]baseUrl is null, can't request config info")
                    return@launch
                }

                // Keys look like "getKitBaseInfoByNames-a,b", so the same kits requested for
                // another config type are not treated as duplicates.
                val requestKey = buildRequestKey(tag, kitNames)
                // Skip the request if the same api and kit names were requested within the last second
                synchronized(LOCK) {
                    if (!isRequestIntervalElapsed(requestKey)) {
                        KitLog.debug(TAG, "Prevent duplicate request:host=[$baseUrl], apiName=[$tag]")
                        return@launch
                    }
                    // Recorded before the call, so a request that fails or throws still blocks an
                    // identical one for the next second.
                    lastRequestTimes[requestKey] = System.currentTimeMillis()
                }

                val response = callApiAction(baseUrl, kitNames)
                KitLog.info(TAG, "[$tag]:{code:${response.code},msg:${response.msg}}")

                when (response.code) {
                    -1300 -> {
                        KitLog.warn(TAG, "[$tag]Config no update!")
                        saveUpdateTimestamp(context, type)
                    }
                    200 -> {
                        val start = System.currentTimeMillis()
                        // response.data is untyped, so it is serialized back to JSON and parsed
                        // into ConfigInfoResponse. saveConfigsByType accepts a null result.
                        val responseObj = JsonUtils.fromJson(
                            JsonUtils.toJson(response.data),
                            ConfigInfoResponse::class.java
                        )
                        KitLog.debug(TAG, "[$tag]It takes ${System.currentTimeMillis() - start}" +
                                "ms to convert ApiResponse by Gson.")
                        // The timestamp is written before the configs, so it is already saved if
                        // storing the configs throws.
                        saveUpdateTimestamp(context, type)
                        saveConfigsByType(context, kitNames, type, responseObj)
                    }
                    else -> {
                        // Any other code leaves the stored configs and the update timestamp
                        // untouched.
                        KitLog.error(TAG, JsonUtils.toJson(response))
                    }
                }
            } catch (ex: Exception) {
                KitLog.error(TAG, ex.stackTraceToString())
            }
        }
    }

    private fun resolveApiName(type: ConfigInfoType): String {
        return when (type) {
            ConfigInfoType.BASE_INFO -> "getKitBaseInfoByNames"
            ConfigInfoType.RULE_INFO -> "getKitRuleInfoByNames"
            ConfigInfoType.APP_SWITCH_INFO -> "getAppSwitchInfoByNames"
        }
    }

    /**
     * Synchronized on the object, so concurrent coroutines write the per-type timestamp one at a
     * time.
     */
    @JvmStatic
    @Synchronized
    private fun saveUpdateTimestamp(context: Context, type: ConfigInfoType) {
        val key = when (type) {
            ConfigInfoType.BASE_INFO        -> "config_update_time_base_info"
            ConfigInfoType.RULE_INFO        -> "config_update_time_rule_info"
            ConfigInfoType.APP_SWITCH_INFO  -> "config_update_time_app_switch_info"
        }
        PreferenceUtils.putValue(
            context,
            key,
            System.currentTimeMillis()
        )
    }

    private fun buildRequestKey(apiName: String, kitNames: String): String {
        return "$apiName-$kitNames"
    }

    /**
     * abs treats a current time earlier than the stored one like a later one. A gap of 600 ms in
     * either direction is not elapsed, while 1000 ms or more is.
     */
    private fun isRequestIntervalElapsed(requestKey: String): Boolean {
        val lastRequestTime = lastRequestTimes[requestKey]
        val currentTime = System.currentTimeMillis()
        return lastRequestTime == null ||
                abs(currentTime - lastRequestTime) >= 1000L
    }

    /**
     * Flattens the matching array from every returned config into one list and stores it with the
     * response version, then stores the kit-name string it was fetched for. A null response stores
     * an empty list with version 0, and a null array in one config adds nothing.
     */
    @JvmStatic
    private fun saveConfigsByType(
        context: Context,
        kitNames: String,
        type: ConfigInfoType,
        response: ConfigInfoResponse?
    ) {
        val configs = response?.configs ?: emptyList()
        val version = response?.version ?: 0

        when (type) {
            ConfigInfoType.BASE_INFO -> {
                val baseInfos = mutableListOf<KitBaseInfo>()
                configs.forEach { baseInfos.addAll(it.kitBaseInfoArray ?: emptyList()) }
                ConfigInfoStorage.putAllBaseInfos(context, ConfigInfoBean(baseInfos, version = version))
                ConfigInfoStorage.putBaseKitNames(context, kitNames)
            }
            ConfigInfoType.RULE_INFO -> {
                val ruleInfos = mutableListOf<KitRuleInfo>()
                configs.forEach { ruleInfos.addAll(it.kitRuleInfoArray ?: emptyList()) }
                ConfigInfoStorage.putAllRuleInfos(context, ConfigInfoBean(kitRuleInfoArray = ruleInfos, version = version))
                ConfigInfoStorage.putRuleKitNames(context, kitNames)
            }
            ConfigInfoType.APP_SWITCH_INFO -> {
                val appSwitchInfos = mutableListOf<KitAppSwitchInfo>()
                configs.forEach { appSwitchInfos.addAll(it.kitAppSwitchInfoArray ?: emptyList()) }
                ConfigInfoStorage.putAllAppSwitchInfos(context, ConfigInfoBean(kitAppSwitchInfoArray = appSwitchInfos, version = version))
                ConfigInfoStorage.putAppSwitchKitNames(context, kitNames)
            }
        }
    }
}
