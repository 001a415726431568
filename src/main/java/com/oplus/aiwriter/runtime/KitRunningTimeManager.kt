/*
 * Decides whether a kit may start for a calling package, then creates, routes calls to, switches
 * between and tears down kits for that package. checkKitAvailable runs a fixed chain of checks:
 * device mode, panel state, permissions, agreement update, plugin download and account. The first
 * failing check reports a track code, often shows a toast, and returns false. startKit and
 * startSubKit then launch coroutine flows, and createKit builds or reuses a per-package
 * KitRunningTime, which callKit needs before it can reach a kit application. The shared state is
 * kitRunningTimes (keyed by call package), kitStates (keyed by kit name), pendingKitPanelInfo for
 * the current panel, and kitBundle and currentTaskInfo captured at start; recycleKitApp resets all
 * of it and unregisters the system observers.
 */
package com.oplus.aiwriter.runtime

import dallator.IKitCallback
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.os.UserManager
import android.provider.Settings
import android.view.OplusWindowManager
import androidx.annotation.StringRes
import annotations.KeepAnnotation
import com.oplus.aiwriter.utils.BundleUtils
import app.beans.ErrorExceptionBean
import app.bridge.Bridges
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.configmanager.blacklist.BlackRuleDataSource
import com.oplus.aiwriter.configmanager.KitConfigInfoManager
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.configmanager.utils.WhiteListUtils
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.runtime.aikitdownload.AIDownloadManager
import com.oplus.aiwriter.runtime.aikitdownload.CheckDownloadResult
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.track.common.TrackConstant
import com.oplus.aiwriter.utils.AppFeatureUtils
import com.oplus.aiwriter.utils.AppInitializer
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.SuperPowerSaveUtil
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.aiwriter.utils.WindowAreaUtil
import com.oplus.aiwriter.utils.ZenModeUtil
import com.oplus.app.OplusWindowInfo
import com.oplus.zoomwindow.OplusZoomWindowManager
import contracts.FeatureToggle
import contracts.RecordSource
import AppFeatureHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object KitRunningTimeManager {

    private const val TAG = "KitRunningTimeManager"

    /**
     * Backing holder for the delegated pendingKitPanelInfo property; reads and writes of that
     * property go through it.
     */
    private val pendingKitPanelInfoHolder = KitPanelInfoProperty<KitRunningTimeManager>()

    /**
     * Describes the kit panel currently in use: task id, kit name, package, class name and bundle.
     * onKitStateChange, destroyKit, stopKit, the observers and back-key dispatch compare against
     * its package or kit name, and recycleKitApp sets it to null.
     */
    internal var pendingKitPanelInfo: KitPanelInfo? by pendingKitPanelInfoHolder

    // 启动Kit时传入的 bundle
    private var kitBundle: Bundle? = null

    /**
     * Kept in a static field, so the lint warning is suppressed; recycleKitApp drops the
     * reference.
     */
    @SuppressLint("StaticFieldLeak")
    internal var toast: KitToast? = null
    /**
     * Snapshot taken by prepareStartKitInfo; null when the calling package has no running task.
     * createKit reads its top class name, isTopZoomWindow its top activity, and
     * extractScreenshotAgainIfNeeded its task id.
     */
    internal var currentTaskInfo: ActivityManager.RunningTaskInfo? = null

    // key:callPackage
    internal val kitRunningTimes: ConcurrentHashMap<String, KitRunningTime> =
        ConcurrentHashMap()

    // key:kitName
    private val kitStates: HashMap<String, Int> = HashMap()

    /**
     * Not assigned anywhere in this object. While it is null, isAccessibilityEnabled treats the
     * service as unsupported and reports accessibility as enabled.
     */
    @KeepAnnotation
    private var accessibilityChecker: FeatureToggle? = null

    /**
     * Not assigned anywhere in this object; getExtractData returns null while it is unset.
     */
    @KeepAnnotation
    internal var extractDataHolder: RecordSource? = null

    // activity
    private var activityRef: WeakReference<*>? = null

    // startKit 启动的job
    private var kitJob: Job? = null

    /**
     * Guards startSubKit against starting a second kit while a check is in progress. It is set
     * true in startSubKit, and within this object it is cleared only in prepareStartKitInfo. It is
     * volatile because it is read and written from different coroutine scopes.
     */
    @Volatile
    internal var isCheckingKitAvailable: Boolean = false

    /**
     * Runs on first access to the object and registers it with AppFeatureHub.ComponentBinder.
     */
    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * 检查Kit是否可以拉起
     *
     * @param context
     * @param kitCoroutineScope
     * @param kitName
     * @param callPackage
     * @param bundle 传递的参数
     * @return Kit是否可用
     */
    internal suspend fun checkKitAvailable(
        context: Context,
        kitCoroutineScope: CoroutineScope,
        callPackage: String,
        kitName: String,
        bundle: Bundle?
    ): Boolean {
        // 校验Kit服务是否可用
        val isKitMainPage = kitName == "KitMainPage"
        // The entry name is copied before any check runs, so failed starts are also tracked with
        // it.
        bundle?.getString("from_entry")?.let {
            Bridges.mainPage.pageName = it
        }
        KitLog.e(TAG, "checkKitAvailable kitName= $kitName")
        // The page id is set to the caller before the checks, so error reports made by the checks
        // below carry it.
        Bridges.mainPage.pageId = callPackage
        // Cheap synchronous checks run first; the later ones can suspend on an agreement callback
        // or a download check. Reordering them changes which failure the user sees when several
        // apply.
        if (!this.checkKitStartAllowed(
                context,
                callPackage,
                kitName,
                isKitMainPage
            )
        ) {
            return false
        }
        // 检查分屏状态
        if (!this.checkKitValid(callPackage, bundle)) {
            // checkKitValid fails only when the panel is already in front and the request did not
            // come from the main page.
            this.showToast(context, R.string.kit_is_running_in_split_mode)
            this.reportKitError(kitName, TrackCode.KIT_IS_RUNNING_IN_SPLIT_MODE)
            return false
        }
        // 校验 权限
        if (!this.checkPermissionGranted(context)) {
            // The user statement screen is launched asynchronously, so false is returned before it
            // appears and the caller must not continue the start.
            this.reportKitError(kitName, TrackCode.KIT_PERMISSION_CHECK_MODE)
            this.startUserStatementActivity(context, callPackage, kitName, bundle)
            return false
        }
        // True means an agreement update is pending. The call suspends until the agreement check
        // resumes its continuation.
        if (checkUserStatementUpdated(context, callPackage, kitName, bundle)) {
            KitLog.debug(TAG, "userStatement is update, hold on")
            this.reportKitError(kitName, TrackCode.SETTING_PRIVACY_TITLE)
            return false
        }
        // 检查模型、插件是否可用，是否需要下载
        if (!this.checkKitPluginAvailable(context, kitName, kitCoroutineScope)) {
            // checkKitPluginAvailable has already reported and shown any tip, so this branch only
            // logs.
            KitLog.e(TAG, "$kitName plugin is not available")
            return false
        }
        // The account check comes after the plugin check; the main page and sell-mode devices pass
        // it without an account.
        if (!this.checkAccountAvailable(context, kitName)) {
            KitLog.e(TAG, "account is not login, hold on")
            this.reportKitError(kitName, TrackCode.KIT_ACCOUNT_MODE)
            return false
        }
        return true
    }

    /**
     * Returns true without an account for sell-mode devices and for KitMainPage; otherwise the
     * result comes from AccountManager.isAccountAvailable.
     */
    private suspend fun checkAccountAvailable(context: Context, kitName: String): Boolean {
        if (AppFeatureUtils.isSellModeDevice(context)) {
            return true
        }
        if (kitName == "KitMainPage") {
            return true
        }
        return AccountManager.isAccountAvailable(context)
    }

    /**
     * Runs the environment checks in order and stops at the first failure, which reports its track
     * code and shows a toast. For the main page it also records an exposure result code: "1" for
     * power saving and "success" when every check passes.
     */
    private fun checkKitStartAllowed(
        context: Context,
        callPackage: String,
        kitName: String,
        isStartMainPage: Boolean
    ): Boolean {
        // Exposure starts before any check, so a main-page start that fails here is still counted.
        if (isStartMainPage) {
            Bridges.mainPage.initExposure()
        }
        // A missing setting reads as 0, which is treated as children mode off.
        val isChildrenModeOn =
            Settings.Global.getInt(context.contentResolver, "children_mode_on", 0)
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        // 检查是否是儿童模式，是否是系统用户
        if (isChildrenModeOn == 1 || !userManager.isSystemUser) {
            // 如果处于儿童模式，或者不是系统用户，则当前Kit不能使用
            KitLog.i(TAG, "the current mode is not support, skip")
            this.showToast(context, R.string.does_not_work_in_current_mode)
            this.reportKitError(kitName, TrackCode.ERROR_SYSTEM_DOPPELGANGER_GUEST_MODE)
            return false
        }
        // 检查系统zenMode状态
        if (ZenModeUtil.isBreathModeEnabled(context) &&
            !ZenModeUtil.isWhiteListed(context, "com.oplus.aiwriter")
        ) {
            KitLog.i(TAG, "zen mode is not support, skip")
            this.reportKitError(kitName, TrackCode.ERROR_ZEN_MODEL)
            this.showToast(context, R.string.does_not_work_in_current_mode)
            return false
        }
        // 检查系统是否处于超级省电模式
        if (SuperPowerSaveUtil.isPowerSaveModeOn(context)) {
            KitLog.i(TAG, "current system is in supper power mode, skip")
            // Only the power-save failure sets a main-page code; the other failures leave it
            // unset.
            if (isStartMainPage) {
                Bridges.mainPage.setCode("1")
            }
            this.reportKitError(kitName, TrackCode.ERROR_TIMEOUT_POWER_DOWN_MODEL)
            this.showToast(context, R.string.super_power_saving_mode_not_support)
            return false
        }
        // 检查Kit是否支持并且app没有在黑名单上
        val isInBlackList: Boolean = BlackRuleDataSource.checkAppInBlacklist(context, callPackage)
        // This call blocks the current thread through runBlocking until the support lookup
        // returns.
        val isKitSupport: Boolean = this.isKitSupport(kitName)
        KitLog.debug(TAG, "checkAppInBlacklist: $isInBlackList, isKitSupport: $isKitSupport")
        // Both values are computed before the test, so the blacklist lookup and the support lookup
        // always run together.
        if (isInBlackList || !isKitSupport) {
            KitLog.i(TAG, "current kit: $kitName is not support")
            this.showToast(context, R.string.current_page_not_support)
            // A blacklist error is reported only for a named kit other than the main page; an
            // empty kit name shows the toast without a report.
            if (kitName != "KitMainPage" &&
                kitName.isNotEmpty()
            ) {
                this.reportKitError(kitName, TrackCode.ERROR_BLACK_LIST)
            }
            return false
        }
        // 禁止截屏的页面不支持 aiCopyWriting
        if ("aiCopyWriting" == kitName) {
            // Applies only to aiCopyWriting; other kits may start over a window of a package that
            // disables screen capture.
            val isScreenCaptureDisabled = CommonUtils.isSecureWindowForPackage(callPackage)
            KitLog.debug(TAG, "$callPackage isScreenCaptureDisabled: $isScreenCaptureDisabled")
            if (isScreenCaptureDisabled) {
                this.reportKitError(kitName, TrackCode.ERROR_SCREEN_CAPTURE)
                this.showToast(context, R.string.current_page_not_support)
                return false
            }
        }
        // 小屏分屏下不支持
        if (ScreenUtils.isPhone(context) && ScreenUtils.isInSplitScreen()) {
            KitLog.debug(TAG, "$callPackage isSmallScreen & isInSplitScreenMode")
            this.reportKitError(kitName, TrackCode.ERROR_STRAIGHT_SPLIT_SCREEN)
            this.showToast(context, R.string.kit_page_not_support)
            return false
        }
        // 小屏横屏下不支持
        if (ScreenUtils.isPhone(context) && ScreenUtils.isLandscape(context)) {
            KitLog.debug(TAG, "$callPackage isSmallScreen & isLandScape")
            this.reportKitError(kitName, TrackCode.KIT_SMALLSCREEN_LANDSCAPE_MODE)
            this.showToast(context, R.string.does_not_work_in_current_mode)
            return false
        }
        // Reached only after every check above has passed.
        if (isStartMainPage) {
            Bridges.mainPage.setCode("success")
        }
        return true
    }

    internal fun reportKitError(kitName: String, trackCode: TrackCode) {
        // Main-page errors go to the first-level panel exposure event. Every other kit reports
        // a card click with the error code.
        if (kitName == "KitMainPage") {
            Bridges.error.reportError(
                ErrorExceptionBean(
                    trackCode,
                    TrackConstant.ErrorEventType.ERROR_EXPOSURE_FIRST_LEVEL_PANEL, ""
                )
            )
        } else {
            Bridges.mainPage.click(kitName, trackCode)
        }
    }

    /**
     * Fire-and-forget on the main scope; the caller does not wait for the screen to open.
     */
    internal fun startUserStatementActivity(
        context: Context,
        callPackage: String,
        kitName: String,
        bundle: Bundle?
    ) {
        AppContextProvider.mainScope.launch {
            StartUserStatementAction(callPackage, context, bundle, kitName).invoke()
        }
    }

    /**
     * 检查是否需要更新Plugin
     *
     * @param context
     * @param kitCoroutineScope
     * @return
     */
    private suspend fun checkKitPluginAvailable(
        context: Context,
        kitName: String,
        kitCoroutineScope: CoroutineScope
    ): Boolean {
        // The main page needs no plugin, so the download check is skipped.
        if (kitName == "KitMainPage") {
            return true
        }
        // 检查模型是否可用
        val sceneAndDetectName = this.getPluginInfo(context)
        // Suspends while the download state for this scene and detector pair is checked. The
        // result picks one branch below, and every branch except NoNeedDownload returns false.
        val result = AIDownloadManager.checkDownloadForResult(
            context,
            kitCoroutineScope,
            sceneAndDetectName
        )
        KitLog.debug(TAG, "downloadForResult: $result")
        return when (result) {
            CheckDownloadResult.NoNeedDownload -> {
                true
            }

            // A needed download still returns false, so this start stops. The download starts in
            // the background only when the account check passes, and a later start can then
            // succeed.
            CheckDownloadResult.NeedDownload -> {
                reportKitError(kitName, TrackCode.KIT_AIUINT_NEED_UPDATE_MODE)
                if (checkAccountAvailable(context, kitName)) {
                    downloadPlugin(context, sceneAndDetectName)
                }
                false
            }

            // Along with the tip, clearHistoryActivity is queued on the main scope.
            CheckDownloadResult.NoNetwork -> {
                reportKitError(kitName, TrackCode.ERROR_NETWORK_CONNECTION)
                NetworkMonitor.showNetworkErrorTip(context)
                clearHistoryActivity()
                false
            }
            // AIUnit 内部已回调 onError，此处不再上报
            CheckDownloadResult.CheckUpdateCallbackError -> {
                KitLog.i(TAG, "AIUnit internal onError, skip")
                false
            }

            else -> {
                // Covers every result not matched above; each one is reported as the service being
                // unavailable and shows a toast.
                KitLog.error(
                    TAG,
                    "request AIUnit download fail, $result"
                )
                reportKitError(kitName, TrackCode.KIT_AIUINT_UNAVAILABLE_MODE)
                this.showToast(context, R.string.service_not_available)
                false
            }
        }
    }

    /**
     * Launches on the IO scope and returns at once. The call inside takes the pair first and so
     * resolves to the package-level downloadPlugin, not back to this method.
     */
    private fun downloadPlugin(context: Context, pluginInfo: Pair<String, String>) {
        AppContextProvider.ioScope.launch {
            downloadPlugin(pluginInfo, context)
        }
    }

    /**
     * Bridges the suspend support check into a plain function by blocking the calling thread until
     * isKitSupportWithTimeout returns.
     */
    fun isKitSupport(kitName: String): Boolean {
        return runBlocking {
            isKitSupportWithTimeout(kitName)
        }
    }

    /**
     * Clears the in-progress flag and stores the caller's running task, or null if none is found,
     * for later use by createKit and the window checks.
     */
    internal fun prepareStartKitInfo(context: Context, callPackage: String) {
        isCheckingKitAvailable = false
        val taskInfo = PackageUtils.getRunningTaskInfoByPackage(context, callPackage)
        currentTaskInfo = taskInfo
        KitLog.debug(TAG, "prepareStartKitInfo, currentTaskInfo: $currentTaskInfo")
    }

    /**
     * Requests from the main page always pass. Any other request passes only while the kit panel
     * is not already in front, and checkKitAvailable maps a fail to the split-mode toast.
     */
    private fun checkKitValid(callPackage: String, bundle: Bundle?): Boolean {
        KitLog.debug(
            TAG,
            "checkKitValid, callPackage: $callPackage, bundle: ${
                BundleUtils.describe(
                    bundle
                )
            }"
        )
        if (BundleUtils.isFromKitMainPage(bundle)) {
            KitLog.debug(
                TAG,
                "jump from kit main page, go"
            )
            return true
        }
        // Kit 面板已在前台时不能再次拉起
        return !this.isKitPanelOnForeground()
    }

    /**
     * Merges new start data into the pending panel info. When taskInfo is null, as in startSubKit,
     * the previous class name and task id are kept. Example: a stored task 12 with class "A" plus
     * a null taskInfo keeps 12 and "A" but takes the new kit name and bundle. With no stored info,
     * the values fall back to -1 and "".
     */
    internal fun updatePendingKitPanelInfo(
        kitName: String,
        callPackage: String,
        taskInfo: ActivityManager.RunningTaskInfo?,
        kitBundle: Bundle?
    ) {
        val className = if (taskInfo == null) {
            pendingKitPanelInfo?.className ?: ""
        } else {
            // A task whose top activity is null keeps the previous class name rather than blanking
            // it.
            taskInfo.topActivity?.className ?: pendingKitPanelInfo?.className ?: ""
        }
        val taskId = if (taskInfo == null) {
            pendingKitPanelInfo?.taskId ?: -1
        } else {
            taskInfo.taskId
        }
        val isDirectToKit = BundleUtils.isDirectToKit(kitBundle)
        // An existing instance is updated field by field; a new KitPanelInfo is created only when
        // none is set.
        if (pendingKitPanelInfo == null) {
            pendingKitPanelInfo =
                KitPanelInfo(taskId, kitName, callPackage, className, kitBundle).apply {
                    this.isDirectToKit = isDirectToKit
                }
        } else {
            pendingKitPanelInfo?.apply {
                this.taskId = taskId
                this.kitName = kitName
                this.packageName = callPackage
                this.className = className
                this.bundle = kitBundle
                this.isDirectToKit = isDirectToKit
            }
        }
        KitLog.e(TAG, "pendingKitPanelInfo: $pendingKitPanelInfo")
    }

    /**
     * 获取插件的场景名称和检测器名称
     *
     * @param context
     * @return 场景名称和检测器名称
     */
    private suspend fun getPluginInfo(context: Context): Pair<String, String> {
        // The first KitApp rule whose ext JSON holds both sceneName and detectName wins. A rule
        // that fails to parse becomes an empty map and is skipped, and the MultimodalKit defaults
        // are used when no rule qualifies.
        KitConfigInfoManager.getRules(context, "KitApp").forEach { item ->
            val sceneDetectName: Map<String, String>? = try {
                val gson = Gson()
                val type = object : TypeToken<Map<String, String>>() {}.type
                // Gson may return null here, for example for a null ext, which the null-safe
                // lookups below treat as missing keys.
                gson.fromJson(item.ext, type)
            } catch (e: Throwable) {
                KitLog.error("GsonUtils", e.localizedMessage)
                mutableMapOf()
            }
            val sceneName = sceneDetectName?.get("sceneName")
            val detectName = sceneDetectName?.get("detectName")
            if (sceneName != null && detectName != null) {
                KitLog.debug(TAG, "sceneName: $sceneName, detectName: $detectName")
                return sceneName to detectName
            }
        }
        val sceneName = MultimodalKit.sceneName
        val detectName = MultimodalKit.detectName
        KitLog.debug(TAG, "getSceneName: $sceneName, getDetectorName: $detectName")
        return sceneName to detectName
    }

    /**
     * Any failure while building the window manager or reading the window list is logged and
     * turned into null.
     */
    internal fun getVisibleWindowInfos(): List<OplusWindowInfo>? {
        return try {
            val oplusWindowManager = OplusWindowManager()
            oplusWindowManager.getVisibleWindowInfo(0)
        } catch (e: Throwable) {
            KitLog.error(TAG, "getWindowInfos error: $e")
            null
        }
    }

    /**
     * Intercepts hide_window and show_window before normal routing and returns true when one was
     * handled. Holding the object's lock makes concurrent calls queue behind each other, including
     * behind the wait.
     */
    private fun handleSpecialMethod(
        kitName: String,
        methodName: String,
        bundle: Bundle?
    ): Boolean {
        synchronized(this) {
            KitLog.debug(TAG, "handleSpecialMethod, start execute methodName=$methodName")
            return when (methodName) {
                "hide_window", "show_window" -> {
                    // runSpecialMethod receives the latch on the main scope. The calling thread
                    // waits until the count reaches zero or 5 seconds pass, and the method returns
                    // true in both cases.
                    val countDownLatch = CountDownLatch(1)
                    AppContextProvider.mainScope.launch {
                        runSpecialMethod(methodName, countDownLatch)
                    }
                    // 阻塞等待执行结束，最多等待5秒
                    countDownLatch.await(5, TimeUnit.SECONDS)
                    KitLog.debug(TAG, "handleSpecialMethod, finish execute methodName=$methodName")
                    true
                }

                else -> {
                    // Any other method name falls through to the kit application in callKit.
                    false
                }
            }
        }
    }

    /**
     * Only a switch to on reacts: the current kit is finished without an error flag, using an
     * empty name when no panel is pending.
     */
    internal fun observeSuperPowerSaveMode(isON: Boolean) {
        KitLog.debug(TAG, "observeSupperPowerSaveMode, isON: $isON")
        if (isON) {
            this.finishSelf(pendingKitPanelInfo?.kitName ?: "", false, null)
        }
    }

    /**
     * Only a switch to on reacts, and a whitelisted app is left running. Otherwise the pending
     * kit, or "" when none is set, is finished.
     */
    internal fun observeZenMode(context: Context, isON: Boolean) {
        KitLog.e(TAG, "observeZenMode, isOn: $isON")
        if (isON) {
            // 如果白名单中存在本应用，则不结束Activity
            if (ZenModeUtil.isWhiteListed(context, "com.oplus.aiwriter")) {
                return
            }
            val kitName = pendingKitPanelInfo?.kitName ?: ""
            KitLog.e(TAG, "in zen mode: finish $kitName")
            this.finishSelf(kitName, false, null)
        }
    }

    /**
     * Config is initialised only once permissions are granted, but both observers are registered
     * in every case. recycleKitApp unregisters them.
     */
    fun initKitApp(context: Context) {
        KitLog.debug(TAG, "initKitApp")
        if (this.checkPermissionGranted(context)) {
            // 权限已授予，则去进行配置管理的初始化
            KitConfigInfoManager.initConfig(context)
        }
        // 注册系统省电模式的监听
        SuperPowerSaveUtil.registerPowerSaveObserver(context, superPowerSaveModeListener)
        // 注册系统免打扰模式监听
        ZenModeUtil.observeZenMode(context, zenModeListener(context))
        AppInitializer.initialize(context)
    }

    /**
     * The keyboard is hidden only when the bundle asks for it.
     */
    internal fun hideSoftKeyboardIfNeeded(bundle: Bundle?) {
        if (BundleUtils.needHideKeyboard(bundle)) {
            SoftKeyboardUtil.hideSoftKeyboard()
        }
    }

    /**
     * Page data is extracted first because isSupportCalraTo reads the extracted content below. The
     * full screenshot is only launched on the IO scope and is not awaited. The reply-chat result
     * is written back into the same bundle before the main-page data is built from it.
     */
    internal suspend fun tryStartExtract(
        context: Context,
        callPackage: String,
        windowInfos: List<OplusWindowInfo>?,
        bundle: Bundle?,
    ) {
        // 如果从KitMainPage直接触发，不再提取页面数据
        if (BundleUtils.isFromKitMainPage(bundle)) {
            return
        }
        // The zoom-window state comes from the stored task snapshot, so prepareStartKitInfo should
        // have run first.
        val isTopZoomWindow = isTopZoomWindow(context, callPackage)
        KitLog.debug(
            TAG,
            "tryStartExtract start"
        )
        KitExtractUtil.extractTopPageData(
            context,
            callPackage,
            isTopZoomWindow,
            bundle,
        )
        KitLog.debug(TAG, "tryStartExtract end")
        extractScreenBitmapFilePath(
            context,
            callPackage,
            false,
            bundle,
            isTopZoomWindow,
            windowInfos
        )
        // Overwrites the bundle's own is_support_reply_chat flag with the recomputed value;
        // nothing is written when the bundle is null.
        bundle?.putBoolean(
            "is_support_reply_chat",
            isSupportCalraTo(bundle)
        )
        KitMainPageDataUtil.initKitData(callPackage, bundle)
    }

    /**
     * Starts from the bundle's is_support_reply_chat flag and can only recompute it when that flag
     * is true and a DataConfig is present. Example: flag false returns false without inspecting
     * the page. Flag true with both view lists empty returns true.
     */
    private fun isSupportCalraTo(bundle: Bundle?): Boolean {
        KitLog.debug(TAG, "isSupportCalraTo")
        var isSupportCalraTo = bundle?.getBoolean("is_support_reply_chat", false) ?: false
        val dataConfig = JsonUtils.fromJson(
            bundle?.getString("reply_chat_data_config", ""),
            DataConfig::class.java
        )
        KitLog.debug(
            TAG,
            "showCalraTo isSupportCalraTo: $isSupportCalraTo, dataConfig: ${
                TextFormatUtils.truncate(dataConfig.toString())
            }"
        )
        if (dataConfig == null) {
            KitLog.debug(TAG, "showCalraTo dataConfig is null")
            // Without a config the bundle flag is returned unchanged.
            return isSupportCalraTo
        }
        val textViewList: CharSequence = dataConfig.textViewList ?: ""
        val reverseViewList: CharSequence = dataConfig.reverseViewList ?: ""
        if (isSupportCalraTo) {
            // 未配置任何控件列表时，直接使用 bundle 中的结果
            if (textViewList.isEmpty() && reverseViewList.isEmpty()) {
                return isSupportCalraTo
            }
            // The reverse list being set is passed on as a separate flag to the whitelist check.
            val hasReverseViewList = !dataConfig.reverseViewList.isNullOrEmpty()
            val pageContentBean = KitExtractUtil.getExtractPageContent()
            KitLog.debug(
                TAG,
                "showCalraTo pageContentBean: ${TextFormatUtils.truncate(pageContentBean.toString())}"
            )
            // When no page content or page text was extracted, the flag stays true. Otherwise
            // every element of the JSON array is passed as page text to WhiteListUtils, and its
            // answer replaces the flag.
            pageContentBean?.pageTextData?.let { pageTextData ->
                val pageTexts = (0 until pageTextData.length()).map { pageTextData.get(it) }
                isSupportCalraTo = WhiteListUtils.isTextInWhiteList(
                    AppContextProvider.appContext,
                    pageTexts as List<String>,
                    dataConfig,
                    hasReverseViewList
                )
            }
        }
        KitLog.debug(TAG, "showCalraTo result: $isSupportCalraTo")
        return isSupportCalraTo
    }

    /**
     * Returns false on devices without zoom-window support. Otherwise it checks the package and
     * class of the stored task's top activity; callPackage is only logged.
     */
    private fun isTopZoomWindow(
        context: Context,
        callPackage: String
    ): Boolean {
        val isTopZoomWindow =
            if (OplusZoomWindowManager.getInstance().isSupportZoomWindowMode) {
                ScreenUtils.isTopZoomWindow(
                    context,
                    currentTaskInfo?.topActivity?.packageName ?: "",
                    currentTaskInfo?.topActivity?.className ?: ""
                )
            } else {
                false
            }
        KitLog.e(
            TAG,
            "callPackage:$callPackage, isTopZoomWindow: $isTopZoomWindow",
        )
        return isTopZoomWindow
    }

    /**
     * Returns the caller unchanged unless the bundle asks for an update. Example: on a tablet,
     * com.android.settings with no running task is replaced by the top activity's package, or by
     * "" when none is found; with a running task it is kept.
     */
    private fun updateCallPackageIfNeeded(
        context: Context,
        callPackage: String,
        bundle: Bundle?
    ): String {
        var onCall = callPackage
        if (BundleUtils.needUpdateCallPackage(bundle)) {
            val isUnFoldScreen = ScreenUtils.isFolded(context)
            val isTableDevice = ScreenUtils.isTabletDevice(context)
            KitLog.debug(
                TAG,
                "callPackage: $callPackage, isUnFoldScreen: $isUnFoldScreen, isTableDevice: $isTableDevice",
            )
            // 平板、折叠屏上的设置页，取不到任务时改用栈顶应用的包名
            if (onCall == "com.android.settings" &&
                (isUnFoldScreen || isTableDevice)
            ) {
                val taskInfo = PackageUtils.getRunningTaskInfoByPackage(context, onCall)
                onCall = if (taskInfo == null) {
                    PackageUtils.getTopActivityComponent()?.packageName ?: ""
                } else {
                    onCall
                }
                KitLog.debug(TAG, "updateCallPackageIfNeeded: $onCall")
            }
        }
        return onCall
    }

    /**
     * @param callPackage 为空时使用当前 Kit 面板的包名
     */
    fun onKitStateChange(kitName: String, state: Int, callPackage: String = "") {
        // The state is stored before any filter below, so kitStates reflects every report,
        // including ones not forwarded. dispatchBinderByPriority ranks binders by these states.
        kitStates[kitName] = state
        KitLog.debug(
            TAG,
            "onKitStateChange, kitName: $kitName, state: $state, callPackage: $callPackage",
        )
        // An empty callPackage falls back to the pending panel's package, or to "" when no panel
        // is set.
        val realCallPackage = if (callPackage.isEmpty()) {
            pendingKitPanelInfo?.packageName ?: ""
        } else {
            callPackage
        }
        if (!PackageUtils.isAllowedPackage(realCallPackage)) {
            KitLog.debug(TAG, "callPackage: $callPackage no need kit call, skip")
            return
        }
        // KitMainPage states are always forwarded; other kits are forwarded only when they are the
        // pending panel's kit.
        if (kitName != "KitMainPage" &&
            kitName != pendingKitPanelInfo?.kitName
        ) {
            KitLog.debug(TAG, "$kitName is not current using kit, skip")
            return
        }
        BusinessBinderManager.notifyKitStateChange(
            kitName,
            state,
            realCallPackage,
        )
    }

    /**
     * Only event_method calls from packages that are not allowed are dropped; every other call is
     * forwarded. If the check itself throws, the call is logged and still forwarded.
     */
    fun forwardKitMethod(
        callPackage: String,
        kitName: String,
        method: String,
        bundle: Bundle?
    ): Bundle? {
        try {
            if (!PackageUtils.isAllowedPackage(callPackage) &&
                method == "event_method"
            ) {
                KitLog.e(TAG, "click outside the panel, skip")
                return null
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "dismiss activity error, $e")
        }
        return BusinessBinderManager.handleKitCall(callPackage, kitName, method, bundle)
    }

    fun notifyKitError(kitName: String, code: Int, errorMsg: String?) {
        BusinessBinderManager.notifyKitError(kitName, code, errorMsg)
    }

    /**
     * Returns true when the stored switch is on or when the service is not supported. Example:
     * switch off with the checker unset gives false or-ed with not false, which is true.
     */
    private fun isAccessibilityEnabled(context: Context): Boolean {
        // 判断无障碍服务是否已授予。
        // 1、判断开关的状态
        val isAccessibilityGranted =
            PreferenceUtils.getValue(context, "accessibility_switch_state", false)
        // 2、判断服务是否支持
        val isAccessibilityServiceAvailable = accessibilityChecker?.isSupported() ?: false
        KitLog.debug(
            TAG,
            "isAccessibilityGranted: $isAccessibilityGranted, isAccessibilityServiceAvailable: $isAccessibilityServiceAvailable",
        )
        return isAccessibilityGranted || !isAccessibilityServiceAvailable
    }

    private fun isUserStatementGranted(context: Context): Boolean {
        // 判断 用户协议 是否已同意。
        val isUserStatementGranted =
            PreferenceUtils.getValue(context, "user_statement_switch_state", false)
        KitLog.debug(TAG, "isUserStatementGranted: $isUserStatementGranted")
        return isUserStatementGranted
    }

    /**
     * Sell-mode devices pass and also persist the accessibility switch as on. Other devices need
     * both the user statement and accessibility to be granted.
     */
    private fun checkPermissionGranted(context: Context): Boolean {
        val isSellModeDevice = AppFeatureUtils.isSellModeDevice(context)
        if (isSellModeDevice) {
            // Sellmode设备，无需检查
            PreferenceUtils.putValue(context, "accessibility_switch_state", true)
            return true
        } else {
            // 判断 用户条款 和 无障碍服务是否已授权
            return (isUserStatementGranted(context) && isAccessibilityEnabled(context))
        }
    }

    private suspend fun checkUserStatementUpdated(
        context: Context,
        callPackage: String,
        kitName: String,
        bundle: Bundle?
    ): Boolean {
        KitLog.debug(
            TAG,
            "checkUserStatementUpdated, callPackage:${callPackage}, kitName:$kitName, bundle:${
                BundleUtils.describe(bundle)
            }"
        )
        // sell mode 设备不检测用户协议更新
        val hasOplusSmellModeFeature = AppFeatureUtils.isSellModeDevice(context)
        // Sell-mode devices never report an update, so a start on them is never held here.
        if (hasOplusSmellModeFeature) {
            KitLog.e(
                TAG,
                "hasOplusSmellModeFeature, skip check user statement update"
            )
            return false
        }
        // Only a request from outside the main page reaches the suspending check below, where
        // UserStatementCallback decides the result. A null bundle is replaced by an empty Bundle
        // for it.
        val isFromKitMainPage = BundleUtils.isFromKitMainPage(bundle)
        if (isFromKitMainPage) {
            KitLog.e(
                TAG,
                "isFromKitMainPage, skip check user statement update"
            )
            return false  // 从主页拉起Kit的情况下, 不更新
        }
        // 检查用户协议状态
        return suspendCancellableCoroutine<Boolean> { continuation ->
            AgreementUpdateHelper.checkUpdate(
                context,
                UserStatementCallback(continuation, context, callPackage, kitName, bundle ?: Bundle())
            )
        }
    }

    fun isKitPanelOnForeground(): Boolean {
        val isKitPanelDisplaying = isKitPanelDisplaying()
        KitLog.debug(TAG, "isKitPanelOnForeground: $isKitPanelDisplaying")
        return isKitPanelDisplaying
    }

    /**
     * Scans every top app info for the kit panel activity class, regardless of package. A null
     * list counts as no panel.
     */
    private fun isKitPanelDisplaying(): Boolean {
        PackageUtils.getTopAppInfos()?.forEach { topAppInfo ->
            val topActivity = topAppInfo.topActivity
            val topPackageName = topActivity.packageName
            val topClassName = topActivity.className
            KitLog.debug(
                TAG,
                "topActivity pkgName = $topPackageName, className = $topClassName",
            )

            if (topClassName == "com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity") {
                KitLog.debug(TAG, "$topClassName isKitPanelActivityDisplaying")
                return true
            }
        }
        return false
    }

    /**
     * Matches only when the package is this app and the class is either one of its own or the
     * feedback activity. startKit uses this to ignore self-starts that arrive while no own page is
     * in front.
     */
    @SuppressLint("LongLogTag")
    private fun isKitSelfPageOnForeground(): Boolean {
        PackageUtils.getTopAppInfos()?.forEach { topAppInfo ->
            val topActivity = topAppInfo.topActivity
            val topPackageName = topActivity.packageName
            val topClassName = topActivity.className
            KitLog.debug(
                TAG,
                "topActivity packageName=$topPackageName, className=$topClassName",
            )
            if (topPackageName == "com.oplus.aiwriter" &&
                (topClassName.contains("com.oplus.aiwriter.") ||
                        topClassName == "com.customer.feedback.sdk.activity.FeedbackActivity")
            ) {
                KitLog.debug(
                    TAG,
                    "$topClassName isKitSelfPageOnForeground"
                )
                return true
            }
        }
        return false
    }

    /**
     * 重置Kit状态
     *
     * @param callPackage
     */
    internal fun notifyResetState(callPackage: String) {
        // Fire-and-forget on the IO scope; the reset may finish after this returns.
        AppContextProvider.ioScope.launch {
            resetKitState(callPackage)
        }
    }

    /**
     * @return 页面文字数少于 Kit 的最小字数要求时返回 true
     */
    internal suspend fun checkMinKitLimitWords(
        callPackage: String,
        kitName: String,
    ): Boolean {
        // A kit without a configured limit is never blocked by word count.
        val minKitLimitWords = KitConfig.kitUsageLimits[kitName]
        if (minKitLimitWords == null) {
            KitLog.debug(TAG, "$kitName, no need check min kit limit words")
            return false
        }
        KitLog.debug(TAG, "start getContentFromAllChannel")
        val startTime = System.currentTimeMillis()
        val isAllowedPackage = PackageUtils.isAllowedPackage(callPackage)
        // Stays null when the runtime, kit context or page content is missing, and a null count is
        // treated as below the limit. The content lookup uses kitBundle from the last startKit.
        var textCount: Int? = null
        val pageContentBean = kitRunningTimes[callPackage]?.getKitContext()
            ?.getPageContent(kitBundle, kitName)
        if (pageContentBean != null) {
            val text = pageContentBean.text
            // URI content skips the word check and lets the kit start.
            if (text != null && text.isUri) {
                return false
            }
            // Allowed packages prefer the reported count, then the app text length, then the text
            // length. Others use only the text length.
            textCount = if (isAllowedPackage) {
                pageContentBean.textCount
                    ?: pageContentBean.oplusAppText?.length
                    ?: text?.content?.length
            } else {
                text?.content?.length
            }
        }
        val cost = System.currentTimeMillis() - startTime
        KitLog.debug(
            TAG,
            "end getContentFromAllChannel, minKitLimitWords: $minKitLimitWords, textCount: $textCount, cost=[$cost]"
        )
        // Example: with a limit of 10, a count of 7 returns true and a count of 12 returns false;
        // a null count returns true.
        return textCount == null || textCount < minKitLimitWords
    }

    /**
     * 从一个Kit启动到另一个Kit
     *
     * @param fromKitName
     * @param toKitName
     * @param callPackage
     */
    fun startSubKit(
        fromKitName: String,
        toKitName: String,
        callPackage: String,
        callback: ((Boolean) -> Unit)?,
    ) {
        KitLog.debug(
            TAG,
            "startSubKit, callPackage: $callPackage, fromKitName: $fromKitName, toKitName: $toKitName"
        )
        // 正在检查Kit是否可用时，不再启动
        if (isCheckingKitAvailable) {
            // A concurrent check already owns the start, so the callback is told false and nothing
            // changes.
            KitLog.e(TAG, "isCheckingKitAvailable, skip!!!")
            callback?.invoke(false)
            return
        }
        val context = AppContextProvider.appContext
        // Runs before the pending info changes, using currentTaskInfo from the first start and the
        // stored bundle.
        extractScreenshotAgainIfNeeded(
            context, callPackage, toKitName, kitBundle
        )
        BusinessBinderManager.refreshBinderCallbackWrap(callPackage, toKitName)
        // A null taskInfo keeps the task id and class name of the kit being left.
        updatePendingKitPanelInfo(toKitName, callPackage, null, kitBundle)
        // 如果是从其他kit启动到另一个kit
        val kitRunningTime = kitRunningTimes[callPackage]
        // Only an existing runtime for this package creates the new kit; with none, this step does
        // nothing.
        kitRunningTime?.createKit(context, toKitName, callPackage)
        // 启动 Kit 时，携带从哪个Kit启动到当前Kit的信息
        val subKitBundle = kitBundle
        // This is the same Bundle object as kitBundle, so the stored bundle also carries the
        // from_main_page value.
        subKitBundle?.putString("from_main_page", fromKitName)
        // Set before the launch so any startSubKit arriving during the action is rejected.
        isCheckingKitAvailable = true
        AppContextProvider.ioScope.launch {
            StartSubKitAction(context, callPackage, toKitName, subKitBundle, callback).invoke(this)
        }
    }

    /**
     * Returns at once; the toast is shown from the default scope.
     */
    fun showToast(context: Context, @StringRes textResId: Int) {
        AppContextProvider.defaultScope.launch {
            showKitToast(context, textResId)
        }
    }

    @Throws(RemoteException::class)
    fun registerCallback(callPackage: String, callback: IKitCallback) {
        KitLog.debug(TAG, "registerCallback, callPackage: $callPackage, callback: $callback")
        BusinessBinderManager.registerBinderCallback(callPackage, callback)
        // Runs after registration, so the new package counts toward the 15-package threshold.
        dispatchBinderByPriority()
    }

    /**
     * Below 15 registered packages nothing happens. At 15 or more, exactly one binder is
     * force-stopped: the oldest by refreshTime from the first non-empty group in the order
     * destroyed, stopped, created, started. Example: two started wraps and one stopped wrap means
     * the stopped one goes.
     */
    private fun dispatchBinderByPriority() {
        val callPackageCount = BusinessBinderManager.getCallPackageCount()
        if (callPackageCount < 15) {
            KitLog.debug(TAG, "Current binder count: $callPackageCount")
            return
        }
        val created: MutableList<BinderCallbackWrap> = mutableListOf()
        val stopped: MutableList<BinderCallbackWrap> = mutableListOf()
        val destroyed: MutableList<BinderCallbackWrap> = mutableListOf()
        val started: MutableList<BinderCallbackWrap> = mutableListOf()
        try {
            BusinessBinderManager.getBinderCallbackWraps().forEach { binderCallbackWrap ->
                binderCallbackWrap.kitNameSet?.forEach kitName@{ kitName ->
                    val state: Int = kitStates[kitName] ?: return@kitName
                    val kitState = IState.fromValue(state)
                    when (kitState) {
                        IState.STARTED -> started.add(binderCallbackWrap)
                        IState.STOPPED -> stopped.add(binderCallbackWrap)
                        IState.CREATED -> created.add(binderCallbackWrap)
                        // UNKNOWN is grouped with DESTROYED, so it is reclaimed first.
                        IState.DESTROYED, IState.UNKNOWN -> destroyed.add(binderCallbackWrap)
                        else -> KitLog.error(TAG, "kit state not found")
                    }
                }
            }
            val sortedStartedList = started.sortedBy { it.refreshTime }
            val sortedDestroyedList = destroyed.sortedBy { it.refreshTime }
            val sortedStopped = stopped.sortedBy { it.refreshTime }
            val sortedCreated = created.sortedBy { it.refreshTime }
            // 依次按 已销毁、已停止、已创建、已启动 的顺序回收一个binder
            if (sortedDestroyedList.isNotEmpty()) {
                BusinessBinderManager.forceStopBinderCallback(sortedDestroyedList[0])
            } else if (sortedStopped.isNotEmpty()) {
                BusinessBinderManager.forceStopBinderCallback(sortedStopped[0])
            } else if (sortedCreated.isNotEmpty()) {
                BusinessBinderManager.forceStopBinderCallback(sortedCreated[0])
            } else if (sortedStartedList.isNotEmpty()) {
                BusinessBinderManager.forceStopBinderCallback(sortedStartedList[0])
            }
        } catch (e: Throwable) {
            // 回收失败时忽略
        }
    }

    /**
     * Refreshes the binder wrap and reports CREATED before calling back. When
     * needCreateRunningTime is false, no runtime is touched. Otherwise an existing runtime is
     * updated with the new params, or a new one is created and stored under callPackage.
     */
    fun createKit(
        context: Context,
        callPackage: String,
        kitName: String,
        needCreateRunningTime: Boolean,
        callback: (() -> Unit)? = null
    ) {
        val lastCallPackage: String? = pendingKitPanelInfo?.packageName
        // The class name comes from the stored task snapshot, or "" when none is set, and is
        // paired with callPackage into the component.
        val className = currentTaskInfo?.topActivity?.className ?: ""
        val componentName = ComponentName(callPackage, className)
        KitLog.debug(
            TAG,
            "createKit, kitName: $kitName, callPackage: $callPackage, lastPackageName: $lastCallPackage, now componentName: $componentName"
        )
        BusinessBinderManager.refreshBinderCallbackWrap(callPackage, kitName)
        if (!needCreateRunningTime) {
            KitLog.debug(TAG, "Just notify bindService success")
            onKitStateChange(kitName, IState.CREATED.value, callPackage)
            callback?.invoke()
            return
        }
        if (kitRunningTimes[callPackage] != null) {
            KitLog.debug(TAG, "use cache kitRunningTime: $callPackage")
            kitRunningTimes[callPackage]?.updateKitParams(context, callPackage, kitName, componentName)
        } else {
            KitLog.debug(TAG, "create new kitRunningTime: $callPackage")
            // 初始化Kit运行时信息
            val kitContext = KitContextImpl(kitName, callPackage, componentName)
            val kitRunningTime = KitRunningTime(kitContext)
            // 初始化运行时
            kitRunningTime.createKit(context, kitName, callPackage)
            // Stored only after createKit returns, so an exception there leaves no entry for the
            // package.
            kitRunningTimes[callPackage] = kitRunningTime
        }
        onKitStateChange(kitName, IState.CREATED.value, callPackage)
        callback?.invoke()
    }

    fun destroyKit(callPackage: String, kitName: String) {
        KitLog.debug(TAG, "callPackage: $callPackage, kitName: $kitName ")
        try {
            // Requests for packages other than the pending panel's are ignored; the removal runs
            // later on the main scope.
            if (callPackage == pendingKitPanelInfo?.packageName) {
                AppContextProvider.mainScope.launch {
                    removeKitsOfPackage(callPackage, kitName)
                }
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "destroyKit error , $e")
        }
    }

    fun callKit(
        context: Context,
        callPackage: String,
        kitName: String,
        methodName: String,
        bundle: Bundle?
    ): Bundle? {
        // The special window methods are handled first and return null without touching a kit.
        val isSpecialMethod = this.handleSpecialMethod(kitName, methodName, bundle)
        if (isSpecialMethod) {
            KitLog.i(TAG, "handle special method, name=$methodName")
            return null
        }
        val kitRunningTime = kitRunningTimes[callPackage]
        val kitApplication = kitRunningTime?.getKitApplication(kitName)
        // kitApplication was read before createKit, so when it was missing this call returns null
        // and only later calls reach the new instance.
        if (kitApplication == null) {
            // 创建Kit实例
            this.createKit(context, callPackage, kitName, true)
        }
        KitLog.debug(
            TAG,
            "kitName: $kitName, methodName: $methodName, kitApplication: $kitApplication"
        )
        // 执行指定的方法
        return kitApplication?.onCall(methodName, bundle)
    }

    fun unRegisterCallback(callPackage: String) {
        KitLog.debug(
            TAG,
            "unRegisterCallback, callPackage: $callPackage"
        )
        // Kits are destroyed before the wrap is removed, because destroyKitsOfPackage finds the
        // kit names through that wrap.
        this.destroyKitsOfPackage(callPackage)
        BusinessBinderManager.removeBinderCallback(callPackage)
    }

    /**
     * Returns when the package has no wrap. Otherwise it stamps the wrap's refreshTime and calls
     * onDestroy on every kit named in it. The runtime entry itself stays in kitRunningTimes.
     */
    private fun destroyKitsOfPackage(callPackage: String) {
        val binderCallbackWrap = BusinessBinderManager.getBinderCallbackWrap(callPackage) ?: return
        binderCallbackWrap.refreshTime = System.currentTimeMillis()
        binderCallbackWrap.kitNameSet?.forEach { kitName ->
            kitRunningTimes[callPackage]?.getKitApplication(kitName)?.onDestroy()
        }
    }

    private fun unregisterAllCallbacks() {
        BusinessBinderManager.getCallPackages().forEach { callPackage ->
            KitLog.debug(TAG, "callPackage: $callPackage")
            destroyKitsOfPackage(callPackage)
        }
        BusinessBinderManager.clearBinderCallbacks()
    }

    /**
     * 返回键分发到对端应用
     * @return true：已经分发，则不再自已处理，false：未发送成功，按原流程本地处理。
     */
    fun checkDispatchBackEventToRemote(): Boolean {
        // Both returns exit the whole method from inside let. A note package with a connected
        // binder gets the back event asynchronously and true at once; with no pending panel, the
        // result is false.
        val dispatchEnable = pendingKitPanelInfo?.let {
            val isNoteApp = PackageUtils.isNotePackage(it.packageName)
            val isServiceConnected =
                BusinessBinderManager.getBinderCallbackWrap(it.packageName) != null
            KitLog.debug(TAG, "isNoteApp: $isNoteApp, isServiceConnected: $isServiceConnected")
            if (isNoteApp && isServiceConnected) {
                AppContextProvider.ioScope.launch {
                    dispatchBackEventToRemote(it)
                }
                return true
            }
            return false
        }
        return dispatchEnable ?: false
    }

    /**
     * Hands off to the package-level finishSelf on the main scope and returns before it runs.
     */
    fun finishSelf(kitName: String, isErrorExit: Boolean, callback: (() -> Unit)?) {
        AppContextProvider.mainScope.launch {
            com.oplus.aiwriter.runtime.finishSelf(kitName, isErrorExit, callback)
        }
    }

    /**
     * Does nothing when no reference is set or the referent has been collected or is not an
     * Activity.
     */
    fun finishActivity() {
        (activityRef?.get() as? Activity)?.finish()
    }

    fun setActivityRef(activityRef: WeakReference<*>?) {
        this.activityRef = activityRef
    }

    fun startKit(context: Context, callPackage: String, kitName: String, bundle: Bundle?) {
        KitLog.e(
            TAG,
            "startKit, callPackage: $callPackage, kitName: $kitName, bundle: ${
                BundleUtils.describe(
                    bundle
                )
            }"
        )
        // 本应用自身发起的启动，只有自身页面在前台时才继续
        if (callPackage == "com.oplus.aiwriter" &&
            !this.isKitSelfPageOnForeground()
        ) {
            KitLog.i(TAG, "AIWriter has activity starting, skip")
            return
        }
        // 更新callPackage
        val realCallPackage = this.updateCallPackageIfNeeded(context, callPackage, bundle)
        // 记录bundle
        this.kitBundle = bundle
        // Cancelling the previous job means only the latest start flow keeps running. kitBundle
        // holds the bundle as passed in, while the flow gets the possibly updated package.
        kitJob?.cancel()
        this.kitJob = AppContextProvider.defaultScope.launch {
            startKitFlow(this, context, realCallPackage, kitName, bundle)
        }
    }

    fun recycleKitApp(context: Context, intent: Intent? = null): Boolean {
        KitLog.e(
            TAG,
            "recycleKitApp, intent: $intent"
        )
        // The app-switch broadcast is ignored and reported as not recycled; every other call
        // returns true, even when a step below throws.
        if (intent?.action == "oplus.exsystemservice.service.action.APP_SWITCH_NOTIFY") {
            KitLog.i(TAG, "from ex system service, skip!!!")
            return false
        }
        try {
            // Everything below runs in one try block, so a throw in any step skips the steps after
            // it. The file cleanup is launched on the IO scope last.
            this.toast = null
            this.kitStates.clear()
            this.clearKitRunningTimes()
            this.unregisterAllCallbacks()
            this.clearHistoryActivity()
            // 解除系统省电模式的注册
            SuperPowerSaveUtil.unregisterPowerSaveObserver(context)
            // 解除系统免打扰模式监听
            ZenModeUtil.unregisterZenModeObserver(context)
            // 重置当前 kit 的信息
            this.pendingKitPanelInfo = null
            this.currentTaskInfo = null
            this.kitJob?.cancel()
            AppContextProvider.ioScope.launch {
                clearKitAppFiles(context)
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "recycleKitApp fail, $e")
        }
        return true
    }

    /**
     * Recycles every runtime and then empties the map; a throw part way through leaves the map
     * uncleared.
     */
    private fun clearKitRunningTimes() {
        KitLog.debug(TAG, "clearKitRunningTime")
        try {
            kitRunningTimes.forEach { item ->
                item.value.recycle()
            }
            kitRunningTimes.clear()
        } catch (e: Throwable) {
            KitLog.error(TAG, "clearKitRunningTime, $e")
        }
    }

    @SuppressLint("LongLogTag")
    fun startMonitoring() {
        KitLog.debug(TAG, "startMonitoring!!")
        // Fire-and-forget on the IO scope, as is stopMonitoring.
        AppContextProvider.ioScope.launch {
            StartMonitoringAction().invoke()
        }
    }

    fun stopMonitoring() {
        KitLog.debug(TAG, "stopMonitoring!!")
        AppContextProvider.ioScope.launch {
            StopMonitoringAction().invoke()
        }
    }

    /**
     * The launcher action runs as the createKit callback, so the runtime exists and CREATED has
     * been reported before it starts.
     */
    internal fun startKitLauncher(
        context: Context,
        callPackage: String,
        kitName: String,
        bundle: Bundle?
    ) {
        this.createKit(
            context,
            callPackage,
            kitName,
            true
        ) {
            KitStartLauncherAction(callPackage, kitName, bundle, context)()
        }
    }

    fun stopKit(callPackage: String, kitName: String) {
        KitLog.debug(TAG, "callPackage: $callPackage, kitName: $kitName")
        // Only the pending panel's package can stop a kit; the stop runs later on the main scope.
        if (callPackage == pendingKitPanelInfo?.packageName) {
            AppContextProvider.mainScope.launch {
                StopKitAction(kitName).invoke()
            }
        }
    }

    fun clearHistoryActivity() {
        // Delegates to the package-level clearHistoryActivity on the main scope.
        AppContextProvider.mainScope.launch {
            com.oplus.aiwriter.runtime.clearHistoryActivity()
        }
    }

    /**
     * Returns null when no metadata exists, when the key is absent, or when the lookup throws.
     */
    fun getMetaDataInfo(callPackage: String, featureName: String): String? {
        return try {
            val ai = PackageUtils.getApplicationMetaData(
                AppContextProvider.appContext,
                callPackage
            )
            ai?.getString(featureName)
        } catch (e: Throwable) {
            KitLog.error(TAG, "getKitMetaDataInfo fail")
            null
        }
    }

    fun getExtractData(): JSONArray? {
        return extractDataHolder?.getRecords()
    }

    internal suspend fun tryCancelAIToolDownload(context: Context, downloadJob: Job?) {
        // Waits 1 second, then cancels the download and shows a toast only if the download page is
        // not visible while the kit panel is in front.
        delay(1000L)
        // Kit 窗口未显示而 Kit 面板仍在前台时，取消下载
        if (!KitWindowStateManager.kitDownloadPageVisible && isKitPanelOnForeground()) {
            KitLog.debug(TAG, "tryCancelAIToolDownload...")
            showToast(context, R.string.service_not_available)
            downloadJob?.cancel()
        }
    }

    fun getKitState(kitName: String?): Int {
        // Returns 0 for a null name or a kit with no recorded state.
        return kitName?.let { kitStates[it] } ?: 0
    }

    private fun extractScreenBitmapFilePath(
        context: Context,
        callPackage: String,
        needAreaScreenshot: Boolean,
        bundle: Bundle?,
        isTopZoomWindow: Boolean = false,
        windowInfos: List<OplusWindowInfo>? = null
    ) {
        // Launched on the IO scope and not awaited, so the caller continues before the file is
        // written.
        AppContextProvider.ioScope.launch {
            com.oplus.aiwriter.runtime.extractScreenBitmapFilePath(
                bundle,
                isTopZoomWindow,
                callPackage,
                context,
                needAreaScreenshot,
                windowInfos
            )
        }
    }

    private fun extractScreenshotAgainIfNeeded(
        context: Context,
        callPackage: String,
        kitName: String,
        kitBundle: Bundle?
    ) {
        val isUnFoldScreen = ScreenUtils.isFolded(context)
        val isMagicWindow = WindowAreaUtil.isMagicWindowMode(context)
        val padLandscape = ScreenUtils.isLandscape(context) && ScreenUtils.isTabletDevice(context)
        val isZoomWindow = ScreenUtils.isZoomWindowTask(context, callPackage, currentTaskInfo?.taskId)
        KitLog.debug(
            TAG,
            "extractScreenshotAgainIfNeeded, kitName: $kitName, isUnFoldScreen: " +
                    "$isUnFoldScreen, isMagicWindow: $isMagicWindow, padLandscape: $padLandscape, isZoomWindow: $isZoomWindow",
        )
        // A second, area screenshot is taken only for aiCalraTo on an unfolded or
        // tablet-landscape screen, outside magic-window and zoom-window modes.
        if ("aiCalraTo" == kitName &&
            (isUnFoldScreen || padLandscape) &&
            !isMagicWindow && !isZoomWindow
        ) {
            // Launched in addition to the full screenshot from tryStartExtract. The window list is
            // left at its default here.
            extractScreenBitmapFilePath(context, callPackage, true, kitBundle)
        }
    }
}
