/*
 * Runs one generation session against a view model and turns its results into subclass hooks and
 * dialogs. onCreate builds the view model and helpers. startGenerate checks login, loads page
 * content and enforces the retry cache limit before calling generate. The view's observers pass
 * streamed markdown, generate states, cached markdown and error pairs back to the hooks. Close
 * requests go through a confirmation dialog unless they are forced, content was already copied or
 * exported, or the reminder is off. When the view is destroyed, the type of any open dialog is
 * passed to setDialogType, which dialogLiveData can replay to a recreated view.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportHelper
import com.oplus.aiwriter.runtimeinterface.fragment.helper.HandleErrorHelper
import com.oplus.aiwriter.runtimeinterface.fragment.helper.MaxDialogFlag
import com.oplus.aiwriter.runtimeinterface.utils.CacheClearTipManager
import com.oplus.aiwriter.utils.AppFeatureUtils
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * T is the view model class returned by viewModelClass(), and K is the config built by
 * createViewModelConfig and passed to ViewModelProvider.
 */
abstract class BaseClientFragment<T : BaseClientViewModel<*>, K : BaseClientViewModel.ClientBase> : BaseFragment() {
    /**
     * Stays null if onCreate ran without a context, and every use below tolerates that.
     */
    protected var viewModel: T? = null
        private set
    /**
     * Kept in a field because it is registered with observeForever, so onDestroyView must remove
     * it by hand.
     */
    private var generateObserver: Observer<DallaTorMarkDown?>? = null
    private var maxRetryDialog: AlertDialog? = null
    private var closeDialog: AlertDialog? = null
    protected var exportHelper: ExportHelper? = null
    protected var errorHelper: HandleErrorHelper? = null

    /**
     * One value serves two uses: the wait before goBack on BACK errors, and the delay given to
     * HandleErrorHelper when initHelpers runs.
     */
    open val retryDelay: Long
        get() = 0L

    abstract suspend fun loadPageContent(): PageContentBean?

    open fun interceptError(errorPair: Pair<Int, BaseClientViewModel.PanelIns>): Boolean {
        return false
    }

    open fun onMarkdownCacheReady(markdownCache: MarkdownCache) {}

    open fun onGenerateStateChanged(newState: BaseClientViewModel.GenerateState) {
        KitLog.debug(TAG, "onGenerateStateChanged, newState=$newState")
    }

    abstract fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown)

    /**
     * Fires when the max-retry dialog closes by any route other than the continue button, such as
     * cancel or tapping outside, but not when dismissMaxRetryDialog closes it.
     */
    protected open fun onDialogDismissed() {

    }

    /**
     * Passes isRetry = true, so checkCacheLimit applies and may show the max-retry dialog instead
     * of generating.
     */
    protected open fun retryGenerate() {
        startGenerate(true, false)
    }

    abstract fun viewModelClass(): Class<T>
    abstract fun createViewModelConfig(context: Context): K

    /**
     * Reached from startGenerate on the IO dispatcher, and pageContent may be null.
     */
    open suspend fun generate(pageContent: PageContentBean?, isRetry: Boolean, ignoreCache: Boolean) {
        viewModel?.generate(pageContent, isRetry, ignoreCache, getBundleArgs())
    }

    /**
     * Final so that every subclass goes through the same order of checks: sell-mode devices close
     * at once, then forced close, copied or exported content, or nothing worth confirming, then
     * the "don't remind" setting, and only then the dialog.
     */
    final override fun close(forceClose: Boolean, closeFun: (() -> Unit)?) {
        val ctx = activity ?: return
        if (AppFeatureUtils.isSellModeDevice(ctx)) {
            KitLog.debug(TAG, "is from sell app, close directly!!!")
            super.close(forceClose, closeFun)
            return
        }

        KitLog.debug(TAG, "close fragment!，forceClose $forceClose")

        val hasCopyOrExport = viewModel?.getHasCopyOrExport() ?: false
        if (forceClose || hasCopyOrExport || !shouldConfirmClose()) {
            super.close(forceClose, closeFun)
            return
        }

        // The user turned the reminder off, so it closes without forcing.
        if (CacheClearTipManager.isNotReminderSelected(ctx)) {
            super.close(false, closeFun)
            return
        }

        showCloseDialog(closeFun)
    }

    protected open fun getBundleArgs(): Bundle? = arguments
    protected open fun shouldConfirmClose(): Boolean = viewModel?.hasCachedContent() ?: false

    /**
     * Launched on Main so it can be called from the IO coroutine in checkCacheLimit.
     */
    protected fun showMaximumDialog() {
        KitLog.debug(TAG, "showMaximumDialog, fragmentCtx: $context")
        val fragmentCtx: Context = context ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            // Cleared by the continue button so that retrying does not also report a dismissal
            // through onDialogDismissed.
            var notifyOnDismiss = true
            val fragment = this@BaseClientFragment
            val builder = AlertDialog.Builder(fragmentCtx).apply {
                setTitle(R.string.alert_dialog_summery_retry_title)
                setMessage(R.string.alert_dialog_summery_retry_content)
                setPositiveButton(R.string.alert_dialog_summery_retry_continue) { _, _ ->
                    notifyOnDismiss = false
                    fragment.retryGenerate()
                    KitLog.debug(TAG, "continue")
                    val ctx = fragmentCtx.applicationContext
                    // Once saved, MaxDialogFlag.showMaxDialog makes checkCacheLimit pass every
                    // later retry for this kit.
                    MaxDialogFlag.saveShowMaxDialog(ctx, true, fragment.getKitName())
                }
                setNegativeButton(R.string.cancel_copy_writing, null)
                setOnDismissListener {
                    if (notifyOnDismiss) {
                        fragment.onDialogDismissed()
                    }
                }
            }

            fragment.maxRetryDialog = builder.show()
        }
    }

    /**
     * When resumed, errorHelper decides, and it is false while initHelpers has not yet created it.
     * Otherwise only -101002 and -101001 count as handled. In this class the only caller is
     * onGenerateError, which already requires isResumed.
     */
    open fun shouldHandleError(errorCode: Int): Boolean {
        if (isResumed) return errorHelper?.handleErrorCode(errorCode) ?: false
        return when (errorCode) {
            -101002, -101001 -> {
                KitLog.error(TAG, "stop generate, no need tips!")
                true
            }

            else -> false
        }
    }

    /**
     * A null page content is logged but still passed on to generate.
     */
    fun startGenerate(isRetry: Boolean, ignoreCache: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            val ctx = context ?: return@launch
            if (!AccountManager.isLogin(ctx)) {
                KitLog.warn(TAG, "kit is not login!")
                return@launch
            }

            val pageContent = loadPageContent()
            if (pageContent == null) {
                KitLog.error(TAG, "start generate, page content is Null!")
            }

            if (checkCacheLimit(isRetry)) return@launch
            generate(pageContent, isRetry, ignoreCache)
        }
    }

    /**
     * Returns true when generation must stop. Example: a retry with 10 cached results while the
     * flag is unset shows the dialog and blocks the retry; with 9 cached results, or once the flag
     * is set, generation proceeds.
     */
    private fun checkCacheLimit(isRetry: Boolean): Boolean {
        if (!isRetry) return false
        val size = viewModel?.caches?.count() ?: 0
        val haShowMaxDialog = MaxDialogFlag.showMaxDialog
        KitLog.debug(TAG, "startGenerate, cacheCount: $size, haShowMaxDialog: $haShowMaxDialog")
        if (haShowMaxDialog || size < 10) return false
        showMaximumDialog()
        return true
    }

    /**
     * A false result from the tip closes with force = true, so close skips all its checks and does
     * not show this dialog again. Any other result keeps the page open.
     */
    private fun showCloseDialog(closeFun: (() -> Unit)? = null) {
        val ctx = context ?: return
        closeDialog = CacheClearTipManager.showClosePageTips(ctx) {
            if (!it) {
                close(true, closeFun)
            }
        }
    }

    private fun onGenerateError(panelInsPair: Pair<Int, BaseClientViewModel.PanelIns>) {
        if (!isResumed) {
            KitLog.warn(TAG, "fragment is not resumed, do not deal error!")
            return
        }

        val errorCode = panelInsPair.first
        // A pair whose code is Int.MIN_VALUE is dropped silently, before logging.
        if (errorCode == Int.Companion.MIN_VALUE) return
        KitLog.error(TAG, "generate error, errorPair=$panelInsPair")
        if (!shouldHandleError(errorCode)) return
        if (interceptError(panelInsPair)) {
            KitLog.error(TAG, "intercept error code!")
            return
        }

        when (panelInsPair.second) {
            // With the default retryDelay of 0, goBack runs at once.
            BaseClientViewModel.PanelIns.NO_GENERATED_BACK, BaseClientViewModel.PanelIns.BACK -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    val delayTime = retryDelay
                    if (delayTime > 0) {
                        delay(delayTime)
                    }
                    goBack()
                }
            }

            BaseClientViewModel.PanelIns.NO_GENERATED_CLOSE, BaseClientViewModel.PanelIns.CLOSE -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    // The fixed 200 ms wait comes before a forced close, which bypasses the
                    // confirmation dialog.
                    delay(200)
                    close(true)
                }
            }

            else -> Unit // no need
        }
    }

    private fun dismissCloseDialog() {
        // Passing DIALOG_CLOSE after dismissing records that this dialog was open when the view
        // went away.
        if (closeDialog != null && closeDialog!!.isShowing) {
            closeDialog?.dismiss()
            viewModel?.setDialogType(BaseClientViewModel.DialogType.DIALOG_CLOSE)
        }
        closeDialog = null
    }

    private fun dismissMaxRetryDialog() {
        if (maxRetryDialog != null && maxRetryDialog!!.isShowing) {
            // The listener is removed first so that onDialogDismissed is not called for this
            // teardown dismissal.
            maxRetryDialog?.setOnDismissListener(null)
            maxRetryDialog?.dismiss()
            viewModel?.setDialogType(BaseClientViewModel.DialogType.MAX_RETRY)
        }
        maxRetryDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads the flag before the view model exists, so checkCacheLimit sees the stored value.
        context?.let { MaxDialogFlag.loadShowMaxDialog(it, getKitName()) }
        context?.let { viewModel = ViewModelProvider(this, createViewModelConfig(it)).get(viewModelClass()) }
        initHelpers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // DIALOG_NOTHING is set first; the dismiss helpers then overwrite it only if their dialog
        // was showing.
        viewModel?.setDialogType(BaseClientViewModel.DialogType.DIALOG_NOTHING)
        dismissMaxRetryDialog()
        dismissCloseDialog()
        generateObserver?.let { viewModel?.markDownLiveData?.removeObserver(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeGenerateLiveData()
        observeDialogLiveData()
    }

    private fun observeDialogLiveData() {
        // Bound to viewLifecycleOwner, so a new view receives the dialog type recorded by the
        // previous one.
        viewModel?.dialogLiveData?.observe(viewLifecycleOwner) { type ->
            when (type) {
                BaseClientViewModel.DialogType.MAX_RETRY -> showMaximumDialog()
                BaseClientViewModel.DialogType.DIALOG_CLOSE -> showCloseDialog()
                else -> KitLog.debug(TAG, "show dialog else $type")
            }
        }
    }

    private fun observeGenerateLiveData() {
        val vm = viewModel ?: return
        this.generateObserver = Observer<DallaTorMarkDown?> { dallaTorMarkDown ->
            dallaTorMarkDown ?: return@Observer
            val status = dallaTorMarkDown.generateStatus
            val content = dallaTorMarkDown.content
            KitLog.debug(TAG, "generating, status=$status, size=${content?.length}")
            onGeneratingContent(dallaTorMarkDown)
        }
        // observeForever keeps delivering even while the view is stopped, until onDestroyView
        // removes the observer.
        vm.markDownLiveData.observeForever(generateObserver!!)
        val owner = viewLifecycleOwner
        // Collects on the IO dispatcher and only while the view is at least STARTED, so
        // onGenerateStateChanged runs off the main thread.
        owner.lifecycleScope.launch(Dispatchers.IO) {
            vm.generateStateFlow.flowWithLifecycle(owner.lifecycle, Lifecycle.State.STARTED)
                .collect { state -> onGenerateStateChanged(state) }
        }

        vm.panelLiveData.observe(viewLifecycleOwner) {
            onGenerateError(it)
        }

        vm.cacheLiveData.observe(viewLifecycleOwner) {
            val content = it.content
            // A cache with null or empty content never reaches onMarkdownCacheReady.
            if (content.isNullOrEmpty()) return@observe
            onMarkdownCacheReady(it)
        }
    }

    private fun initHelpers() {
        val activity = activity ?: return

        // The helpers are assigned inside a launched coroutine, so they can still be null just
        // after onCreate returns.
        lifecycleScope.launch(Dispatchers.Main) {
            // Falls back to the raw kit name when KitConfig has no string resource for it.
            val kitTitle = KitConfig.kitTitleStringIds[getKitName()]?.let { activity.getString(it) } ?: getKitName()
            exportHelper = ExportHelper(
                activity,
                this@BaseClientFragment,
                kitTitle,
                getPanelEventTarget()?.getKitId() ?: "",
                callback = object : ExportHelper.ExportCallback {
                    override fun onExportSuccess() {
                        viewModel?.setHasCopyOrExport(true)
                    }

                    override fun onCopySuccess() {
                        viewModel?.setHasCopyOrExport(true)
                    }
                }
            )
            errorHelper = HandleErrorHelper(activity, this@BaseClientFragment)
            errorHelper?.setDelayTime(retryDelay)
        }

    }

    companion object {
        private const val TAG = "BaseFragment-BaseClientFragment"
    }

}
