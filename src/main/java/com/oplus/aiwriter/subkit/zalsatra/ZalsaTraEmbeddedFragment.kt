/*
 * Runs an embedded text-polish panel. It inflates a floating stop button and a bottom action bar,
 * starts generation through the base class, and switches between the two controls as the status
 * moves from the loading values (-1, 0, 1) to finished (3). Remote calls arrive through handleCall
 * and are routed to render, regenerate, copy and cache-paging handlers. Error codes from the base
 * class become toasts, snackbar retries or a finished kit. State is shared through
 * ZalsaTraSettingManager, which holds this fragment, the kit context and a pending style, and
 * through the view model, which keeps the status and the rendering and stop flags across
 * configuration changes.
 */
package com.oplus.aiwriter.subkit.zalsatra

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.bridge.Bridges
import com.oplus.aiwriter.utils.BundleUtils
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.window.LayoutGridWindowSize
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseEmbeddedFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.FeatureFlags
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.aiwriter.utils.TimeUtils
import zalsatra.databinding.EmbeddedKitViewBinding
import app.beans.SubKitBean
import shadow.ShadowHelper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZalsaTraEmbeddedFragment : BaseEmbeddedFragment<ZalsaTraEmbeddedViewModel, ZalsaTraEmbeddedViewModel.ViewModelFactory>() {

    /**
     * Set in initPolishHelper each time the root layout is created. It is released only on a real
     * (non-configuration) destroy, but it is nulled on every destroy.
     */
    private var polishHelper : ZalsaTraHelper?= null

    private var binding: EmbeddedKitViewBinding? = null
    private var arguments: Bundle? = null
    private var container: FrameLayout? = null

    /**
     * Holds the last style seen by updateWriteStyleList. It is atomic because the style flow is
     * collected on the IO dispatcher, while onDestroyView resets it on the main thread.
     */
    private val currentStyle = AtomicReference<String?>(null)

    /**
     * Set once text has been inserted or replaced. On a real destroy it stops exitKit from being
     * called, and it is cleared on every destroy.
     */
    private var hasInsertedOrReplaced = false

    override fun getKitName(): String {
        return "zalsaTra"
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.EMBEDDED
    }

    override fun viewModelClass(): Class<ZalsaTraEmbeddedViewModel> {
        return ZalsaTraEmbeddedViewModel::class.java
    }

    override fun getPanelEventTarget(): KitContext? {
        return ZalsaTraSettingManager.kitContext
    }

    override fun createViewModelConfig(context: Context): ZalsaTraEmbeddedViewModel.ViewModelFactory {
        return ZalsaTraEmbeddedViewModel.ViewModelFactory(context, getKitName())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KitLog.debug(TAG, "onCreate")
        // Registers this instance with the manager. onDestroy clears it again, so the manager does
        // not keep a destroyed fragment.
        ZalsaTraSettingManager.embeddedFragment = this
    }

    override fun onDestroy() {
        // Tells recreation apart from a real exit. The flag is stored in the view model, so the
        // next instance's initView restores the UI instead of starting over.
        val configChange = requireActivity().isChangingConfigurations
        KitLog.debug(TAG, "onDestroy, configChange: $configChange")
        viewModel?.setConfigChanged(configChange)
        // Only a real teardown exits the kit, resets the view model and manager state, and
        // releases the helper; a configuration change keeps all of these for the new instance.
        if (!configChange) {
            if (!hasInsertedOrReplaced) {
                viewModel?.exitKit()
            }
            viewModel?.resetState()
            ZalsaTraSettingManager.reset()
            this.polishHelper?.release()
        }
        ZalsaTraSettingManager.embeddedFragment = null
        hasInsertedOrReplaced = false
        polishHelper = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        KitLog.debug(TAG, "onDestroyView")
        // Clearing the style lets the first emission to the next view pass the duplicate check in
        // updateWriteStyleList.
        currentStyle.set(null)
        setKeepScreenOn(false)
        viewModel?.resetLoading()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The listener is added in onResume and removed here, so panel size is only reported while
        // resumed and is never registered twice.
        getPanelView()?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onResume() {
        super.onResume()
        getPanelView()?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun clearRemoteCallback() {
        ZalsaTraSettingManager.pendingStyle = null
    }

    override fun onRootLayoutCreated(rootLayout: FrameLayout) {
        initView(rootLayout)
    }

    private fun initView(container: FrameLayout) {
        KitLog.debug(TAG, "initView")
        this.container = container
        // Reads through super because the private arguments field in this class shadows the
        // Fragment property.
        arguments = super.getArguments()
        initPolishHelper()
        loadView()
        // After a configuration change, only the bottom UI is redrawn from the saved status; -1 is
        // used when there is no view model, which shows the stop button. Otherwise the status is
        // set to 1 and the data source is loaded from the arguments.
        if (viewModel?.getConfigChanged() == true) {
            updateBottomUI(viewModel?.getStatus() ?: -1)
        } else {
            preparePolish()
            viewModel?.getDataSource(arguments)
        }
    }

    private fun initPolishHelper() {
        val helper = ZalsaTraHelper(this)
        // Passes the view model's activity result receiver. This is null when there is no view
        // model yet.
        helper.setActivityReceiver(viewModel?.activityResultReceiver)
        this.polishHelper = helper
    }

    private fun applyBottomButtonsMaxWidth() {
        val context = context ?: return

        val metrics = context.resources.displayMetrics
        val widthPx = metrics.widthPixels
        val widthSize = WindowWidthSizeClass.fromWidth(context, widthPx)

        // Medium width limits the action bar to a 6-column grid width and Expanded to 8 columns.
        // Any other class gives 0, which means no limit.
        val maxWidth = when (widthSize) {
            WindowWidthSizeClass.Medium -> {
                calculateWidth(1)
            }
            WindowWidthSizeClass.Expanded -> {
                calculateWidth(2)
            }
            else -> 0 // 默认情况下不限制最大宽度
        }

        if (maxWidth > 0) {
            // Copies the current constraints of the layout and then adds only a maximum width for
            // the bottom buttons, so the other constraints stay as they are.
            val constraintSet = ConstraintSet().apply {
                clone(binding?.layout)
                constrainMaxWidth(com.oplus.aiwriter.subkit.zalsatra.R.id.embedded_bottom_buttons, maxWidth)
            }
            constraintSet.applyTo(binding?.layout)
        }
    }

    private fun calculateWidth(type: Int): Int {
        KitLog.debug(TAG, "calculateWidth: type :$type, context:$context")
        // Returns 0 when detached, which the caller treats as no limit. Types other than 1 and 2
        // fall through to a fixed dimension.
        val context = context ?: return 0
        val widthPixels = context.resources.displayMetrics.widthPixels
        val heightPixels = context.resources.displayMetrics.heightPixels
        val uiModel = ResponsiveUIModel(context, LayoutGridWindowSize(widthPixels, heightPixels))
        if (type == 1) {
            return uiModel.calculateGridWidth(6)
        }
        if (type == 2) {
            return uiModel.calculateGridWidth(8)
        }
        return context.resources.getDimensionPixelSize(R.dimen.dp_244)
    }

    private fun loadView() {
        KitLog.debug(TAG, "loadView")
        // Attaches the inflated view directly to the container given by onRootLayoutCreated.
        binding = EmbeddedKitViewBinding.inflate(LayoutInflater.from(context), container, true)
        binding?.apply {
            buttonEmbeddedStop?.setFloatingButtonClickListener { onFloatingButtonStop() }
            embeddedBottomButtons?.let {
                it.updateStatus(true)

                it.setWriteStyleClickListener {
                    // Reports the retry and then starts a generation with the same (true, false)
                    // arguments used by every other retry path in this fragment.
                    Bridges.subkit.function(SubKitBean(1, "polish", "retry"))
                    startGenerate(true, false)
                }
                it.setCloseButtonClickListener { backToMain() }
                it.setButtonMoreClickListener { polishHelper?.showPolishSettings(false) }
                it.setButtonInsertClickListener {
                    insertPolishText()
                }
                it.setButtonReplaceClickListener {
                    replacePolishText()
                }
            }
        }

        applyBottomButtonsMaxWidth()
        binding?.buttonEmbeddedStop?.let {
            it.mainFloatingButton.contentDescription = getString(R.string.kit_stop)
            ShadowHelper.applyShadow(it.mainFloatingButton, 1)
        }
    }

    /**
     * Marks the stop first, so onRenderStarted and onMarkdownCacheReady ignore later events. If
     * rendering was in progress, onRenderFinished shows the action bar and pushes the timeline. In
     * the callback: success with a retry reopens settings only when emojiOverridden is set,
     * success without a retry goes back, and failure closes.
     */
    private fun onFloatingButtonStop() {
        KitLog.debug(TAG, "User clicked the stop button")
        Bridges.subkit.function(SubKitBean(1, getKitName(), "stop"))
        viewModel?.setStopped(true)
        viewModel?.stopGenerate()
        if (viewModel?.getRendering() == true) {
            onRenderFinished()
        }
        setKeepScreenOn(false)
        viewModel?.stopPolishImmediately { isSuccess: Boolean, needRetry: Boolean ->
            if (isSuccess) {
                if (needRetry) {
                    if (ZalsaTraSettingManager.emojiOverridden) {
                        polishHelper?.showPolishSettings(false)
                    }
                } else {
                    goBack()
                }
            } else {
                close(true)
            }
        }
    }

    /**
     * Used after network failures while rendering. It stops generation, shows the action bar
     * through status 3 and stops the loading state.
     */
    private fun resetAndRefresh() {
        viewModel?.stopGenerate()
        onRenderFinished()
        viewModel?.stopLoading()
    }

    private fun preparePolish() {
        KitLog.debug(TAG, "preparePolish")
        updateBottomUI(1)
    }

    private fun onRenderStarted() {
        if (viewModel?.isStopped() == true) {
            KitLog.debug(TAG, "onRenderStarted, user has click stop. return")
            return
        }
        // The window flag is changed on the main dispatcher, whatever thread handleCall runs on.
        lifecycleScope.launch(Dispatchers.Main) {
            setKeepScreenOn(true)
        }
        // The rendering flag is set synchronously, so back handling and error handling see it
        // before the coroutine above runs.
        viewModel?.setRendering(true)
    }

    /**
     * Sets status 3, which swaps in the action bar. If a tracker exists, it is stamped with the
     * finish time and the kit name and pushed to the timeline.
     */
    private fun onRenderFinished() {
        KitLog.debug(TAG, "[onRenderFinished], context:$context")
        lifecycleScope.launch(Dispatchers.Main) {
            setKeepScreenOn(false)
            updateBottomUI(3)
            val tracker = viewModel?.tracker
            if (tracker != null) {
                tracker.finishTime = TimeUtils.currentTimestamp()
                tracker.function = getKitName()
                Bridges.subkit.pushTimeLine(tracker)
            }
        }
    }

    /**
     * The status is saved in the view model at once, even if the coroutine never runs, so a
     * recreated fragment can restore it. Status values other than -1, 0, 1 and 3 change nothing
     * visible.
     */
    private fun updateBottomUI(status: Int) {
        KitLog.debug(TAG, "update ui status:$status")
        viewModel?.setStatus(status)
        lifecycleScope.launch(Dispatchers.Main) {
            when (status) {
                -1, 0, 1 -> {
                    binding?.buttonEmbeddedStop?.visibility = View.VISIBLE
                    binding?.embeddedBottomButtons?.visibility = View.GONE
                }

                // 3: rendering finished, the bottom operation bar replaces the stop button
                3 -> {
                    binding?.buttonEmbeddedStop?.visibility = View.GONE
                    binding?.embeddedBottomButtons?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returning true consumes back. With the flag on, back is consumed only while rendering, and
     * the warning is logged only when the remote side is supported. With the flag off, back is
     * consumed whenever it is supported. For example, flag on and not rendering returns false, so
     * back goes on as normal.
     */
    override fun dispatchBackEvent(): Boolean {
        val kitContext = ZalsaTraSettingManager.kitContext
        if (FeatureFlags.isEnabled(context, kitContext?.getKitId(), "embedded_stop_modification_support")) {
            if (viewModel?.getRendering() == true) {
                if (ZalsaTraSettingManager.kitContext?.isSupported() == true) {
                    KitLog.warn(TAG, "dispatch back event to remote!")
                }
                return true
            }
        } else {
            if (ZalsaTraSettingManager.kitContext?.isSupported() == true) {
                KitLog.warn(TAG, "dispatch back event to remote!")
                return true
            }
        }
        return false
    }

    private fun backToMain() {
        // Closes with a callback that calls onKitExit on the view model.
        close(closeFun = { viewModel?.invokeKitMethod("onKitExit") })
    }

    private fun replacePolishText() {
        polishHelper?.replacePolishText { insertOrReplaceSafely("replaceKitData") }
    }

    private fun updateWriteStyleList(style: String?) {
        // Avoiding duplicate updates
        if (currentStyle.getAndSet(style) == style) return
        KitLog.debug(TAG, "updateWriteStyleList, current style:$style")
        // Update the UI on the main thread
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.embeddedBottomButtons?.refreshStyles()
        }
    }

    private fun onLayoutChanged(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Switches to IO for the remote call. Size is taken from the new bounds only; for example,
        // left 0 and right 1080 report a width of 1080.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Notify remote display of current runtime state:
                // - kit_panel_state: whether kit panel is displayed
                // - kit_panel_width / kit_panel_height: the kit panel size
                val width = right - left
                val height = bottom - top
                KitLog.debug(TAG,
                    "notifyRemoteDisplay, size=(" +
                    "$width, $height), kit_panel_state=true")
                ZalsaTraSettingManager.kitContext?.let {
                    val bundle = Bundle().apply {
                        putBoolean("kit_panel_state", true)
                        putInt("kit_panel_width", width)
                        putInt("kit_panel_height", height)
                    }
                    it.invokeMethod("kit_panel_info", bundle)
                }
            }
        }
    }

    private val layoutChangeListener  = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    private fun buildCacheBundle(cacheContent: String?): Bundle {
        val bundle = Bundle()
        // Index and count fall back to 0 when there is no view model or cache. The content may be
        // null.
        val currentCacheIndex = viewModel?.caches?.getIndex() ?: 0
        bundle.putInt("currentCacheIndex", currentCacheIndex)
        val cacheCount = viewModel?.caches?.count() ?: 0
        bundle.putInt("cacheCount", cacheCount)
        bundle.putString("content", cacheContent)
        return bundle
    }

    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        // Ignores cache results while not resumed or after the user stopped. Null or empty content
        // is not displayed.
        if (!isResumed || viewModel?.isStopped() == true) return
        val content = markdownCache.content
        KitLog.debug(TAG, "getCacheResultLiveData, content:${content?.let { TextFormatUtils.truncate(it) }}")
        if (!content.isNullOrEmpty()) {
            viewModel?.startDisplay(content)
        }
    }

    /**
     * Always returns true, so every error code is handled here instead of in the base class.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        handleErrorCode(errorCode)
        return true
    }

    private fun handleErrorCode(errorCode: Int) {
        KitLog.debug(TAG, "dealErrorCode, errorCode:$errorCode")
        // 100020 only shows a toast and keeps the screen awake; every other code turns
        // keep-screen-on off.
        if (errorCode != 100020) {
            setKeepScreenOn(false)
        }
        // The showErrorAndFinish codes close the kit, the toast-only codes leave it open, and
        // -101001 and -101002 are only logged. Other codes show a retry snackbar and reset if
        // rendering, and otherwise close the kit with a network error.
        when (errorCode) {
            -2, 100000, -100002 -> showErrorAndFinish(R.string.service_not_available)
            -100001 -> tipsHelper?.showToastResource(R.string.service_not_available)
            1003 -> showNetworkErrorTipAndStopPolish()
            100005 -> tipsHelper?.showToastResource(R.string.intercept_words)
            100004, 100017 -> showErrorAndFinish(R.string.language_not_support)
            100003, 100009, 100010, 100011, 100012, 100019 -> showErrorAndFinish(R.string.kit_try_another_content)
            100013, 600000 -> tipsHelper?.showToastResource(R.string.too_few_words)
            500005 -> showErrorAndFinish(R.string.kit_content_not_supported_text_polish)
            100020 -> {
                KitLog.warn(TAG, "{errorCode:$errorCode}")
                tipsHelper?.showToastResource(R.string.contains_unsupported_language)
            }
            -101001 -> KitLog.debug(TAG, "stop and no cache")
            -101002 -> KitLog.debug(TAG, "stop and has cache")
            else -> {
                if (viewModel?.getRendering() == true) {
                    context?.let { ctx ->
                        tipsHelper?.showSnackBar(ctx.getString(R.string.network_connected_exception), ctx.getString(R.string.try_again_button)) { onRetryListener(it)  }
                    }
                    resetAndRefresh()
                } else {
                    showErrorAndFinish(R.string.network_connected_exception)
                }
            }
        }
    }

    private fun onRetryListener(view: View) {
        startGenerate(true, false)
    }

    private fun showErrorAndFinish(errorMessageId: Int) {
        tipsHelper?.showToastResource(errorMessageId)
        // Shows the message, then finishes the kit with false and exits through the view model in
        // the callback.
        ZalsaTraSettingManager.kitContext?.finishSelf(false) { viewModel?.exitKit() }
    }

    private fun showNetworkErrorTipAndStopPolish() {
        // useCache works as a once-only guard for network errors. generate sets it back to false,
        // so the next generation can report again.
        if (viewModel?.getUseCache() == true) {
            KitLog.debug(TAG, "Network error already handled, skip processing")
            return
        }
        viewModel?.setUseCache(true)
        val isPolishing: Boolean = viewModel?.getRendering() == true
        // The tip's flag is the opposite of rendering. If nothing was rendering, the kit then
        // finishes with true.
        context?.let { tipsHelper?.showNetworkErrorTip(it, !isPolishing) }
        if (isPolishing) {
            resetAndRefresh()
        } else {
            ZalsaTraSettingManager.kitContext?.finishSelf(true)
        }
    }

    private fun insertPolishText() {
        polishHelper?.insertPolishText { insertOrReplaceSafely("insertKitData") }
    }

    private fun insertOrReplaceSafely(operationType: String) {
        // Falls back to an empty string when nothing is cached. The flag is set before the helper
        // runs, whatever the helper's result.
        val cachedContent = viewModel?.cachedContent ?: ""
        hasInsertedOrReplaced = true
        // Captures the application context so the delayed toast does not need the fragment. The
        // app-wide scope is not tied to this fragment, so the toast can appear 2500 ms after the
        // callback, even once the fragment is gone.
        val appContext = context?.applicationContext

        polishHelper?.insertOrReplaceSafelyToOneParty(operationType, cachedContent) {
            AppContextProvider.defaultScope.launch {
                delay(2500)
                val msg = appContext?.getString(R.string.kit_copied_paste_manually)
                appContext?.let { ZalsaTraSettingManager.showToast(it, msg) }
            }
        }
    }

    private fun onClickCopy(bundle: Bundle?) {
        KitLog.debug(TAG, "onClickCopy, bundle:$bundle")
        // Records the copy in the view model, then reports a copy event.
        viewModel?.setHasCopyOrExport(true)

        Bridges.subkit.function(SubKitBean(0, "polish", "copy"))
    }

    /**
     * Only logs a shortened form of the generating content and its status.
     */
    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        val data = dallaTorMarkDown.content
        val result = data?.let { TextFormatUtils.truncate(it) }
        KitLog.debug(TAG, "getGeneratingLiveData, status:${dallaTorMarkDown.generateStatus}, content:$result")
    }

    override suspend fun loadPageContent(): PageContentBean? {
        // Returns null when no kit context is registered. Otherwise it asks the remote side for
        // the page text.
        val kitContext = ZalsaTraSettingManager.kitContext ?: return null
        return kitContext.getPageContent(super.getArguments(), getKitName()) // 从远端获取文本
    }

    /**
     * Clears the network-error guard, ends any previous rendering state and sets status 1 to show
     * the stop button, before the base class generates.
     */
    override suspend fun generate(pageContent: PageContentBean?, isRetry: Boolean, ignoreCache: Boolean) {
        viewModel?.setUseCache(false)
        viewModel?.finishRendering()
        preparePolish()
        super.generate(pageContent, isRetry, ignoreCache)
    }

    private fun initPolishPanelLivedata() {
        val vm = viewModel ?: return
        // 监听样式
        val owner = viewLifecycleOwner
        // Collection pauses below STARTED and restarts on return. It runs on IO, which is why
        // currentStyle is atomic.
        owner.lifecycleScope.launch(Dispatchers.IO) {
            vm.getStyleChanges()
                .flowWithLifecycle(owner.lifecycle, Lifecycle.State.STARTED)
                .collect { style -> updateWriteStyleList(style) }
        }

        // Result text is shown as a toast only while resumed; null or empty text is skipped.
        vm.getResultData().observe(viewLifecycleOwner) { text ->
            if (!text.isNullOrEmpty() && isResumed) {
                tipsHelper?.showToast(text)
            }
        }

        // Each true emission starts a new generation; false and null are ignored.
        vm.loadingState.observe(viewLifecycleOwner) { ready ->
            if (ready == true) {
                KitLog.debug(TAG, "initPolishPanelLivedata, getPolishLiveData:$ready")
                startGenerate(true, false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to the view lifecycle, so they are registered again each time the
        // view is created.
        initPolishPanelLivedata()
    }

    /**
     * Routes remote method names. Only the two cache queries return a bundle: next uses the cached
     * result and last uses the cached source. Unknown names return null.
     */
    fun handleCall(name: String, bundle: Bundle?): Bundle? {
        KitLog.debug(TAG, "onCall,receive name=$name, bundle=${BundleUtils.toLogString(bundle)}")
        var result: Bundle? = null
        when (name) {
            "onRenderStarted" -> onRenderStarted()
            "onRenderFinished" -> onRenderFinished()
            "reGenerate" -> {
                // Drops any pending style before regenerating.
                ZalsaTraSettingManager.pendingStyle = null
                startGenerate(true, false)
            }

            "onCopyBtnClicked" -> onClickCopy(bundle)
            "getNextCache" -> result = buildCacheBundle(viewModel?.getCachedResult())
            "getLastCache" -> result = buildCacheBundle(viewModel?.getCachedSource())
        }
        KitLog.debug(TAG, "onCall, return bundle:$result")
        return result
    }

    companion object {
        private const val TAG = "ZalsaTraEmbeddedFragment"
    }
}
