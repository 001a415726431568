/*
 * Decides whether a floating writing bubble should appear over the current foreground page, and
 * manages that bubble's lifetime. Visibility events go to handleOnVisibilityChanged, which applies
 * throttling and power-save checks and then calls showFloatBubble. That path runs the gates in
 * showCopyWriting, which ends in a delayed text extraction in isSpecialSupportPage, and then shows
 * the bubble through showCustomExtractCopyWriting. showCalraTo is a separate blocking check that
 * stores the matched reply-chat configuration. The bubble manager, extractor, timestamps, cancel
 * flag and running jobs are all shared in this singleton, and handleUnbindService resets them.
 */
package com.oplus.aiwriter.entrance.entry

import AppFeatureHub.ComponentBinder
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.res.Configuration
import annotations.KeepMember
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.ExSystemServiceManager
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.configmanager.utils.WhiteListUtils
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.extractor.AccessibilityExtractor
import com.oplus.aiwriter.framework.collect.viewextract.CustomExtractManager
import com.oplus.aiwriter.framework.collect.viewextract.CustomExtractManager.SceneExtractionType
import com.oplus.aiwriter.framework.collect.viewextract.CustomExtractResult
import com.oplus.aiwriter.runtime.listener.AppSwitchObserver
import com.oplus.aiwriter.runtime.listener.Callback
import com.oplus.aiwriter.runtimeinterface.utils.PluginVersionUtils
import com.oplus.aiwriter.utils.FlavorsUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.aiwriter.utils.SettingsHelper
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import contracts.PlatformAppSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import kotlin.coroutines.resume

object EntranceManager {

    /**
     * Holds the deferred of the latest isSpecialSupportPage call. Starting a new check cancels it,
     * so only the newest extraction runs.
     */
    private var currentCheckJob: Job? = null

    private const val TAG: String = "EntranceManager"

    /**
     * Milliseconds each page check waits before extracting. A newer check started within this
     * window cancels the older one before it extracts anything.
     */
    private const val EXTRACT_TIME = 200L

    /**
     * Upper bound in milliseconds for the blocking cloud config fetch, the blocking kit switch
     * read in showCalraTo, and the accessibility extraction.
     */
    private const val EXTRACT_TIMEOUT = 3000L

    /**
     * Texts from the most recent successful custom extraction. Each success replaces the list, and
     * handleUnbindService clears it.
     */
    private var lastTextViewList = mutableListOf<String>()

    /**
     * getReallyTop treats a component as the home screen only when both this class name and
     * ANDROID_LAUNCHER_PACKAGE match exactly.
     */
    private const val ANDROID_LAUNCHER_CLASSNAME = "com.android.launcher.Launcher"

    private const val ANDROID_LAUNCHER_PACKAGE = "com.android.launcher"

    /**
     * System setting read in handleOnVisibilityChanged. When the setting is missing,
     * SUPER_POWERSAVE_MODE_OFF is used as the default.
     */
    private const val KEY_SUPER_POWERSAVE_MODE = "super_powersave_mode_state"

    private const val SUPER_POWERSAVE_MODE_ON = 1

    private const val SUPER_POWERSAVE_MODE_OFF = 0

    /**
     * Minimum gap in milliseconds between two accepted show attempts. For example, with
     * showCardTime at 1000 a visible event at 1250 gives 250, which is skipped, while one at 1400
     * gives 400, which shows.
     */
    private const val MAX_INTERVAL_TIME = 300L

    /**
     * Created lazily by initFloatBubbleManager and reused afterwards. handleUnbindService sets it
     * to null, so the next show builds a new manager with the context passed at that time.
     */
    @SuppressLint("StaticFieldLeak")
    internal var floatBubbleManager: FloatBubbleManager? = null

    /**
     * Coroutine for the latest visibility event. It is cancelled before each new event, so a stale
     * pending event cannot show or dismiss the bubble after a newer one.
     */
    private var visibilityJob: Job? = null

    /**
     * While true, visible events never show the bubble. Within this object it is only reset to
     * false by handleUnbindService.
     */
    internal var isCancelClicked = false

    /**
     * Wall-clock time of the last show accepted by the throttle in handleOnVisibilityChanged.
     */
    internal var showCardTime: Long = 0

    /**
     * Within this object it is only read, and only for the dismiss log line.
     */
    internal var clickCardTime: Long = 0

    /**
     * Replaced by a new AccessibilityExtractor on every accessibility check. It is released after
     * a result, on an error, or in handleUnbindService.
     */
    internal var extractorAccessibility: AccessibilityExtractor? = null

    /**
     * Only showCalraTo writes this. It reads as null until the first successful match, and again
     * after any miss.
     */
    @JvmStatic
    var currentCalraToDataConfig: DataConfig? = null
        private set

    /**
     * Source of the local reply-chat JSON read by obtainLocalCalraToDallaTorConfig. While it is
     * null, the local list is empty.
     */
    @KeepMember
    private var whiteListResource: PlatformAppSource? = null

    init {
        // Runs once, when the object is first accessed and before any member can be used.
        ComponentBinder.bind(this)
    }

    /**
     * 隐藏悬浮气泡
     */
    internal fun dismissFloatBubble(context: Context) {
        KitLog.debug(TAG, "dismissFloatBubble")
        // Unregistering comes before the dismiss, so the enter and exit callbacks set up in
        // registerActivityState go away together with the bubble.
        AppSwitchObserver.unRegister(context)
        // Does nothing if no bubble manager has been created yet.
        floatBubbleManager?.dismiss(true)
    }

    /**
     * 查找支持的页面配置
     *
     * @return 匹配的DataConfig，未找到返回null
     */
    internal fun findSupportPage(context: Context): DataConfig? {
        // Always resolves the top component itself. A config matches only when its package and
        // activity class both equal the component's exactly, and with duplicates the first entry
        // wins. The result is null when there is no top component or no match.
        val topComponent = getReallyTop()
        KitLog.debug(TAG, "findSupportPage : $topComponent")
        val dataList = ExSystemServiceManager.obtainAppDataConfig(context)
        return topComponent?.let { component ->
            dataList.find { config ->
                config.packageList == component.packageName &&
                        config.activityList == component.className
            }
        }
    }

    /**
     * 查找支持的Reply-Chat页面配置
     *
     * @return 匹配的DataConfig，未找到返回null
     */
    private fun findSupportCalraToPage(context: Context, topComponent: ComponentName? = null): DataConfig? {
        KitLog.debug(TAG, "findSupportCalraToPage()")
        // A component passed by the caller is used as is; otherwise the top activity is queried.
        // The list comes from obtainCalraToAppDataConfig, which can block for up to
        // EXTRACT_TIMEOUT when the network switch is on.
        val reallyTop = getReallyTop(topComponent)
        KitLog.debug(TAG, "findSupportCalraToPage: $reallyTop")
        val dataList = obtainCalraToAppDataConfig(context)
        KitLog.debug(TAG, "findSupportCalraToPage dataList: ${dataList.size}")
        return reallyTop?.let { component ->
            dataList.find { config ->
                config.packageList == component.packageName &&
                        config.activityList == component.className
            }
        }
    }

    /**
     * 获取实际的顶层组件，顶层为桌面时取顶层窗口的组件
     *
     */
    private fun getReallyTop(topComponent: ComponentName? = null): ComponentName? {
        // An explicit component always wins over a fresh query. Only when the result is exactly
        // the launcher activity is it replaced by the top window component, and that replacement
        // may itself be null.
        var realTop = topComponent ?: PackageUtils.getTopActivityComponent()
        if (realTop?.packageName == ANDROID_LAUNCHER_PACKAGE &&
            realTop.className == ANDROID_LAUNCHER_CLASSNAME
        ) {
            realTop = PackageUtils.getTopWindowComponent()
        }
        return realTop
    }

    /**
     * Initialize FloatBubbleManager - ensure only one exists
     *
     * @param context Context
     */
    private fun initFloatBubbleManager(context: Context) {
        // The early return means repeated shows reuse one manager, which keeps the context it was
        // first created with.
        if (floatBubbleManager != null) {
            KitLog.debug(TAG, "initFloatBubbleManager: FloatBubbleManager already exists, skip creation")
            return
        }
        floatBubbleManager = FloatBubbleManager(context)
        KitLog.debug(TAG, "initFloatBubbleManager: created new FloatBubbleManager")
    }

    /**
     * 本地获取支持的AI Kit回复聊天页面列表
     *
     */
    private fun obtainLocalCalraToDallaTorConfig(context: Context): List<DataConfig> {
        KitLog.debug(TAG, "obtainLocalCalraToDallaTorConfig()")
        // Several cases all give an empty list: a null resource, blank JSON, a parse exception
        // (which is also logged), or Gson returning null (caught by the trailing elvis).
        val resourceJson = whiteListResource?.getTitleFor(context)
        return if (resourceJson.isNullOrBlank()) emptyList()
        else {
            resourceJson.runCatching {
                // The anonymous TypeToken subclass keeps the generic List<DataConfig> type, which
                // erasure would otherwise drop before it reaches Gson.
                val type = object : TypeToken<List<DataConfig>>() {}.type
                Gson().fromJson<List<DataConfig>>(this, type)
            }.getOrElse {
                KitLog.error("GsonUtils", it.localizedMessage)
                emptyList()
            } ?: emptyList()
        }
    }

    /**
     * 运行时获取支持的应用配置列表
     *
     * @return 应用配置列表，使用云端数据时返回云端列表，否则返回本地列表
     */
    private fun obtainCalraToAppDataConfig(
        context: Context,
    ): List<DataConfig> {
        KitLog.debug(TAG, "obtainCalraToAppDataConfig()")
        // The preference defaults to false. While it is off, only the local list is used and
        // nothing blocks.
        @Suppress("DEPRECATION")
        val isNetSwitchOn = PreferenceUtils.get(
            context,
            "key_network_switch_state",
            false
        )
        // The local list is always built first, so it is ready as the fallback when cloud data is
        // off or unavailable.
        val localCalraToList = obtainLocalCalraToDallaTorConfig(context)

        if (!isNetSwitchOn) {
            return localCalraToList
        } else {
            var cloudCalraToList = mutableListOf<DataConfig>()
            var isUseCloudData = false
            // 使用 runBlocking 将挂起函数转为同步，并设置超时
            runBlocking {
                // If getAppSwitches has not returned within EXTRACT_TIMEOUT, the block is
                // abandoned and isUseCloudData stays false, so the local list is returned. Note
                // that runBlocking holds the calling thread for that whole time.
                withTimeoutOrNull(EXTRACT_TIMEOUT) {
                    val appSwitchResult = KitConfigInfoManager.getAppSwitches(
                        context, "CalraTo"
                    )
                    // first says whether to use cloud data. In second, each item's configItem is a
                    // JSON array of DataConfig; items that are null, blank or unparseable add
                    // nothing, and the rest are appended in order.
                    isUseCloudData = appSwitchResult.first
                    if (isUseCloudData) {
                        appSwitchResult.second.forEach { item ->
                            cloudCalraToList.addAll(item.configItem?.let { configItem ->
                                configItem.takeIf { configItem.isNotBlank() }?.runCatching {
                                    val type = object : TypeToken<List<DataConfig>>() {}.type
                                    Gson().fromJson<List<DataConfig>>(this, type)
                                }?.getOrElse { throwable ->
                                    KitLog.error("GsonUtils", throwable.localizedMessage)
                                    emptyList()
                                }
                            } ?: emptyList())
                        }
                    }
                }
            }
            KitLog.debug(TAG, "obtainCalraToAppDataConfig localList size:${localCalraToList.size},cloudList size:${cloudCalraToList.size},isUseCloudData:$isUseCloudData ")
            // When the cloud flag is set, the cloud list is returned even if it is empty. The
            // local list is never merged into it.
            return if (isUseCloudData) cloudCalraToList else localCalraToList
        }
    }

    /**
     * Turns the AccessibilityExtractor callback into a suspend result. Success returns the outcome
     * of WhiteListUtils.isTextInWhiteList. The failure callback, a timeout after EXTRACT_TIMEOUT,
     * and any exception all return isReverseExtract, so a reverse-list page defaults to true and a
     * text-list page to false.
     */
    internal suspend fun perAccessibilityCheck(
        context: Context,
        supportPage: DataConfig,
        isReverseExtract: Boolean
    ): Boolean = runCatching {
        withTimeoutOrNull(EXTRACT_TIMEOUT) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                extractorAccessibility = AccessibilityExtractor()
                extractorAccessibility?.extract(
                    context,
                    supportPage.packageList,
                    object : ExtractionCallback {
                        override fun onSuccess(
                            data: ExtractionResult,
                            tag: String
                        ) {
                            val isInWhiteList = WhiteListUtils.isTextInWhiteList(
                                context,
                                data.textData.toMutableList(),
                                supportPage,
                                isReverseExtract
                            )
                            KitLog.debug(
                                TAG,
                                "perAccessibilityCheck onSuccess result:${isInWhiteList},data:${TextFormatUtils.maskMiddle(data.toString())},tag:${tag}"
                            )
                            // Resuming happens before the extractor is released. Each path resumes
                            // exactly once, either from onSuccess or from onFailure.
                            continuation.resume(isInWhiteList)
                            extractorAccessibility?.release()
                        }

                        override fun onFailure(tag: String) {
                            KitLog.debug(TAG, "onFailure tag:$tag")
                            continuation.resume(isReverseExtract)
                            extractorAccessibility?.release()
                        }
                    })
            }
        } ?: isReverseExtract
    }.getOrElse { e ->
        extractorAccessibility?.release()
        KitLog.error(TAG, "perAccessibilityCheck error：$e")
        isReverseExtract
    }

    /**
     * 执行实际的检查逻辑。
     *
     * @param context 上下文。
     * @param supportPage 支持页面信息。
     * @param isReverseExtract 是否反向提取。
     * @param sceneExtractionType 场景提取类型。
     * @return 检查结果，true表示满足条件，false表示不满足。
     */
    internal suspend fun performActualCheck(
        context: Context,
        supportPage: DataConfig,
        isReverseExtract: Boolean,
        sceneExtractionType: SceneExtractionType
    ): Boolean {
        // Each call hands CustomExtractManager a fresh IO-dispatcher scope together with the
        // package of the configured page.
        val extractResult = CustomExtractManager.extract(
            context,
            CoroutineScope(Dispatchers.IO),
            sceneExtractionType,
            supportPage.packageList
        )
        when (extractResult) {
            is CustomExtractResult.Success -> {
                // A null textViewList in the result becomes an empty list. Matching then runs
                // against that empty list; no early return skips it.
                lastTextViewList =
                    extractResult.textViewList?.toMutableList() ?: mutableListOf<String>()
                // Only for AMAP_EXTRACT are the texts passed through
                // WhiteListUtils.filterChineseTexts before matching, and the filtered list
                // replaces lastTextViewList.
                if (sceneExtractionType == SceneExtractionType.AMAP_EXTRACT) {
                    lastTextViewList = WhiteListUtils.filterChineseTexts(lastTextViewList)
                }
                val isInWhiteList = WhiteListUtils.isTextInWhiteList(
                    context,
                    lastTextViewList, supportPage, isReverseExtract
                )
                // Logs the configured lists in masked form, not the extracted texts.
                KitLog.debug(
                    TAG,
                    "performActualCheck extract is success, textViewList:${
                        supportPage.textViewList?.let {
                            TextFormatUtils.maskMiddle(
                                it
                            )
                        }
                    },reverseViewList:${supportPage.reverseViewList?.let { TextFormatUtils.maskMiddle(it.toString()) }},result:$isInWhiteList"
                )
                return isInWhiteList
            }

            is CustomExtractResult.Error -> {
                KitLog.error(
                    TAG,
                    "performActualCheck extract is error, textViewList:${supportPage.textViewList?.let {
                        TextFormatUtils.maskMiddle(
                            it
                        )
                    }},reverseViewList:${
                        supportPage.reverseViewList?.let {
                            TextFormatUtils.maskMiddle(
                                it.toString()
                            )
                        }
                    },isReExtract:$isReverseExtract"
                )
                // After an extraction error, only the page equal to the PAGE_DOUYIN_SEARCH_INFO
                // package and activity pair returns true. Every other page falls back to
                // isReverseExtract.
                return if (supportPage.packageList == CustomExtractManager.PAGE_DOUYIN_SEARCH_INFO.first &&
                    supportPage.activityList == CustomExtractManager.PAGE_DOUYIN_SEARCH_INFO.second
                ) {
                    true
                } else {
                    isReverseExtract
                }
            }
        }
    }

    /**
     * Only forwards the change. It does nothing while no bubble manager exists.
     */
    fun onConfigurationChanged(applicationContext: Context?, newConfig: Configuration) {
        KitLog.debug(TAG, "onConfigurationChanged $floatBubbleManager")
        floatBubbleManager?.onConfigurationChanged(applicationContext, newConfig)
    }

    /**
     * A null component skips registration entirely, and the bubble then gets no enter or exit
     * callbacks.
     */
    private fun registerActivityState(context: Context, componentName: ComponentName?) {
        KitLog.debug(TAG, "registerActivityState componentName:${componentName?.className}")
        componentName?.apply {
            AppSwitchObserver.register(
                context,
                this,
                object : Callback {
                    override fun onActivityEnter(
                        info: OplusAppEnterInfo?,
                        businessClassName: String?
                    ) {
                        KitLog.debug(
                            TAG,
                            "registerActivityState ：onActivityEnter"
                        )
                        // Looks up the page afresh at enter time instead of using the registered
                        // component. With no match, the bubble is shown with a toolbar height of
                        // 0.
                        val config = findSupportPage(context)
                        floatBubbleManager?.show(config?.toolbarHeight ?: 0)
                    }

                    override fun onActivityExit(
                        info: OplusAppExitInfo?,
                        businessClassName: String?
                    ) {
                        KitLog.debug(
                            TAG,
                            "registerActivityState ：onActivityExit"
                        )
                        floatBubbleManager?.apply {
                            // The default state is restored before the dismiss, so the next enter
                            // shows the bubble from its default state.
                            restoreDefaultState()
                            dismiss(true)
                        }
                    }
                }
            )
        }
    }

    /**
     * Returns false at the first gate that fails: kit disabled, landscape phone, master switch
     * off, no matching page, or package in the unsupported list. It returns true without any
     * extraction when the page lists no texts at all. Otherwise the answer comes from the delayed
     * check in isSpecialSupportPage.
     */
    suspend fun showCopyWriting(context: Context, topComponent: ComponentName? = null): Boolean {
        val isSupportCopyWriting =
            KitConfigInfoManager.isKitEnabled(context, "aiCopyWriting")
        if (!isSupportCopyWriting) {
            KitLog.debug(TAG, "showFloatBubble isSupportCopyWriting:$isSupportCopyWriting}")
            return false
        }
        if (ScreenUtils.isPhone(context) && ScreenUtils.isLandscape(context)) {
            KitLog.debug(TAG, "showFloatBubble phone isLandScape : true")
            return false
        }

        @Suppress("DEPRECATION")
        val masterSwitch = PreferenceUtils.get(
            context,
            "social_media_copywriting_state",
            true
        )
        if (!masterSwitch) {
            KitLog.debug(TAG, "showFloatBubble masterSwitch : $masterSwitch")
            return false
        }

        // This is a substring test on the stored string. For example, package "com.b" is rejected
        // when the string is "com.a,com.b"; an empty default rejects nothing.
        @Suppress("DEPRECATION")
        val unsupportAppList = PreferenceUtils.get(
            context,
            "dallator_unsupport_app_list",
            ""
        )
        val topComponent = getReallyTop(topComponent)

        val supportPage = findSupportPage(context)
        if (supportPage == null) {
            KitLog.debug(TAG, "showFloatBubble supportPage is null $topComponent")
            return false
        }

        if (unsupportAppList.contains(supportPage.packageList)) {
            KitLog.debug(TAG, "showFloatBubble unsupportAppList is not contains className:${supportPage.packageList}")
            return false
        }

        // A page with neither a reverse list nor a text list is supported unconditionally.
        if (supportPage.reverseViewList.isNullOrEmpty() && supportPage.textViewList.isNullOrEmpty()) {
            return true
        }
        // Reverse mode wins whenever a reverse list exists, even if textViewList is also set. For
        // example, a config with both lists is checked with isReverseExtract true.
        val isReverseExtract = !supportPage.reverseViewList.isNullOrEmpty()
        // An ACCESSIBILITY_EXTRACT type sends the check through perAccessibilityCheck; every other
        // type goes through performActualCheck.
        val cusType = CustomExtractManager.getExtractType(supportPage)
        val result = isSpecialSupportPage(context, supportPage, isReverseExtract, cusType)
        KitLog.debug(
            TAG,
            "showFloatBubble shouldShowBubble:${result},extract type=${cusType},isReverseExtract=${isReverseExtract}"
        )
        return result
    }

    /**
     * Returns without doing anything when an input entrance is present. Otherwise it makes sure
     * one bubble manager exists, registers the enter and exit callbacks only for a non-null
     * component, and shows the bubble with the page's toolbar height, or 0 when no page matches.
     */
    internal fun showCustomExtractCopyWriting(
        context: Context,
        currentActivity: String = "",
        componentName: ComponentName?
    ) {
        val contentResolver = context.contentResolver
        val hasInputEntrance = InputEntranceManager.hasInputEntrance(contentResolver)
        if (hasInputEntrance) {
            KitLog.debug(TAG, "showCustomExtractCopyWriting: hasInputEntrance")
            return
        }
        initFloatBubbleManager(context)
        val supportPage = findSupportPage(context)
        KitLog.debug(
            TAG,
            "showCustomExtractCopyWriting package ${supportPage?.packageList}," +
                    "activity ${supportPage?.activityList}, toolbarHeight: ${supportPage?.toolbarHeight.toString()}"
        )
        if (componentName != null) {
            registerActivityState(context, componentName)
        }
        floatBubbleManager?.show(supportPage?.toolbarHeight ?: 0, currentActivity)
    }

    internal fun showFloatBubble(context: Context, currentActivity: String = "") {
        // Returns at once; all checks run later on the main scope. The top component is resolved
        // once and then passed to both showCopyWriting and the callback registration.
        AppContextProvider.mainScope.launch {
            KitLog.debug(TAG, "showFloatBubble first step")
            val topComponent = getReallyTop()
            // The input entrance state is refreshed before it is read just below.
            InputEntranceManager.refreshInputEntrance()
            val hasInputEntrance = InputEntranceManager.hasInputEntrance(context.contentResolver)
            if (hasInputEntrance) {
                KitLog.debug(TAG, "showFloatBubble: hasInputEntrance")
                return@launch
            }

            if (!showCopyWriting(context, topComponent)) {
                KitLog.debug(TAG, "showFloatBubble: not showCopyWriting")
                return@launch
            }
            showCustomExtractCopyWriting(context, currentActivity, topComponent)
        }
    }

    /**
     * Blocks the calling thread, with no suspension. It returns false outside the domestic region,
     * below plugin version 1042, or when the kit switch is off or times out; otherwise it returns
     * whether a reply-chat page matched.
     */
    fun showCalraTo(context: Context, topComponent: ComponentName? = null): Boolean {
        val region = FlavorsUtils.getRegion(context)
        if (FlavorsUtils.Region.DOMESTIC != region) {
            KitLog.info(TAG, "export is not support reply chat")
            return false
        }

        if (PluginVersionUtils.getPluginVersion(context) < 1042L) {
            KitLog.debug(TAG, "showCalraTo: not support reply chat")
            return false
        }

        var isSupportCalraTo = true
        // This blocks the caller while the kit switch is read. A timeout counts as not enabled.
        runBlocking {
            isSupportCalraTo = withTimeoutOrNull(EXTRACT_TIMEOUT) {
                KitConfigInfoManager.isKitEnabled(context, "aiCalraTo")
            } ?: false
        }
        KitLog.debug(TAG, "showCalraTo isSupportCalraTo:$isSupportCalraTo, topComponent: $topComponent")
        if (!isSupportCalraTo) {
            return false
        }
        // The matched configuration is kept in currentCalraToDataConfig for later readers. A
        // miss clears it to null.
        currentCalraToDataConfig = findSupportCalraToPage(context, topComponent)

        KitLog.debug(TAG, "findSupportCalraToPage: ${currentCalraToDataConfig != null}")
        return currentCalraToDataConfig != null
    }

    internal fun JSONArray.toMutableList(): MutableList<String> {
        val list = mutableListOf<String>()
        // Keeps element order, and an empty array gives an empty list.
        for (i in 0 until this.length()) {
            list.add(this.getString(i))
        }
        return list
    }

    /**
     * Synchronized so that cancelling and replacing visibilityJob cannot interleave between
     * threads. The launched body still runs later on the main scope.
     */
    @Synchronized
    fun handleOnVisibilityChanged(context: Context, isVisible: Boolean, currentActivity: String = "") {
        visibilityJob?.cancel()

        visibilityJob = AppContextProvider.mainScope.launch {
            val hasInputEntrance =
                InputEntranceManager.hasInputEntrance(context.contentResolver)
            KitLog.debug(TAG, "handleOnVisibilityChanged isVisible:$isVisible,hasInputEntrance:$hasInputEntrance")
            // The bubble is shown only when the page is visible and no input entrance exists.
            // Every other case, including visible with an input entrance, dismisses it.
            if (isVisible && !hasInputEntrance) {
                val powerModel =
                    SettingsHelper.getSystemInt(
                        context.contentResolver,
                        KEY_SUPER_POWERSAVE_MODE,
                        SUPER_POWERSAVE_MODE_OFF
                    )
                if (powerModel == SUPER_POWERSAVE_MODE_ON) {
                    KitLog.debug(TAG, "handleOnVisibilityChanged: powerModel is true")
                    return@launch
                }
                if (isCancelClicked) {
                    KitLog.debug(TAG, "handleOnVisibilityChanged: isCancelClicked")
                    return@launch
                }
                val intervalTime = System.currentTimeMillis() - showCardTime
                KitLog.debug(
                    TAG,
                    "handleOnVisibilityChanged: show intervalTime: $intervalTime"
                )
                if (intervalTime > MAX_INTERVAL_TIME) {
                    // The timestamp is updated before showFloatBubble runs, so another event
                    // within MAX_INTERVAL_TIME is skipped even if this attempt ends up showing
                    // nothing.
                    showCardTime = System.currentTimeMillis()
                    showFloatBubble(context, currentActivity)
                }
            } else {
                KitLog.debug(
                    TAG,
                    "handleOnVisibilityChanged: dismiss " +
                            "intervalTime: ${System.currentTimeMillis() - clickCardTime}"
                )
                dismissFloatBubble(context)
            }
        }
    }

    fun handleUnbindService(context: Context) {
        // Resets the bubble state and cancel flag, dismisses and unregisters, clears the cached
        // texts, releases the extractor, and finally drops both references. The next show
        // therefore starts from fresh instances.
        floatBubbleManager?.restoreDefaultState()
        isCancelClicked = false
        dismissFloatBubble(context)
        lastTextViewList.clear()
        extractorAccessibility?.release()
        extractorAccessibility = null
        floatBubbleManager = null
        KitLog.debug(TAG, "handleUnbindService: floatBubbleManager cleared")
    }

    /**
     * 检查指定页面是否支持AI Copywriting功能
     *
     * @param context 上下文
     * @param supportPage 支持页面配置
     * @param isReExtract 是否需要重新提取
     * @param sceneExtractionType 场景提取类型
     * @return Boolean 是否支持。返回true表示支持，false表示不支持
     */
    internal suspend fun isSpecialSupportPage(
        context: Context,
        supportPage: DataConfig,
        isReExtract: Boolean,
        sceneExtractionType: SceneExtractionType
    ): Boolean {
        // Cancels the previous check; if that check is still pending, its caller's await throws
        // CancellationException. For example, two calls 100 ms apart leave the first one cancelled
        // inside its EXTRACT_TIME delay, and only the second one extracts.
        currentCheckJob?.cancel()
        // Runs on a new Default-dispatcher scope. The result is stored in currentCheckJob before
        // awaiting, so a later call can cancel it.
        val deferred = CoroutineScope(Dispatchers.Default).async {
            delay(EXTRACT_TIME)
            if (sceneExtractionType != SceneExtractionType.ACCESSIBILITY_EXTRACT) {
                performActualCheck(context, supportPage, isReExtract, sceneExtractionType)
            } else {
                perAccessibilityCheck(context, supportPage, isReExtract)
            }
        }

        currentCheckJob = deferred
        return deferred.await()
    }
}
