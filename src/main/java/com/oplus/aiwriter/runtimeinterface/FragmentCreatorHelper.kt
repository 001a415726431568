/*
 * Chooses which FragmentCreator to load for a kit, looking it up by name in the "kit_group" group
 * through ComponentInit. loadFragmentCreator needs the top app's ComponentName in the args. For
 * "aiCopyWriting" it picks a "_1st" or "_2nd" creator based on supportChangePlatformStyle; other
 * kits may get an "_embedded" suffix when an allowed caller's toolType JSON asks for it.
 * supportChangePlatformStyle treats allowed packages as supported. For other packages it asks
 * isWhiteListApp, which may extract on-screen text and match it against the app's data config, and
 * then falls back to rule config. The decision is cached in the args Bundle, and each config
 * lookup blocks the calling thread for at most 500 ms.
 */
package com.oplus.aiwriter.runtimeinterface

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.ExSystemServiceManager
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.configmanager.utils.WhiteListUtils
import com.oplus.aiwriter.framework.collect.viewextract.CustomExtractManager
import com.oplus.aiwriter.framework.collect.viewextract.CustomExtractResult
import com.oplus.aiwriter.runtimeinterface.controls.bean.KitToolTypeBean
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.di.api.init.ComponentInit
import creator.FragmentCreator
import com.oplus.aiwriter.utils.BundleUtils
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

object FragmentCreatorHelper {
    /**
     * The unchecked cast requires that the entity registered under this name be a FragmentCreator;
     * a null lookup result passes through as null.
     */
    @JvmStatic
    private fun getKitGroupCreator(kitGroupName: String): FragmentCreator<Fragment>? =
        ComponentInit.loadEntityByGroupAndName(
            "kit_group",
            kitGroupName,
            Fragment::class.java
        ) as FragmentCreator<Fragment>?

    private fun isWhiteListApp(
        context: Context,
        topComponentName: ComponentName,
        args: Bundle?
    ): Boolean {
        // Bubble launches carrying kitName "aiCopyWriting" count as whitelisted without any config
        // lookup or text extraction.
        if (args?.getString("kitName") == "aiCopyWriting") {
            KitLog.debug(TAG, "isWhiteListApp true from bubble")
            return true
        }

        // Package and activity class must both match exactly; the first matching config wins, and
        // no match means not whitelisted.
        val dataConfig = ExSystemServiceManager.obtainAppDataConfig(context)
            .firstOrNull { it.packageList == topComponentName.packageName
                    && it.activityList == topComponentName.className
        }

        if (dataConfig == null) {
            return false
        }

        // 不是要进行黑名单检测的应用, 归为白名单应用
        val textViewList = dataConfig.textViewList
        val reverseViewList = dataConfig.reverseViewList
        // A matching config with both lists null or blank returns true at once, so extraction only
        // runs when at least one list has content.
        if (textViewList.isNullOrBlank() && reverseViewList.isNullOrBlank()) {
            KitLog.debug(TAG, "isWhiteListApp true config key is null")
            return true
        }
        //需要进行黑名单检测的应用进行文本检测
        val result = runBlocking {
            // 500ms超时后按false处理
            withTimeoutOrNull(500L) {
                // runBlocking blocks the caller. If extraction exceeds 500 ms, withTimeoutOrNull
                // yields null and the elvis turns it into false. isReExtract is true only when
                // reverseViewList is non-empty.
                performActualCheck(
                    context = context,
                    dataConfig = dataConfig,
                    isReExtract = !reverseViewList.isNullOrEmpty(),
                    type = CustomExtractManager.getExtractType(dataConfig),
                    topPage = topComponentName
                )
            }
        } ?: false
        return result
    }

    private suspend fun performActualCheck(
        context: Context,
        dataConfig: DataConfig,
        isReExtract: Boolean,
        type: CustomExtractManager.SceneExtractionType,
        topPage: ComponentName
    ): Boolean {
        // Extraction runs in the app-wide io scope, while the caller's coroutine waits on the
        // result.
        val scope = AppContextProvider.ioScope

        val packageName = dataConfig.packageList
        val activityName = dataConfig.activityList

        val customExtractResult =
            CustomExtractManager.extract(context, scope, type, packageName, topPage)

        // A failed extraction means not whitelisted, except for the one package and activity pair
        // kept in CustomExtractManager, which is treated as whitelisted.
        if (customExtractResult is CustomExtractResult.Error) {
            KitLog.error(
                TAG, "performActualCheck extract is error, textViewList:"
                        + "${dataConfig.textViewList},reverseViewList:" +
                        "${dataConfig.reverseViewList},isReExtract:$isReExtract"
            )
            if (packageName == CustomExtractManager.PAGE_DOUYIN_SEARCH_INFO.first
                && activityName == CustomExtractManager.PAGE_DOUYIN_SEARCH_INFO.second) {
                return true
            }
            return false
        }
        // Any non-Error result is assumed to be Success; a null text list becomes empty, so
        // matching still runs on no texts.
        val resultList: List<String> =
            (customExtractResult as CustomExtractResult.Success).textViewList ?: mutableListOf()
        // For the AMAP_EXTRACT type, filterChineseTexts narrows the texts before they are matched
        // against the config.
        val result = if (type == CustomExtractManager.SceneExtractionType.AMAP_EXTRACT) {
            WhiteListUtils.isTextInWhiteList(
                context,
                WhiteListUtils.filterChineseTexts(resultList),
                dataConfig,
                isReExtract
            )
        } else {
            WhiteListUtils.isTextInWhiteList(context, resultList, dataConfig, isReExtract)
        }
        KitLog.debug(
            TAG, "performActualCheck extract is success, textViewList:"
                    + "${dataConfig.textViewList},reverseViewList:" +
                    "${dataConfig.reverseViewList},result:$result"
        )
        return result
    }

    private fun getStartKitName(callPackage: String, originKitName: String, args: Bundle?): String {
        var startKitName = originKitName
        // 允许的调用方可根据toolType使用内嵌Kit视图
        if (PackageUtils.isAllowedPackage(callPackage)) {
            val toolType = args?.getString("toolType")
            val toolList: List<KitToolTypeBean>? = if (!toolType.isNullOrBlank()) {
                // Malformed toolType JSON is logged and becomes an empty list, and a missing or
                // blank toolType becomes null; either way no suffix is added.
                runCatching {
                    Gson().fromJson<List<KitToolTypeBean>>(
                        toolType,
                        object : TypeToken<List<KitToolTypeBean>>() {}.type
                    )
                }.onFailure {
                    KitLog.error("GsonUtils", it.localizedMessage)
                }.getOrElse { emptyList() }
            } else null
            if (toolList != null) {
                // The first entry whose kitName equals originKitName decides. For example, with
                // originKitName "x" and useEmbeddedKitView true, the result is "x_embedded".
                val toolBean = toolList.find { it.kitName == originKitName }
                val useEmbeddedKitView = (toolBean)?.useEmbeddedKitView ?: false
                if (useEmbeddedKitView) {
                    startKitName += "_embedded"
                }
            }
        }
        KitLog.debug(TAG, "getStartKitName: $startKitName")
        return startKitName
    }

    /**
     * @param args 需要输入参数topComponentName对外部输入进行参数传递
     */
    @JvmStatic
    fun loadFragmentCreator(
        kitName: String,
        args: Bundle?
    ): FragmentCreator<Fragment>? {
        // The args must carry the top app's component under "top_app_component_name"; without it
        // no creator is loaded.
        val topComponentName =
            args?.getParcelable("top_app_component_name", ComponentName::class.java)
        KitLog.debug(TAG, "loadFragmentCreator: topComponentName=$topComponentName")
        if (args == null || topComponentName == null) return null
        val packageName = topComponentName.packageName ?: return null

        // "aiCopyWriting" never uses the toolType suffix. The force flag from BundleUtils always
        // selects "_2nd"; otherwise "_1st" is chosen only when supportChangePlatformStyle is true.
        // Thanks to the && short-circuit, the support check is skipped when forced.
        if (kitName == "aiCopyWriting") {
            return if (!BundleUtils.isForceSecondStyle(args) &&
                supportChangePlatformStyle(kitName, topComponentName, args)) {
                    getKitGroupCreator(kitName + "_1st")
                } else {
                    getKitGroupCreator(kitName + "_2nd")
                }
        }

        //若为非文字理解组件,则使用packageName决定Kit Group
        val startKitName = getStartKitName(packageName, kitName, args)
        return getKitGroupCreator(startKitName)
    }

    private fun supportChangePlatformStyle(
        startKitFragmentName: String, componentName: ComponentName, args: Bundle): Boolean {
        // 已有结果时直接使用
        if (args.containsKey("support_change_platform_style")) {
            return args.getBoolean("support_change_platform_style")
        }
        // Allowed packages are supported without any further checks.
        val isOnePartApp = PackageUtils.isAllowedPackage(componentName.packageName)
        var support = isOnePartApp
        if (!support) {
            // 非一方应用：isWhiteListApp为true时不支持横划模式
            val isWhileListApp = isWhiteListApp(AppContextProvider.appContext,
                    componentName, args)
            if (isWhileListApp) {
                support = false
            } else {
                // 否则读取配置判断是否进入横划模式
                support = loadThirdNoneWhiteSupportPlatform(AppContextProvider.appContext, startKitFragmentName)
            }
        }
        // Caching the decision here keeps repeated calls with this Bundle from extracting text or
        // reading rules again.
        args.putBoolean("support_change_platform_style", support)
        KitLog.debug(TAG, "supportChangePlatformStyle isOnePartApp=$isOnePartApp, support: $support")
        return support
    }

    /**
     * 三方应用是否支持切换平台 "ext":{"third_app_support_platform":true}
     */
    private fun loadThirdNoneWhiteSupportPlatform(context: Context, kitName: String): Boolean {
        // A timeout or a null from getRules both return false.
        val kitRuleInfo = runBlocking {
            withTimeoutOrNull(500) {
                KitConfigInfoManager.getRules(context, kitName)
            }
        } ?: return false
        var support = false
        try {
            // 取最后一条包含该配置的规则
            val ruleExtInfo = kitRuleInfo.lastOrNull {
                !it.ext.isNullOrEmpty() && it.ext!!.contains("third_app_support_platform")
            }
            if (ruleExtInfo != null && ruleExtInfo.ext != null) {
                // optBoolean gives false when the key is absent; a JSON parse error is caught
                // below and also leaves support false.
                support = JSONObject(ruleExtInfo.ext!!).optBoolean("third_app_support_platform")
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "loadThirdSupportSelectPlatform error: $e")
        }
        KitLog.debug(TAG, "loadThirdSupportSelectPlatform: $support")
        return support
    }

    private const val TAG: String = "FragmentCreatorHelper"

}
