/*
 * Runs one kit session. startKitLauncher resets per-launch flags, records the foreground process
 * id and starts KitPanelActivity inside the caller's task, while createKit and updateKitParams
 * build or refresh a KitApplication cached per kit name. The instance registers itself for
 * activity and window-state callbacks when it is constructed. Each callback, and the process
 * observer, returns early unless isRunning is true; startKitLauncher sets it and recycle clears
 * it. onRestore registers the process and window observers and onAttach unregisters them; process
 * death, split screen on a phone or phone landscape can then close the panel through delayed
 * coroutines that share currentTaskInfo, currentPid, isFinish and activeFinish.
 */
package com.oplus.aiwriter.runtime

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.ActivityManager.RunningTaskInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.bridge.Bridges
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.FragmentCreatorHelper
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.ActivityLifecycleListener
import com.oplus.aiwriter.runtimeinterface.activity.ActivityObservable
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ExitReason
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.track.bean.ExitReasonModel
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.ActivityManagerCompat
import com.oplus.aiwriter.utils.IProcessObserverCallback
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.view.inputmethod.OplusInputMethodManager
import com.oplus.aiwriter.utils.BundleUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The single kitContext passed in is reused for every kit name. prepareKitContext and
 * tryClearLastResource mutate it in place instead of creating a new one.
 */
class KitRunningTime(private val kitContext: KitContextImpl) : ActionObserver, ActivityLifecycleListener {

    /**
     * Set to true only inside the finishSelf callbacks of the split-screen and landscape handlers,
     * so the panel is finished and the toast shown once per launch. tryClearLastResource and
     * recycle reset it.
     */
    @Volatile
    private var isFinish: Boolean = false

    @Volatile
    private var isRunning: Boolean = false

    /**
     * onResume sets this for browser kit ids, and the next onDetach uses it to remove the panel.
     * onAttach, onDetach and tryClearLastResource clear it.
     */
    @Volatile
    private var activeFinish: Boolean = false

    /**
     * The task the panel was started into. It is assigned only when that task has an id, and is
     * read for the business-app-died checks and for the top package in processObserver.
     */
    private var currentTaskInfo: RunningTaskInfo? = null

    /**
     * Keyed by kit name. createKit fills it, and recycle empties it completely.
     */
    private val kitApplications = ConcurrentHashMap<String, KitApplication>()

    /**
     * Stays at -1 until updateCurrentPid finds a foreground process. onProcessDied compares the
     * dead pid against it.
     */
    @Volatile
    private var currentPid = -1

    init {
        // Registration is launched on the main scope instead of done inline, so it may run after
        // the constructor has returned.
        AppContextProvider.mainScope.launch {
            ActivityObservable.addObserver(this@KitRunningTime)
            KitWindowStateManager.registerActionObserver(this@KitRunningTime)
        }
    }

    /**
     * 1. 调用kit层，支持外部传参
     * 2. 启动kit面板界面
     */
    private fun startKitActivity(
        context: Context,
        callPackage: String,
        kitName: String,
        taskInfo: RunningTaskInfo?,
        extras: Bundle?,
    ) {
        // The caller's top activity component is added before the creator is loaded, so the
        // creator and the panel both receive it. When extras is null, no bundle is created and the
        // component is not passed on.
        extras?.putParcelable(KEY_TOP_APP_COMPONENT_NAME, taskInfo?.topActivity)
        val creator = FragmentCreatorHelper.loadFragmentCreator(kitName, extras)
        KitLog.info(
            TAG,
            "start kit, callPackage: $callPackage, kitName=$kitName, $creator"
        )
        // With no creator for the kit name, only a toast is shown. No activity starts and
        // currentTaskInfo keeps the null that tryClearLastResource set.
        if (creator == null) {
            KitLog.warn(TAG, "start kit fail, creator is null")
            KitRunningTimeManager.showToast(context, R.string.current_page_not_support)
            return
        }
        val intent = Intent(context, KitPanelActivity::class.java)
        // KitPanelActivity reads this extra as a Class.
        intent.putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
        // putExtras merges the bundle after the fragment class extra. A "start_fragment_class" key
        // inside extras would therefore replace it.
        if (null != extras) {
            intent.putExtras(extras)
        }

        val id = taskInfo?.taskId
        // Without a task id the panel is not launched at all. Only a warning is logged.
        if (id == null) {
            KitLog.warn(TAG, "[show-activity] id(null) or intent($intent) is null")
        } else {
            currentTaskInfo = taskInfo
            KitLog.info(
                TAG,
                "kitName=$kitName, extras: ${BundleUtils.toDebugString(intent.extras)}, started!"
            )
            OplusInputMethodManager.getInstance().hideCurrentInputMethod()
            ActivityLauncher.startActivityInTask(intent, id)
        }
    }

    /**
     * Resets the launch flags and the recorded task. Only when a KitApplication is already cached
     * for kitName are the shared context's cached data cleared and the context handed back to that
     * application.
     */
    private fun tryClearLastResource(kitName: String) {
        KitLog.debug("KitRunningTime_", "tryClearLastResource, kitName: $kitName")
        activeFinish = false
        isFinish = false
        currentTaskInfo = null
        val kitApplication = kitApplications[kitName]
        if (kitApplication != null) {
            val kitContext = kitContext
            kitContext.clearCacheData()
            kitApplication.updateKitContext(kitContext)
        }
    }

    /**
     * Takes the first process in list order whose importance is IMPORTANCE_FOREGROUND. If none
     * matches, currentPid keeps its earlier value, which may be -1.
     */
    private fun updateCurrentPid(context: Context) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.runningAppProcesses.forEach {
            if (it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                currentPid = it.pid
                KitLog.debug("KitRunningTime_", "current topActivity process id: $currentPid")
                return
            }
        }
    }

    /**
     * Mutates the shared kitContext (name, caller, cleared cache) and returns that same instance.
     * Every cached KitApplication therefore holds one object.
     */
    private fun prepareKitContext(kitName: String, callPackage: String): KitContext {
        return kitContext.apply {
            this.kitName = kitName
            this.callPackage = callPackage
            clearCacheData()
        }.also {
            KitLog.debug("KitRunningTime_", "updateKitContext, $it")
        }
    }

    private fun handleBusinessAppDiedSceneIfNeeded() {
        // Runs on the main scope 350 ms after the death report. It then compares the recorded
        // task's current base activity with the top activity recorded at launch.
        AppContextProvider.mainScope.launch {
            delay(350L)
            try {
                KitLog.debug("KitRunningTime_", "currentTaskInfo: $currentTaskInfo")
                currentTaskInfo?.let {
                    val topName = it.topActivity?.className
                    val runningTaskInfo =
                        PackageUtils.getRunningTaskInfo(AppContextProvider.appContext, it.taskId)
                    val rootName = runningTaskInfo?.baseActivity?.className
                    // Example: if the top activity was A and the task's base activity is still A,
                    // nothing happens. If the task can no longer be found, rootName is null, so
                    // the panel is removed unless topName was null too.
                    val sameActivity = (rootName == topName)
                    if (sameActivity) {
                        // 业务应用，页面未跳转
                        KitLog.debug("KitRunningTime_", "business page is not changed, skip")
                        return@launch
                    }

                    KitLog.info("KitRunningTime_", "business app died, remove kit panel!!!")
                    ActivityObservable.removeActivity(
                        exitReason = ExitReason.EXIT_BY_ORIGIN_APP_DIED,
                    )
                }
            } catch (throwable: Throwable) {
                KitLog.error("KitRunningTime_", "removeActivity fail, $throwable")
            }
        }
    }

    /**
     * 手机进入分屏模式：
     * 1、关闭kit主界面，并弹出提示
     * 2、平板不处理
     */
    private fun handleSmallAndSplitScreenMode(context: Context) {
        // Only phones in split screen are handled. Both the isFinish check and the DESTROYED state
        // check prevent finishing twice.
        if (ScreenUtils.isPhone(context) && ScreenUtils.isInSplitScreen()) {
            val instance = KitRunningTimeManager
            val kitState = instance.getKitState(kitContext.getCurrentKitName())
            KitLog.debug("KitRunningTime_", "end split screen, isFinish: $isFinish, kitState: $kitState")
            if (isFinish) {
                return
            }

            // The state is read again here; the kitState value above is used only in the log line.
            if (instance.getKitState(kitContext.getCurrentKitName()) ==
                IState.DESTROYED.value) {
                return
            }
            // isFinish is set only when finishSelf invokes this callback. A later window change
            // can try again if the callback never runs.
            instance.finishSelf(kitContext.getCurrentKitName(), true) {
                isFinish = true
                KitRunningTimeManager.showToast(context, R.string.kit_page_not_support)
            }
        }
    }

    /**
     * 手机处于横屏时：
     * 关闭kit主界面，并弹出提示
     */
    private fun handleSmallScreenAndLandScapeMode(context: Context) {
        // Runs on the default scope 100 ms after the change. The check also requires the panel to
        // be in the foreground, so a background panel is left open in landscape.
        AppContextProvider.defaultScope.launch {
            delay(100)
            try {
                // 小屏模式
                val isSmallScreen = ScreenUtils.isPhone(context)
                // 横屏模式
                val isLandScape = ScreenUtils.isLandscape(context)
                KitLog.debug(
                    "KitRunningTime_",
                    "isSmallScreen: $isSmallScreen, isLandScape: $isLandScape"
                )
                if (isSmallScreen && isLandScape) {
                    val instance = KitRunningTimeManager
                    if (!instance.isKitPanelOnForeground()) {
                        return@launch
                    }
                    if (isFinish) {
                        return@launch
                    }
                    instance.finishSelf(kitContext.getCurrentKitName(), true) {
                        isFinish = true
                        KitRunningTimeManager
                            .showToast(context, R.string.does_not_work_in_current_mode)
                    }
                }
            } catch (throwable: Throwable) {
                KitLog.error("KitRunningTime_", "handleSmallScreenAndLandScapeMode error, $throwable")
            }
        }
    }

    /**
     * Every window-state change first checks whether the business app in the recorded task has
     * died. Split screen then goes to the split-screen handler, and every other state goes to the
     * landscape check.
     */
    private fun handleWindowState(newState: WindowState) {
        val context = AppContextProvider.appContext
        ActivityObservable.finishIfBusinessAppDied(context, currentTaskInfo?.taskId)
        when (newState) {
            WindowState.WINDOW_SPLIT_SCREEN -> {
                // 分屏模式
                handleSmallAndSplitScreenMode(context)
            }
            else -> {
                handleSmallScreenAndLandScapeMode(context)
            }
        }
    }

    /**
     * 启动kit面板
     */
    fun startKitLauncher(
        context: Context,
        callPackage: String,
        kitName: String,
        taskInfo: RunningTaskInfo?,
        extras: Bundle?,
    ) {
        // isRunning is set before the steps run, so a failure in any step is only logged and the
        // flag stays true.
        try {
            setIsRunning(true)
            // Step 0: try to clear last kit resource
            tryClearLastResource(kitName)

            // Step 1：marking currentPid
            updateCurrentPid(context)

            // Step 2: start kit panel
            startKitActivity(context, callPackage, kitName, taskInfo, extras)
        } catch (throwable: Throwable) {
            KitLog.error("KitRunningTime_", "startKitLauncher fail, $throwable")
        }
    }

    /**
     * 更新kit
     */
    fun updateKitParams(
        context: Context,
        callPackage: String,
        kitName: String,
        componentName: ComponentName,
    ) {
        // createKit calls prepareKitContext, which sets kitName and callPackage again and clears
        // the cache. businessComponentName is not touched there, so the value set here survives.
        kitContext.apply {
            this.kitName = kitName
            this.callPackage = callPackage
            this.businessComponentName = componentName
        }
        createKit(context, kitName, callPackage)
        KitLog.debug(
            "KitRunningTime_",
            "updateKitContext callPackage:$callPackage, kitName:$kitName",
        )
    }

    /**
     * Marks the main page exit as CLOSE_EXIT before emitting its event timeline.
     */
    override fun onFinish() {
        if (!isRunning) {
            return
        }

        KitLog.info("KitRunningTime_", "onPreClearActivity ")
        Bridges.mainPage.exitReason = ExitReasonModel.CLOSE_EXIT
        Bridges.mainPage.eventTimeLine()
    }

    /**
     * Only logs the event; app-state changes trigger no action here.
     */
    override fun onAppStateChanged(event: ActionEvent) {
        if (!isRunning) {
            return
        }

        KitLog.debug("KitRunningTime_", "appStateChange: $event")
    }

    override fun onWindowStateChanged(code: WindowState) {
        if (!isRunning) {
            return
        }

        KitLog.debug("KitRunningTime_", "windowStateChange: $code")
        handleWindowState(code)
    }

    /**
     * Reports STARTED for the current kit and starts watching processes and window states.
     * onAttach reverses exactly these steps.
     */
    override fun onRestore() {
        if (!isRunning) {
            return
        }

        KitLog.info("KitRunningTime_", "onActivityDisplay, isRunning: $isRunning")

        KitRunningTimeManager.onKitStateChange(
            kitContext.getCurrentKitName(),
            IState.STARTED.value,
            kitContext.getKitId()
        )

        ActivityManagerCompat.registerCallback(processObserver)
        KitWindowStateManager.registerAllObservers(AppContextProvider.appContext)
    }

    /**
     * Clears activeFinish, reports DESTROYED, and unregisters the observers that onRestore
     * registered.
     */
    override fun onAttach() {
        if (!isRunning) {
            return
        }

        activeFinish = false
        KitLog.info("KitRunningTime_", "onActivityCleared,isRunning: $isRunning")

        KitRunningTimeManager.onKitStateChange(
            kitContext.getCurrentKitName(),
            IState.DESTROYED.value,
            kitContext.getKitId()
        )

        ActivityManagerCompat.unregisterCallback(processObserver)
        KitWindowStateManager.unregisterAllObservers(AppContextProvider.appContext)
    }

    /**
     * The flag check below follows onResume. A browser kit id that was flagged there is removed
     * with the white-screen exit reason, and a toast follows 350 ms later.
     */
    override fun onDetach() {
        if (!isRunning) {
            return
        }
        KitLog.debug("KitRunningTime_", "onActivityResumed, activeFinish = $activeFinish")
        val context = AppContextProvider.appContext
        ActivityObservable.finishIfBusinessAppDied(context, currentTaskInfo?.taskId)
        if (activeFinish) {
            KitLog.error("KitRunningTime_", "onActivityDisplay, error finish!")
            val currentPkg: String = kitContext.getKitId()
            if (KitConfig.browserPackageNames.contains(currentPkg)) {
                AppContextProvider.mainScope.launch {
                    KitLog.debug("KitRunningTime_", "removeActivity, pkg: ${kitContext.getKitId()}")
                    ActivityObservable.removeActivity(ExitReason.EXIT_BY_ORIGIN_APP_WHITE_SCREEN)
                    delay(350L)
                    KitRunningTimeManager
                        .showToast(AppContextProvider.appContext, R.string.kit_closed)
                }
            }
            // The flag is cleared even when the kit id is not a browser package and nothing was
            // removed.
            activeFinish = false
        }
    }

    /**
     * Does nothing if the kit is already DESTROYED. Otherwise it only flags browser kit ids for
     * the next onDetach.
     */
    override fun onResume() {
        if (!isRunning) {
            return
        }

        if (KitRunningTimeManager.getKitState(kitContext.getCurrentKitName()) ==
            IState.DESTROYED.value) {
            return
        }

        val currentPkg = kitContext.getKitId()
        KitLog.debug("KitRunningTime_", "onActivityStopped, pkg = $currentPkg")
        if (KitConfig.browserPackageNames.contains(currentPkg)) {
            activeFinish = true
        }
    }

    /**
     * Sets the bridge source first. An already cached application receives the refreshed context.
     * A new one comes from KitFactory, gets onCreate, and is cached only afterwards. If the
     * factory returns null, nothing is cached and getKitApplication keeps returning null for that
     * name.
     */
    fun createKit(context: Context, kitName: String, callPackage: String) {
        Bridges.mainPage.source = kitName
        KitLog.info("KitRunningTime_", "createKit kitName=$kitName ")
        when {
            kitApplications[kitName] != null -> {
                kitApplications[kitName]?.updateKitContext(prepareKitContext(kitName, callPackage))
                KitLog.debug("KitRunningTime_", "has been created, just update params")
            }
            else -> {
                KitFactory.getKitApplication(kitName)?.also {
                    KitLog.debug("KitRunningTime_", "createKit, kitName: $kitName")
                    it.onCreate(context, prepareKitContext(kitName, callPackage))
                    kitApplications[kitName] = it
                }
            }
        }
    }

    /**
     * Records OTHER_APP_EXIT and destroys only the named cached application. The panel activity is
     * removed only for "KitMainPage". recycle then empties the cache of all kits.
     */
    fun destroyKit(kitName: String) {
        KitLog.debug("KitRunningTime_", "destroyKit, kitName=$kitName")
        Bridges.mainPage.exitReason = ExitReasonModel.OTHER_APP_EXIT
        Bridges.mainPage.eventTimeLine()
        val kitApplication = kitApplications[kitName]
        kitApplication?.onDestroy()
        if (kitName == "KitMainPage") {
            ActivityObservable.removeActivity(exitReason = ExitReason.EXIT_BY_1PARTY)
        }
        recycle()
    }

    fun getKitContext(): KitContext {
        return kitContext
    }

    fun getKitApplication(kitName: String): KitApplication? {
        return kitApplications[kitName]
    }

    /**
     * Resets only isFinish, currentTaskInfo, isRunning and the cache; activeFinish and currentPid
     * keep their values. It also removes this instance as an observer, and only init registers it.
     */
    fun recycle() {
        KitLog.debug("KitRunningTime_", "recycle...")
        isFinish = false
        currentTaskInfo = null
        setIsRunning(false)
        kitApplications.clear()
        ActivityObservable.removeObserver(this)
        KitWindowStateManager.unRegisterActionObserver(this)
    }

    fun setIsRunning(isRunning: Boolean) {
        this.isRunning = isRunning
    }

    /**
     * Reacts only to the recorded foreground pid. Example: if currentPid is 1234 and pid 1234 dies
     * with a uid that owns the top package, the delayed check runs. Other processes of that uid
     * are ignored.
     */
    private val processObserver = object : IProcessObserverCallback {
        override fun onProcessDied(pid: Int, uid: Int) {
            if (!isRunning) {
                return
            }

            KitLog.debug("KitRunningTime_", "onProcessDied, pid=$pid, uid=$uid, currentPid: $currentPid")
            val packages = PackageUtils.getPackagesForUid2(AppContextProvider.appContext, uid)
            val topActivityPkg = currentTaskInfo?.topActivity?.packageName
            if (packages != null && packages.contains(topActivityPkg)) {
                if (pid == currentPid) {
                    KitLog.info("KitRunningTime_", "$topActivityPkg has process died")
                    handleBusinessAppDiedSceneIfNeeded()
                }
            }
        }
    }

    companion object {
        private const val TAG = "KitRunningTime_"
        /**
         * The extra key under which startKitActivity stores the caller's top activity component.
         */
        private const val KEY_TOP_APP_COMPONENT_NAME = "top_app_component_name"
    }
}
