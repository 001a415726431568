/*
 * Shows AI-generated social-media copy in a panel. The user can pick a writing-style tab to
 * regenerate, open a settings page to adjust the result, or insert, replace or export the text.
 * onCreate reads the calling app's component and registers a receiver for the settings result.
 * onContainerReady inflates the layout and wires the tabs and buttons, and onViewCreated observes
 * the view model's style data. loadPageContent fetches the page text and then decides which bottom
 * buttons to show. Insert and replace clicks ask the renderer for page content, and the reply
 * returns through onExtraJsCallback tagged with the same click name. The flags
 * isMarkBackToSettings and isFromAdjust are set by the settings receiver and by generation status,
 * and interceptError reads them to send failed generations back to settings.
 */
package com.oplus.aiwriter.subkit.copywriting

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.oplus.aiwriter.utils.BundleUtils
import app.beans.SubKitBean
import app.tabs.StyleTabAdapter
import app.bridge.Bridges
import app.bridge.SubkitTrack
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.WriteStyle
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.bean.TabItem
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultPublisher
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultReceiver
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.subkit.copywriting.bean.TuneBean
import com.oplus.aiwriter.subkit.copywriting.controller.AiCopyWritingViewModel
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import databinding.AiCopyWritingPanelBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The two type arguments are the view model and the factory that createViewModelConfig builds for
 * it under this kit's name.
 */
class AiCopyWritingPanelFragment : BaseWebPanelFragment<AiCopyWritingViewModel,
        AiCopyWritingViewModel.Factory>() {

    companion object {
        private const val TAG = "AiCopyWritingPanelFragment"
    }

    /**
     * Null until onContainerReady inflates it, and every use goes through safe calls, so anything
     * that runs before inflation leaves the views untouched.
     */
    private var binding: AiCopyWritingPanelBinding? = null
    /**
     * Filled by loadPageContent and read by hasContent and setBottomButtonEditable to decide
     * whether the page already holds text.
     */
    private var pageContent: PageContentBean? = null
    /**
     * Read from arguments in onCreate and compared with one specific activity class name to hide
     * the insert and replace buttons.
     */
    private var topAppComponentName: ComponentName? = null

    // Set once a generation was started from the settings page result
    @Volatile
    private var isMarkBackToSettings = false

    /**
     * Copies isMarkBackToSettings when a generation reports status 0, so interceptError can tell
     * whether the running generation was started from the settings result.
     */
    @Volatile
    private var isFromAdjust = false

    /**
     * Its tabs are filled once by the writeStyles observer and its selection follows
     * writingStyleData.
     */
    private val styleAdapter = StyleTabAdapter(false, AppContextProvider.appContext)

    /**
     * The renderer's answer comes back through onExtraJsCallback carrying the same clickName,
     * which selects replace, insert or sure-insert there.
     */
    private fun requestPageContent(clickName: String) {
        renderManager?.sendInstruction(
            DallaTorNativeInstruction.GET_PAGE_CONTENT.value, "", clickName
        )
    }

    /**
     * Stops a generation still streaming before the settings page covers the panel.
     */
    private fun prepareLeavePanel() {
        if (viewModel?.isGenerateActive() == true) viewModel?.stopGenerate()
    }

    private fun showNetworkError() {
        showTip(AppContextProvider.appContext.resources.getString(R.string.network_connected_exception))
    }

    /**
     * Returns false when the arguments are invalid. When display_app_title is non-blank it returns
     * true without checking the text. Otherwise it needs non-blank page text: a blank title with
     * empty text gives false.
     */
    private fun hasContent(): Boolean {
        if (!BundleUtils.isArgumentsValid(arguments)) return false
        if (arguments?.getString("display_app_title").isNullOrBlank()) {
            val text = pageContent?.text?.content
            if (text.isNullOrBlank()) {
                return false
            }
        }
        return true
    }

    private fun bindButtonListeners() {
        // If binding is not yet inflated, no listener is set.
        binding?.operationBar?.let { op ->
            op.setOnInsertButtonClickListener(::onInsertClick)
            op.setOnReplaceButtonClickListener(::onReplaceClick)
            op.setOnSureInsertButtonClickListener(::onSureInsertClick)
            op.setOnExportButtonClickListener(::onExportClick)
        }
    }

    private fun onInsertClick(view: View) {
        requestPageContent("clickInsert")
    }

    private fun onReplaceClick(view: View) {
        requestPageContent("clickReplace")
    }

    private fun onSureInsertClick(view: View) {
        requestPageContent("clickSureInsert")
    }

    /**
     * Offers Word, PDF and note export under the copywriting title and this kit's name.
     */
    private fun onExportClick(view: View) {
        KitLog.debug(TAG, "click export button")
        showExportMenu(
            view,
            getString(R.string.ai_social_media_copywriting),
            getKitName(),
            ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE)
        )
    }

    private fun observeViewModel() {
        KitLog.debug(TAG, "initObserve")
        viewModel?.writeStyles?.observe(viewLifecycleOwner) { list ->
            KitLog.debug(TAG, "generateWriteStyle: $list")
            // Tabs are built only while the adapter is empty, so later emissions of the list are
            // ignored. A style with no entry in writeStyleStringIds is dropped, and the string id
            // is used as both label arguments of TabItem.
            if (list != null && styleAdapter.getTabs().isEmpty()) {
                val datalist = ArrayList<TabItem>()
                val map = WriteStyle.writeStyleStringIds
                for (style in list) {
                    map[style]?.apply {
                        val tabItem = TabItem(style, this, this)
                        datalist.add(tabItem)
                    }
                }
                styleAdapter.setTabs(datalist)
                binding?.recyclerView?.setAdapter(styleAdapter)
            }
        }
        viewModel?.writingStyleData?.observe(viewLifecycleOwner) { style ->
            KitLog.debug(TAG, "currentWriteStyle: $style  adapter = ${styleAdapter == null}")
            // Reselecting the key that is already selected is skipped, so the list does not scroll
            // again. The scroll is posted so it runs after the selection change is laid out. For
            // example, index 4 smooth-scrolls to tab 4, while index 2 or lower calls scrollByPage
            // instead.
            if (style != null && style != styleAdapter.getSelectedKey()) {
                styleAdapter.setSelectedKey(style)
                binding?.recyclerView?.postAction {
                    val index = styleAdapter.selectedIndex
                    if (index > 2) {
                        binding?.recyclerView?.smoothScrollTo(index)
                    } else {
                        binding?.recyclerView?.scrollByPage()
                    }
                }
            }
        }
    }

    private fun initView() {
        KitLog.debug(TAG, "initView()")
        // Stops any streaming generation before opening settings. A failure in either step is
        // caught and only logged, so the click never throws.
        binding?.recyclerView?.setFloatingButtonClickListener {
            KitLog.debug(TAG, "setFloatingButtonClickListener")
            runCatching {
                prepareLeavePanel()
                jumpToSettings()
            }.onFailure {
                KitLog.debug(TAG, "onFailure : ${it.message}")
            }
        }
        styleAdapter.setOnTabClickListener(object : StyleTabAdapter.OnTabClickListener {
            override fun onTabSelected(tabItem: TabItem, position: Int) {
                KitLog.debug(TAG, "onWriteType: $tabItem")
                // A tab click is tracked and bridged as a retry before the regeneration starts.
                SubkitTrack.onRetry()
                Bridges.subkit.function(
                    SubKitBean(
                        1,
                        getKitName(),
                        "retry"
                    )
                )
                val cacheBean = viewModel?.cacheBean
                viewModel?.apply {
                    // When the cached result came from an adjust generation, its tune data is
                    // reused with only the style swapped. Otherwise a fresh TuneBean takes the
                    // view model's action type and custom prompt, the tapped style, and the emoji
                    // and words style found for that platform. The result is stored in tuneBean
                    // before startGenerate(true, true) is called.
                    val tuneBean = if (cacheBean != null && cacheBean.isAdjustGenerate)
                        cacheBean.extractTuneData()
                            .apply { writeStyle = tabItem.key }
                    else
                        TuneBean(false).apply {
                            appPlatform = viewModel?.actionType
                            customPrompt = viewModel?.customPrompt
                            writeStyle = tabItem.key
                            emojiStyle =
                                viewModel?.findTuneBean(appPlatform)?.emojiStyle
                            wordsStyle =
                                viewModel?.findTuneBean(appPlatform)?.wordsStyle
                        }
                    this.tuneBean = tuneBean
                }
                startGenerate(true, true)
            }
        })
        bindButtonListeners()
    }

    /**
     * Without adjustBean, cache_bean is built from the cached result, and its custom prompt is
     * copied only for adjust generations. With neither adjustBean nor a cached result, the bundle
     * carries just the platform-style flag.
     */
    private fun jumpToSettings(adjustBean: TuneBean? = null) {
        KitLog.debug(TAG, "jumpToSettings")
        val bundle = Bundle().apply {
            putBoolean(
                "isSupportPlatformStyle",
                arguments?.getBoolean("support_change_platform_style", false)
                    ?: false
            )
            if (adjustBean != null) putSerializable(
                "cache_bean",
                adjustBean
            )
            else viewModel?.cacheBean?.let { cacheBean ->
                val tuneBean = TuneBean().apply {
                    appPlatform = cacheBean.actionType
                    writeStyle = cacheBean.writeStyle
                    wordsStyle = cacheBean.wordsStyle
                    emojiStyle = cacheBean.emojiStyle
                    isAdjustGenerate = cacheBean.isAdjustGenerate
                    if (isAdjustGenerate) customPrompt = cacheBean.customPrompt
                }
                putSerializable("cache_bean", tuneBean)
            }
        }
        openFragment(AiCopyWritingSettingFragment(), bundle)
    }

    private fun setBottomButtonEditable() {
        // The runtime queries run on the IO dispatcher, and only the view changes switch to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val s = CopyWritingManager.getRuntime()?.getKitId() ?: ""
            val isApk = PackageUtils.isAllowedPackage(s)
            // For an allowed package that is not a third-party operation, editability comes from
            // the arguments. Otherwise it comes from the runtime's checkEnabled, which is false
            // when there is no runtime.
            val isEditable = if (isApk && !isThirdPartyOperation()) {
                BundleUtils.isEditableFromArguments(arguments)
            } else {
                CopyWritingManager.getRuntime()?.checkEnabled() ?: false
            }
            // For an allowed package, input means the page text is non-empty. Otherwise it is the
            // textFromInputMethod flag, which is false when there is no page content.
            val isInput = if (isApk) {
                (pageContent?.text?.content?.toString()?.length ?: 0) > 0
            } else {
                pageContent?.textFromInputMethod ?: false
            }
            KitLog.debug(TAG, "setBottomButtonEditable, isEditable:$isEditable, isInput:$isInput")
            // When the top activity is this one class, the insert buttons are withheld and only
            // export is shown.
            val isFlutterBoost =
                topAppComponentName?.className == "com.idlefish.flutterbridge.flutterboost.boost" +
                        ".FishFlutterBoostTransparencyActivity"
            withContext(Dispatchers.Main) {
                // For example, with editable true, kit enabled, no input and hasContent false, the
                // sure-insert panel is shown. Any failed condition falls back to the bar without
                // export, plus the separate export button.
                if (isEditable && CopyWritingManager.isKitEnabled() && !isFlutterBoost) {
                    if (!isInput && !hasContent()) binding?.operationBar?.showSureInsertPanel()
                    else binding?.operationBar?.showInsertReplaceButtons()
                } else {
                    binding?.operationBar?.showWithoutExportButton()
                    showExportButton(true)
                }
            }
        }
    }

    /**
     * The base handler runs first. Click names other than these three, including null, do nothing
     * here. Insert passes false and sure-insert passes true as the first argument.
     */
    override fun onExtraJsCallback(ins: String, jsonStr: String, clickName: String?) {
        super.onExtraJsCallback(ins, jsonStr, clickName)
        when (clickName) {
            "clickReplace" -> viewModel?.replaceKitData(
                jsonStr
            )

            "clickInsert" -> viewModel?.insertKitData(
                false,
                jsonStr
            )

            "clickSureInsert" -> viewModel?.insertKitData(
                true,
                jsonStr
            )
        }
    }

    override fun getProgressView(): View? {
        return binding?.progressView
    }

    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        super.onGeneratingContent(dallaTorMarkDown)
        // Status 0 latches isFromAdjust from the settings mark, and status 1 clears the mark. Any
        // other status leaves both flags unchanged.
        when (dallaTorMarkDown.generateStatus) {
            0 -> {
                isFromAdjust = isMarkBackToSettings
            }

            1 -> {
                isMarkBackToSettings = false
            }
        }
    }

    /**
     * Dismissing the dialog drops the pending tune data, so the next generation does not reuse
     * settings that were never applied.
     */
    override fun onDialogDismissed() {
        viewModel?.tuneBean = null
        isMarkBackToSettings = false
    }

    override fun getStopButton(): View? {
        return binding?.stopButton
    }

    override fun getPanelEventTarget(): KitContext? {
        return CopyWritingManager.getRuntime()
    }

    override fun viewModelClass(): Class<AiCopyWritingViewModel> {
        return AiCopyWritingViewModel::class.java
    }

    /**
     * With no back stack, the panel closes itself and returns true. Otherwise the base fragment
     * decides.
     */
    override fun canSlideToClose(): Boolean {
        if (!hasBackStack()) {
            close()
            return true
        }
        return super.canSlideToClose()
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_RESULT
    }

    override fun getKitName(): String {
        return "aiCopyWriting"
    }

    override fun createViewModelConfig(context: Context): AiCopyWritingViewModel.Factory {
        return AiCopyWritingViewModel.Factory(context, getKitName())
    }

    /**
     * A null tip shows nothing.
     */
    fun showTip(tips: String?) {
        if (tips != null) {
            tipsHelper?.showToast(tips)
        }
    }

    /**
     * Returns false without showing anything while the fragment is not resumed. The base class
     * gets the first chance to handle the code. After that, every code returns true. -102, -101
     * and 100023 also finish the runtime, and 100023 shows its tip in the callback passed to
     * finishSelf. Any unlisted code shows the same network toast as 1002.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        if (!isResumed) {
            KitLog.debug(TAG, "dealErrorCode not resume return")
            return false
        }
        KitLog.debug(TAG, "dealErrorCode errorCode: $errorCode")
        if (super.shouldHandleError(errorCode)) {
            return true
        }
        when (errorCode) {
            1002 -> {
                showNetworkError()
                return true
            }

            -102 -> {
                tipsHelper?.showToastResource(R.string.no_valid_content_was_recognized)
                CopyWritingManager.getRuntime()?.finishSelf(true)
                return true
            }

            -101 -> {
                tipsHelper?.showToastResource(R.string.kit_page_not_support)
                CopyWritingManager.getRuntime()?.finishSelf(true)
                return true
            }

            -103 -> {
                tipsHelper?.showToastResource(R.string.prompt_no_valid_content)
                return true
            }

            100023 -> {
                CopyWritingManager.getRuntime()?.finishSelf(true) {
                    showTip(
                        AppContextProvider.appContext.resources.getString(R.string.language_not_support)
                    )
                }
                return true
            }

            100021, 100022 -> {
                showTip(AppContextProvider.appContext.resources.getString(R.string.contains_unsupported_language))
                return true
            }

            else -> {
                showNetworkError()
                return true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the typed Bundle.getParcelable overload, which Android added in API 33.
        topAppComponentName = arguments?.getParcelable(
            "top_app_component_name",
            ComponentName::class.java
        )
        // The receiver is registered here and unregistered in onDestroy, so it lives with the
        // fragment rather than its view and can get results while the settings page covers the
        // panel.
        ActivityResultPublisher.register(activityResultReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityResultPublisher.unregister(activityResultReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the mark on pause stops a later error from being routed back to settings.
        isMarkBackToSettings = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so they are dropped when the view is
        // destroyed.
        observeViewModel()
    }

    override suspend fun loadPageContent(): PageContentBean? {
        // setBottomButtonEditable launches its own coroutine, so this returns before the button
        // layout is decided.
        pageContent = CopyWritingManager.getRuntime()?.getPageContent(arguments, getKitName())
        setBottomButtonEditable()
        return pageContent
    }

    override fun onContainerReady(container: FrameLayout) {
        KitLog.debug(TAG, "initBottomContainer()")
        super.onContainerReady(container)
        // Inflation must come before initView, because initView and bindButtonListeners reach the
        // views through binding.
        binding = AiCopyWritingPanelBinding.inflate(layoutInflater, container, true)
        viewModel?.checkSupportInsert(arguments)
        initView()
    }

    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        // While the settings mark is set, markdown cache updates are not passed to the base class.
        if (isMarkBackToSettings) return
        super.onMarkdownCacheReady(markdownCache)
    }

    override fun onExportIconClick() {
        KitLog.debug(TAG, "click export button")
        // Returns without a menu when there is no export button. The literal kit name equals
        // getKitName.
        val exportButton = exportButton ?: return
        showExportMenu(
            exportButton,
            getString(R.string.ai_social_media_copywriting),
            "aiCopyWriting",
            ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE)
        )
    }

    override fun setupToolbar(couiToolbar: COUIToolbar) {
        couiToolbar.setTitle(resources.getString(R.string.main_page_copywriting_tile))
    }

    override fun onPanelReset() {
        // Restores tune data from the cached result before the base reset runs.
        viewModel?.tuneBean = viewModel?.cacheBean?.extractTuneData()
        super.onPanelReset()
    }

    /**
     * Two cases send the user back to settings with the current tune data and return true. The
     * first is a generation started from settings that fails with code 100003. The second is the
     * settings mark being set while the instruction is one of the two NO_GENERATED values. For
     * example, isFromAdjust true with code 100003 gives jumpToSettings and true.
     */
    override fun interceptError(errorPair: Pair<Int, BaseClientViewModel.PanelIns>): Boolean {
        val ins = errorPair.second
        KitLog.debug(
            TAG,
            "currentIsFromAdjust=$isFromAdjust, markBackToSettings=" +
                    "$isMarkBackToSettings, errorPair=$errorPair"
        )
        val isAdjustError = isFromAdjust && errorPair.first == 100003
        val b = isMarkBackToSettings && (ins == BaseClientViewModel.PanelIns.NO_GENERATED_BACK ||
                ins == BaseClientViewModel.PanelIns.NO_GENERATED_DO_NOTHING)
        if (isAdjustError || b) {
            jumpToSettings(viewModel?.tuneBean)
            return true
        }
        return false
    }

    /**
     * Returns this kit's name, which identifies the receiver to ActivityResultPublisher.
     */
    private val activityResultReceiver: ActivityResultReceiver = object : ActivityResultReceiver {
        override fun getReceiverName(): String {
            return getKitName()
        }

        override fun onReceive(bundle: Bundle) {
            // tuneBean is replaced on every result, and becomes null when the bundle has no
            // cachebean entry.
            val cacheBean = bundle.getSerializable(
                "cachebean",
                TuneBean::class.java
            )
            val isAdjustGenerate = bundle.getBoolean("isAdjustGeneration", false)
            viewModel?.apply {
                tuneBean = cacheBean
            }
            KitLog.debug(TAG, "[onReceiveResult] isAdjustGeneration=$isAdjustGenerate")
            // The generation waits until the fragment is resumed, and the settings mark is set
            // only after startGenerate is called, within the same resumed block.
            if (isAdjustGenerate) {
                lifecycleScope.launch {
                    lifecycle.withResumed {
                        startGenerate(true, true)
                        KitLog.debug(TAG, "markBackToSettings=true")
                        isMarkBackToSettings = true
                    }
                }
            }
        }
    }
}
