/*
 * Supplies app whitelist configuration and pushes an activity whitelist to an external system
 * service. Both read methods start from a JSON list of DataConfig taken from the local provider.
 * Only when the stored network switch is on do they block for up to three seconds to ask
 * KitConfigInfoManager for cloud switches, and the cloud result replaces the local one only when
 * its returned flag is true. Sending runs on a background scope: it checks the master switch and
 * the service's metadata version, waits three seconds, calls the provider, then records the sync
 * time.
 */
package com.oplus.aiwriter.configmanager

import android.content.Context
import android.net.Uri
import android.os.Bundle
import annotations.KeepAnnotation
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.configmanager.utils.DallaTorMasterUtils
import com.oplus.aiwriter.utils.GsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.PreferenceUtils
import contracts.PlatformAppSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

object ExSystemServiceManager {

    /**
     * When this is null, obtainLocalDallaTorConfig passes null to GsonUtils.fromJson and falls
     * back to emptyList if that yields null.
     */
    @KeepAnnotation
    private var localConfigProvider: PlatformAppSource? = null

    init {
        // Runs once, when the object is first accessed, so the binding happens before any method
        // here runs.
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * 获取app配置
     */
    fun obtainAppDataConfig(context: Context): List<DataConfig> {
        // Defaults to false, so the cloud lookup is skipped unless the preference was stored as
        // true.
        val networkSwitchState = PreferenceUtils.getValue(context, "key_network_switch_state", false)
        //获取本地配置
        val dataConfigs = obtainLocalDallaTorConfig(context)
        if (!networkSwitchState) return dataConfigs
        val cloudList = ArrayList<DataConfig>()
        var isUseCloudData: Boolean = false
        // runBlocking holds the calling thread until the cloud call returns or the three-second
        // limit passes.
        runBlocking {
            // Cloud fetch is capped at 3 s; on timeout withTimeoutOrNull returns null and this
            // method falls back to the local list.
            withTimeoutOrNull(3_000L) {
                val result: Pair<Boolean, List<KitAppSwitchInfo>> = KitConfigInfoManager.getAppSwitches(context,
                    "KitApp")
                // When the flag is true, cloudList is returned even if it stays empty, for example
                // when every configItem fails to parse.
                isUseCloudData = result.first //是否使用云端配置
                if (isUseCloudData) {//云端优先
                    val appSwitchInfos: List<KitAppSwitchInfo> = result.second
                    for (appSwitchInfo in appSwitchInfos) {
                        val configItem = appSwitchInfo.configItem
                        // The continue skips any entry whose configItem does not parse, so one bad
                        // entry drops only its own configs.
                        cloudList.addAll(GsonUtils.fromJson(configItem) ?: continue)
                    }
                }
            }
        }
        KitLog.debug("ExSystemServiceManager", "obtainAppDataConfig localList size:${dataConfigs.size},cloudList size:${cloudList.size}," +
                "isUseCloudData:$isUseCloudData ")
        // For example, 4 local configs and a cloud reply of (false, …) returns the 4 local
        // configs.
        return if (isUseCloudData) cloudList else dataConfigs
    }

    /**
     * 获取App的开关
     */
    @JvmStatic
    fun obtainAppSwitchConfig(key: String, context: Context): ArrayList<String> {
        val networkSwitchState = PreferenceUtils.getValue(context, "key_network_switch_state", false)
        //获取本地配置
        val dataConfigs = obtainLocalDallaTorConfig(context)
        // Any key other than "activityList" selects packageList. Each DataConfig gives exactly one
        // string, so 3 local configs yield a list of 3.
        val localList = if ("activityList" == key) {
            ArrayList(dataConfigs.map { it.activityList })
        } else {
            ArrayList(dataConfigs.map { it.packageList })
        }
        KitLog.debug("ExSystemServiceManager", "obtainAppSwitchConfig localList size:${localList.size},networkSwitchState:$networkSwitchState")
        if (!networkSwitchState){
            KitLog.debug("ExSystemServiceManager", "obtainAppSwitchConfig: using local list (size=${localList.size})")
            return localList
        }
        val cloudList = ArrayList<String>()
        var isUseCloudData: Boolean = false
        runBlocking {
            // Same 3 s cap as obtainAppDataConfig: on timeout this method returns localList.
            withTimeoutOrNull(3_000L) {
                val result: Pair<Boolean, List<KitAppSwitchInfo>> =
                    KitConfigInfoManager.getAppSwitches(context, "KitApp")
                isUseCloudData = result.first //是否使用云端配置
                if (isUseCloudData) {//云端优先
                    val appSwitchInfos: List<KitAppSwitchInfo> = result.second
                    for (appSwitchInfo in appSwitchInfos) {
                        // Null configItem entries are skipped before parsing here, whereas
                        // obtainAppDataConfig passes them to fromJson.
                        val json = appSwitchInfo.configItem ?: continue
                        val configList = GsonUtils.fromJson<List<DataConfig>>(json) ?: continue
                        for (config in configList) {
                            cloudList.add(
                                if ("activityList" == key) {
                                    config.activityList
                                } else {
                                    config.packageList
                                }
                            )
                        }
                    }
                }
            }
        }
        KitLog.debug("ExSystemServiceManager",
            "obtainAppSwitchConfig localList size:${localList.size}," +
                    "cloudList size:${cloudList.size},isUseCloudData:$isUseCloudData ")
        return if (isUseCloudData) {
            cloudList
        } else {
            localList
        }
    }

    /**
     * 获取本地配置的白名单
     * @param context 上下文
     * @return 本地配置的白名单
     */
    private fun obtainLocalDallaTorConfig(context: Context): List<DataConfig> {
        KitLog.debug("ExSystemServiceManager", "obtainLocalDallaTorConfig")
        // The string is parsed as a JSON array of DataConfig.
        val localData: String? = localConfigProvider?.getSubtitleFor(context)
        return GsonUtils.fromJson<List<DataConfig>>(localData) ?: emptyList()
    }

    /**
     * 发送最新的白名单列表到系统服务
     * @param context 上下文
     * @param activityList 最新的白名单列表
     */
    @JvmStatic
    fun sendWhitelistToExSystemService(context: Context, activityList: ArrayList<String>, isNeedCheckSwitch: Boolean) {
        // launch returns at once, so the caller learns nothing about whether the send happened.
        AppContextProvider.defaultScope.launch {
            KitLog.debug("ExSystemServiceManager", "sendWhitelistToExSystemService: isNeedCheckSwitch: $isNeedCheckSwitch")
            //服务总开关为关闭的话，不通知场景服务
            if (!DallaTorMasterUtils.isSocialMediaCopywritingAvailable(context) && isNeedCheckSwitch) {
                KitLog.error("ExSystemServiceManager", "sendWhitelistToExSystemService: switch status is off")
                return@launch
            }
            //场景服务版本号小于1，说明不支持该功能，直接屏蔽通知服务
            val versionCode = PackageUtils.getIntMetaData(
                context,
                "com.oplus.exsystemservice",
                "oplus.exsystemservice.appswitch.version"
            )
            // Any value below 1 read from that metadata key stops the send before the bundle is
            // built.
            if (versionCode < 1) {
                KitLog.error("ExSystemServiceManager", "sendWhitelistToExSystemService: scene service version not support!!")
                return@launch
            }
            val bundle = Bundle()
            bundle.putStringArrayList("activityList", activityList)
            // Suspends this coroutine, not a thread, for three seconds before the provider call.
            delay(3_000L)
            try {
                val uri = Uri.parse("content://com.oplus.exsystemservice.appswitch.configprovider")
                // Calls the provider method with no string argument, passing the list under the
                // "activityList" key.
                context.contentResolver.call(
                    uri,
                    "method_update_appswitch_config",
                    null,
                    bundle
                )
                // The timestamp is stored only when call returns without throwing.
                PreferenceUtils.putValue(context,"syncExSystemService",System.currentTimeMillis())
                KitLog.debug("ExSystemServiceManager", "sendWhitelistToSceneService: send activity list to scene service")
            } catch (e: Throwable) {
                KitLog.error("ExSystemServiceManager", "sendWhitelistToSceneService: send new rule to scene service failed:" + e.message)
            }
        }
    }

}
