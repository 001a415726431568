/*
 * Hosts the embedded type-setting panel: it inflates its view binding into the root layout and
 * drives a view model through the generate, stop, insert, replace and close actions. Error codes
 * are mapped to logging only, a toast with a close, or a kept panel with a tip or retry snackbar.
 * State is shared through TypeSettingManager: kitContext is the remote target for panel size, page
 * content, finishing and back handling, and embeddedFragment is set in onCreate and cleared in
 * onDestroy. The UI has two states: status 1 shows the floating stop button while generating, and
 * status 3 shows the bottom action bar once generation ends.
 */
package com.oplus.aiwriter.subkit.typesetting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import app.beans.SubKitBean
import app.bridge.Bridges
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.window.LayoutGridWindowSize
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.AppContextProvider.mainScope
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseEmbeddedFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.typesetting.manager.TypeSettingManager
import com.oplus.aiwriter.utils.FeatureFlags
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TimeUtils
import databinding.TypeSettingEmbeddedKitViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shadow.ShadowHelper

class TypeSettingEmbeddedFragment :
    BaseEmbeddedFragment<TypeSettingEmbeddedViewModel, TypeSettingEmbeddedViewModel.Factory>() {
    private val tag: String = "TypeSettingEmbeddedFragment"

    private var binding: TypeSettingEmbeddedKitViewBinding? = null
    /**
     * Set by the insert and replace clicks so the next onDestroy skips exitKit; onDestroy resets
     * it to false afterwards.
     */
    private var suppressCleanup: Boolean = false
    /**
     * Reports the panel's new size to the remote kit context on each layout change, taken from the
     * new bounds: left 0 and right 1080 give width 1080. It is added in onResume and removed in
     * onPause, so it only fires while the fragment is resumed.
     */
    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            lifecycleScope.launch(Dispatchers.Main) {
                // The bundle is built and invokeMethod is called on the IO dispatcher; nothing is
                // sent when kitContext is null.
                withContext(Dispatchers.IO) {
                    val width = right - left
                    val height = bottom - top
                    KitLog.debug(tag,
                        "notifyRemoteDisplay, size=($width, $height), kit_panel_state=true"
                    )
                    val remoteKitManager = TypeSettingManager.kitContext
                    if (remoteKitManager != null) {
                        val data = Bundle()
                        data.putBoolean("kit_panel_state", true)
                        data.putInt("kit_panel_width", width)
                        data.putInt("kit_panel_height", height)
                        remoteKitManager.invokeMethod("kit_panel_info", data)
                    }
                }
            }
        }

    override fun getKitName(): String = "typeSetting"

    override fun getFragmentType(): KitFragmentType = KitFragmentType.EMBEDDED

    /**
     * Used as the first SubKitBean argument only for the "retry" sub-function in createRequest,
     * and every other sub-function gets 0; nothing here changes it from 1.
     */
    private var mode = 1

    /**
     * Returns the maximum width in pixels for the bottom buttons. Page mode uses 6 grid columns
     * and split mode uses 8, from a ResponsiveUIModel built on the current display size, and any
     * other type falls back to the dp_244 dimension. It returns 0 without a context, which
     * adjustBottomWidth treats as leaving the width unconstrained.
     */
    private fun calculateWidth(type : Int): Int {
        KitLog.debug(tag, "calculateWidth: type :$type ")
        val context = this.context?.applicationContext ?: return 0
        val widthPixels = context.resources.displayMetrics.widthPixels
        val heightPixels = context.resources.displayMetrics.heightPixels
        val builder = LayoutGridWindowSize(widthPixels, heightPixels)
        val responsiveUIModel = ResponsiveUIModel(context, builder)
        return when (type) {
            FOLD_PAGE_SCREEN_MODE -> responsiveUIModel.calculateGridWidth(6)
            FOLD_SPLIT_SCREEN_MODE -> responsiveUIModel.calculateGridWidth(8)
            else -> context.resources.getDimensionPixelSize(R.dimen.dp_244)
        }
    }

    /**
     * Asks the kit context to finish. exitKit and the toast run only in its callback, so nothing
     * happens when kitContext is null.
     */
    private fun closeTypeSettingAndShowToast(@StringRes textResId: Int) {
        val kitManager = TypeSettingManager.kitContext
        kitManager?.finishSelf(true, callback = {
            viewModel?.exitKit()
            tipsHelper?.showToastResource(textResId)
        })
    }

    /**
     * Turns an error code from shouldHandleError into one of three outcomes: log only; close with
     * a toast naming the reason; or, for 1003 and any unlisted code, keep the panel when a result
     * exists and close it otherwise.
     */
    private fun dealErrorCode(errorCode: Int) {
        KitLog.debug(tag, "dealErrorCode, errorCode:$errorCode")
        when (errorCode) {
            -101002 -> {
                KitLog.debug(tag, "stop and has cache")
            }

            -101001 -> {
                KitLog.debug(tag, "stop and no cache")
            }

            -100002, -100001, -2, 100000 -> {
                closeTypeSettingAndShowToast(R.string.service_not_available)
            }

            100003, 100009, 100010, 100011, 100012, 100019 -> {
                closeTypeSettingAndShowToast(R.string.kit_try_another_content)
            }

            100004, 100017 -> {
                closeTypeSettingAndShowToast(R.string.language_not_support)
            }

            100005 -> {
                closeTypeSettingAndShowToast(R.string.intercept_words)
            }

            100013, 600000 -> {
                closeTypeSettingAndShowToast(R.string.too_few_words)
            }

            100020 -> {
                closeTypeSettingAndShowToast(R.string.contains_unsupported_language)
            }

            // modified works as a once-only guard. The first 1003 after generate sets it, and
            // later 1003s return early until generate clears it again.
            1003 -> {
                if (viewModel?.modified == true) {
                    KitLog.debug(tag, "Network error already handled, skip processing")
                    return
                }

                viewModel?.modified = true
                val hasResult = viewModel?.hasResult ?: false
                // The second argument to the tip is true when no result has been shown yet.
                context?.let { 
                    tipsHelper?.showNetworkErrorTip(it, !hasResult)
                }

                // With a result, the panel switches to the action bar and lets the screen turn
                // off; without one, the panel closes.
                if (hasResult) {
                    viewModel?.stopGenerate()
                    viewModel?.stopKit()
                    updateUI(3)
                    setKeepScreenOn(false)
                } else {
                    close(true)
                }
            }

            500004 -> {
                closeTypeSettingAndShowToast(R.string.kit_content_not_supported_type_setting)
            }

            else -> {
                if (viewModel?.hasResult == true) {
                    viewModel?.stopGenerate()
                    updateUI(3)
                    setKeepScreenOn(false)
                    context?.let { ctx ->
                        tipsHelper?.showSnackBar(
                            ctx.getString(R.string.network_connected_exception),
                            ctx.getString(R.string.try_again_button)
                        ) {
                            startGenerate(true, true)
                        }
                    }
                } else {
                    closeTypeSettingAndShowToast(R.string.network_connected_exception)
                }
            }
        }
    }

    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        // do nothing
    }

    /**
     * Resets the per-run flags before reloading page content. Clearing modified lets a new 1003 be
     * handled, hasResult stays false until markDataShown sets it, and the UI returns to status 1
     * with the screen kept on.
     */
    override suspend fun generate(
        pageContent: PageContentBean?,
        isRetry: Boolean,
        ignoreCache: Boolean
    ) {
        viewModel?.modified = false
        updateUI(1)
        viewModel?.hasResult = false
        viewModel?.reloadPageContent(arguments)
        setKeepScreenOn(true)
    }

    /**
     * Returns true to consume the back press. With the flag on, the press is consumed only when a
     * result exists, and the remote-support check only adds a log. With the flag off, it is
     * consumed whenever the kit context reports support, so a null kitContext returns false.
     */
    override fun dispatchBackEvent(): Boolean {
        val isEmbeddedStopModificationSupport: Boolean = FeatureFlags.isEnabled(
                context, TypeSettingManager.kitContext?.getKitId(), "embedded_stop_modification_support"
            )
        // 开关开启，且已有生成结果，则阻断
        if (isEmbeddedStopModificationSupport) {
            if (viewModel?.hasResult == true) {
                if (TypeSettingManager.kitContext?.isSupported() == true) {
                    KitLog.warn(tag, "dispatch back event to remote!")
                }
                return true
            }
        } else {
        // 开关未开启，且相关能力还支持，则阻断
            if (TypeSettingManager.kitContext?.isSupported() == true) {
                KitLog.warn(tag, "dispatch back event to remote!")
                return true
            }
        }
        return false
    }

    /**
     * The binding must exist before bindListeners and updateUI read it; otherwise their null-safe
     * calls do nothing.
     */
    override fun onRootLayoutCreated(rootLayout: FrameLayout) {
        binding = TypeSettingEmbeddedKitViewBinding.inflate(LayoutInflater.from(context), rootLayout, true)
        bindListeners()
        viewModel?.getDataSource(arguments)
        setKeepScreenOn(true)
        updateUI(1)
    }

    override fun createViewModelConfig(context: Context): TypeSettingEmbeddedViewModel.Factory = TypeSettingEmbeddedViewModel.Factory(context, getKitName())

    override fun viewModelClass(): Class<TypeSettingEmbeddedViewModel> = TypeSettingEmbeddedViewModel::class.java

    /**
     * Always reports the error as handled once dealErrorCode has run.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        dealErrorCode(errorCode)
        return true
    }

    override suspend fun loadPageContent(): PageContentBean? = TypeSettingManager.kitContext?.getPageContent(
        arguments,
        getKitName()
    )

    private fun bindListeners() {
        adjustBottomWidth()
        // Stop notifies the subkit bridge, stops generation and sets stopped, so
        // onMarkdownCacheReady ignores later markdown. With a result, the action bar is shown.
        // Without one, the view model goes back when a last cache exists, or the panel closes when
        // none does.
        binding?.floatingButton?.setFloatingButtonClickListener {
            KitLog.debug(tag, "setStopButtonClickListener")
            Bridges.subkit.function(
                SubKitBean(1, getKitName(), "stop")
            )
            viewModel?.stopGenerate()
            viewModel?.stopped = true
            if (viewModel?.hasResult == true) {
                viewModel?.stopKit()
                updateUI(3)
                setKeepScreenOn(false)
            } else {
                viewModel?.showLastCacheOrBack { hasCache ->
                    if (hasCache) {
                        goBack()
                    } else {
                        // 如果没有缓存，则关闭功能弹窗
                        close(true)
                    }
                }
            }
        }

        binding?.bottomBar?.setCloseButtonClickListener {
            KitLog.debug(tag, "setCloseButtonClickListener")
            close(closeFun = { viewModel?.exitKit() })
        }

        binding?.bottomBar?.setInsertButtonClickListener {
            KitLog.debug(tag, "setInsertButtonClickListener")
            // Set before the bridge call so that an onDestroy following this action does not call
            // exitKit.
            suppressCleanup = true
            // createRequest returns null when there is no current kit name, and then only the view
            // model is told. The markdown falls back to an empty string when nothing is cached.
            val targetFunction = createRequest("insert")
            if (targetFunction != null) {
                Bridges.subkit.function(targetFunction)
            }
            viewModel?.operateTypeSettingData(
                method = "insertKitData",
                markdown = viewModel?.getCachedText() ?: ""
            )
        }

        binding?.bottomBar?.setReplaceButtonClickListener {
            KitLog.debug(tag, "setReplaceButtonClickListener")
            suppressCleanup = true
            val targetFunction = createRequest("replace")
            if (targetFunction != null) {
                Bridges.subkit.function(targetFunction)
            }
            viewModel?.operateTypeSettingData(
                method = "replaceKitData",
                markdown = viewModel?.getCachedText() ?: ""
            )
        }

        // Gives the stop button an accessibility label and applies a shadow to its inner main
        // button.
        binding?.floatingButton?.let {
            it.contentDescription = getString(R.string.kit_stop)
            ShadowHelper.applyShadow(it.mainFloatingButton, 1)
        }
    }

    /**
     * Builds a request for the current kit name: "insert" gives SubKitBean(0, name, "insert"),
     * while "retry" would use mode, which is 1. Returns null when kitContext or its current name
     * is null.
     */
    private fun createRequest(subFunction: String): SubKitBean? {
        val name = TypeSettingManager.kitContext?.getCurrentKitName()
        return name?.let {
            SubKitBean(
                if (subFunction == "retry") {
                    mode
                } else {
                    0
                },
                name,
                subFunction
            )
        }
    }

    /**
     * Caps the width of the bottom buttons by window width class: medium maps to page mode (6
     * columns) and expanded to split mode (8 columns). Other classes give 0, so no constraint is
     * applied.
     */
    private fun adjustBottomWidth() {
        val context = this.context?.applicationContext ?: return
        val windowWidthSizeClass =
            WindowWidthSizeClass.fromWidth(context, context.resources.displayMetrics.widthPixels)
        val bottomWidth = when {
            windowWidthSizeClass == WindowWidthSizeClass.Medium -> calculateWidth(FOLD_PAGE_SCREEN_MODE)
            windowWidthSizeClass == WindowWidthSizeClass.Expanded -> calculateWidth(FOLD_SPLIT_SCREEN_MODE)
            else -> 0
        }
        if (bottomWidth > 0) {

            // Clones the layout's current constraints, changes only the maximum width, and applies
            // them back.
            ConstraintSet().apply {
                clone(binding?.bottomButtonsLayout)
                constrainMaxWidth(com.oplus.aiwriter.subkit.typesetting.R.id.embedded_bottom_buttons, bottomWidth)
                applyTo(binding?.bottomButtonsLayout)
            }
        }
    }

    /**
     * Runs on mainScope, so callers on any thread can change visibility. Status 1 shows the
     * floating button, 3 shows the bottom bar, and any other value changes nothing.
     */
    private fun updateUI(status: Int) {
        mainScope.launch {
            KitLog.debug(tag, "update ui status:$status")
            when (status) {
                1 -> {
                    binding?.floatingButton?.visibility = View.VISIBLE
                    binding?.bottomBar?.visibility = View.GONE
                }
                3 -> {
                    // 显示功能按钮栏
                    binding?.floatingButton?.visibility = View.GONE
                    binding?.bottomBar?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Records that the content was copied or exported, then sends a copy request under the literal
     * kit name "typesetting" rather than getKitName().
     */
    fun onClickCopy(bundle: Bundle?) {
        KitLog.debug(tag, "onClickCopy, bundle:$bundle")
        viewModel?.setHasCopyOrExport(true)
        Bridges.subkit.function(
            SubKitBean(0, "typesetting", "copy")
        )
    }

    override fun getPanelEventTarget(): KitContext? = TypeSettingManager.kitContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KitLog.debug(tag, "onCreate")
        // Registers this instance so code holding TypeSettingManager can reach its public methods;
        // onDestroy clears it.
        TypeSettingManager.embeddedFragment = this
    }

    override fun onDestroy() {
        super.onDestroy()

        val changing = requireActivity().isChangingConfigurations
        KitLog.debug(tag, "onDestroy, configChange: $changing")

        // exitKit is skipped on configuration changes, where the fragment is recreated, and after
        // insert or replace. The flag is then cleared, so it covers only one destroy.
        if (!changing && !suppressCleanup) {
            viewModel?.exitKit()
        }
        suppressCleanup = false
        setKeepScreenOn(false)
        TypeSettingManager.embeddedFragment = null
    }

    /**
     * If the view model has a tracker, sets its finish time and function name and pushes it to the
     * bridge timeline. It then shows the bottom bar and turns keep-screen-on off.
     */
    fun stopGenerate() {
        val tracker = viewModel?.tracker
        if (tracker != null) {
            tracker.finishTime = TimeUtils.currentTimestamp()
            tracker.function = getKitName()
            Bridges.subkit.pushTimeLine(tracker)
        }
        updateUI(3)
        lifecycleScope.launch(Dispatchers.Main) {
            setKeepScreenOn(false)
        }
    }

    fun markDataShown() {
        // hasResult decides whether stop, back and errors keep the panel open instead of closing
        // it.
        viewModel?.hasResult = true
        KitLog.debug(tag, "isDataShown = true")
    }

    /**
     * Returns what the view model's getCache gives for this request name, or null when there is no
     * view model.
     */
    fun getLastCache(): Bundle? {
        return viewModel?.getCache("getLastCache")
    }

    fun getNextCache(): Bundle? {
        return viewModel?.getCache("getNextCache")
    }

    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        // Markdown is saved only while generation has not been stopped and only when the content
        // is non-empty.
        if (viewModel?.stopped == true) return
        if (markdownCache.content.isNullOrEmpty()) return
        viewModel?.saveGeneratedData(markdownCache.content ?: "")
    }

    override fun onPause() {
        super.onPause()
        getPanelView()?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume; removing it on pause keeps it from being registered twice.
        getPanelView()?.addOnLayoutChangeListener(layoutChangeListener)
    }

    companion object {
        /**
         * Type values passed to calculateWidth to pick the grid column count.
         */
        const val FOLD_SPLIT_SCREEN_MODE: Int = 2
        const val FOLD_PAGE_SCREEN_MODE: Int = 1
    }

    fun reloadContent() {
        // Makes the same call as the snackbar retry, startGenerate(true, true).
        startGenerate(true, true)
    }
}
