/*
 * Loads the host page's text, checks it against this kit's length limits, shows the generated
 * polish result with bottom buttons, and writes it back to the host by insert or replace. Page
 * content is fetched once and cached in the view model. Style changes flow from the view model
 * into the bottom buttons. Insert and replace take a round trip: the button sends GET_PAGE_CONTENT
 * to the renderer, and the reply reaches onExtraJsCallback, which gives the JSON to the helper and
 * then writes the text. The flags markBackToSettings and currentIsFromAdjustPage record that a
 * generation began from the settings page, so that some errors reopen the settings instead of
 * being handled as usual.
 */
package com.oplus.aiwriter.subkit.zalsatra

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.oplus.aiwriter.utils.BundleUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel.PanelIns
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import zalsatra.databinding.KitViewBinding
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.Pair

class ZalsaTraPanelFragment :
    BaseWebPanelFragment<ZalsaTraPanelViewModel, ZalsaTraPanelViewModel.Factory>() {
    companion object {
        private const val TAG = "ZalsaTraPanelFragment"
        /**
         * interceptError reopens the settings on this code only when the generation began from the
         * settings page.
         */
        private const val NO_DATA_SOURCE_ERROR_CODE = 100003
        /**
         * In shouldHandleError this code closes the panel with a content-not-supported tip,
         * whatever text was already generated.
         */
        private const val CONTENT_UNSUPPORTED_ERROR_CODE = 500005
    }

    private var binding: KitViewBinding? = null
    private var polishHelper: ZalsaTraHelper? = null
    /**
     * Holds the last style taken from the view model's style flow, so updateWriteStyleList can
     * skip repeats; onDestroyView clears it.
     */
    private val currentWriteStyle = AtomicReference<String?>()
    @Volatile
    private var markBackToSettings = false
    @Volatile
    private var currentIsFromAdjustPage = false
    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_RESULT
    override fun getKitName(): String = "zalsaTra"
    override fun viewModelClass(): Class<ZalsaTraPanelViewModel> =
        ZalsaTraPanelViewModel::class.java

    override fun createViewModelConfig(context: Context): ZalsaTraPanelViewModel.Factory =
        ZalsaTraPanelViewModel.Factory(context, getKitName())

    /**
     * Returns the view model's cached content if there is any. Otherwise it fetches the content
     * from the kit context and validates it, which may close the panel. It then registers the text
     * as the data source and caches the result in the view model. A cached null counts as not
     * cached, so the next call fetches again.
     */
    override suspend fun loadPageContent(): PageContentBean? {
        val kitContext = ZalsaTraSettingManager.kitContext
        var pageContentBean = viewModel?.getPageContent()
        KitLog.debug(TAG, "getPageContent,kitContext:$kitContext, pageContentBean is null:${pageContentBean == null}")
        if (null == pageContentBean) {
            pageContentBean = kitContext?.getPageContent(arguments, "zalsaTra")
            // On failure, validateDataSource has already shown a tip and closed the panel; the
            // bean is dropped so nothing is registered or returned.
            if (!validateDataSource(pageContentBean)) {
                pageContentBean = null
            }
            if (null != pageContentBean) {
                pageContentBean.text?.content?.let { content ->
                    ZalsaTraSettingManager.updateDataSource(content, ZalsaTraSettingManager.kitContext?.getKitId())
                }
            }
            KitLog.debug(TAG, "getPageContent,after pageContentBean is null:${pageContentBean == null}")
            viewModel?.setPageContent(pageContentBean)
        }
        return pageContentBean
    }

    override fun onContainerReady(container: FrameLayout) {
        KitLog.debug(TAG, "initBottomContainer")
        super.onContainerReady(container)
        // attachToParent is true, so the inflated layout is added straight into the container.
        binding = KitViewBinding.inflate(
            layoutInflater, container, true
        )
        loadView()
    }

    override fun onResume() {
        super.onResume()
        // Editability is checked again on every resume, not only once at creation.
        setBottomButtonEditable()
    }

    private fun showTipAndFinish(resId: Int) {
        tipsHelper?.showToastResource(resId)
        close(true)
    }

    override fun getProgressView(): View? = binding?.llBottomButtons

    override fun getStopButton(): View? = binding?.buttonStopGenerate

    override fun getPanelEventTarget(): KitContext? = ZalsaTraSettingManager.kitContext

    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        // While a regeneration from the settings page is pending, the base handling of a cached
        // result is skipped.
        if (markBackToSettings) return
        super.onMarkdownCacheReady(markdownCache)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KitLog.debug(TAG, "onViewCreated")
        initPolishPanelLiveData()
        initHelpers()
    }

    private fun loadView() {
        KitLog.debug(TAG, "loadView")
        val bottomButtons = binding?.llBottomButtons ?: return
        // Regenerates with isRetry and ignoreCache set, so a cached result is not reused.
        bottomButtons.setWriteStyleClickListener { startGenerate(isRetry = true, ignoreCache = true) }
        bottomButtons.setButtonMoreClickListener { polishHelper?.showPolishSettings() }
        // Insert and replace do not write here; the renderer's GET_PAGE_CONTENT reply comes back
        // to onExtraJsCallback tagged with this click name.
        bottomButtons.setButtonInsertClickListener { sendGetPageContent("clickInsert") }
        bottomButtons.setButtonReplaceClickListener { sendGetPageContent("clickReplace") }
        bottomButtons.setButtonExportClickListener {
            KitLog.debug(TAG, "click export button, button isNull:${bottomButtons.buttonExport == null}")
            val button = bottomButtons.buttonExport ?: return@setButtonExportClickListener
            showExportMenu(
                anchor = button,
                title = button.context.getString(R.string.polish),
                drFunction = "polish",
                items = listOf(ExportType.WORD, ExportType.PDF, ExportType.NOTE)
            )
        }
    }

    private fun initPolishPanelLiveData() {
        val viewModel = viewModel ?: return
        val owner = viewLifecycleOwner
        // Collects on IO only while the view is at least STARTED; updateWriteStyleList moves to
        // Main for the UI refresh.
        owner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.getStyleChanges().flowWithLifecycle(owner.lifecycle, Lifecycle.State.STARTED)
                .collect { updateWriteStyleList(it) }
        }
        viewModel.loadingState.observe(viewLifecycleOwner) {
            KitLog.debug(TAG, "initPolishPanelLivedata, getPolishLiveData:$it")
            // Only true acts; false or null is ignored. The flag is set after generation starts,
            // and a status 0 report reads it at that time.
            if (it == true) {
                startGenerate(isRetry = true, ignoreCache = true)
                KitLog.debug(TAG, "markBackToSettings=true")
                markBackToSettings = true
            }
        }
    }

    private fun setBottomButtonEditable() {
        // Runs in defaultScope, not the view scope, so binding may already be null; the safe calls
        // then skip the UI update.
        AppContextProvider.defaultScope.launch {
            val kitContext = ZalsaTraSettingManager.kitContext
            val pkgName = kitContext?.getKitId() ?: ""
            // Allowed packages outside a third-party operation take editability from the
            // arguments; all others ask kitContext.checkEnabled(). The export button is shown only
            // when not editable, e.g. editable true means enabled buttons and a hidden export
            // button.
            val isEditable = if (PackageUtils.isAllowedPackage(pkgName) && !isThirdPartyOperation()) {
                BundleUtils.isEditable(arguments)
            } else {
                ZalsaTraSettingManager.kitContext?.checkEnabled() == true
            }
            KitLog.debug(TAG, "setBottomButtonEditable, isEditable:$isEditable, pkgName:$pkgName")
            binding?.llBottomButtons?.updateStatus(isEditable)
            showExportButton(!isEditable)
        }
    }

    private fun sendGetPageContent(clickName: String) {
        renderManager?.sendInstruction(
            DallaTorNativeInstruction.GET_PAGE_CONTENT.value,
            "",
            clickName
        )
    }

    private fun initHelpers() {
        val helper = ZalsaTraHelper(this)
        helper.setActivityReceiver(viewModel?.activityResultReceiver)
        polishHelper = helper
    }

    private fun updateWriteStyleList(style: String) {
        // getAndSet returns the old value. For emissions "A" then "A", the second returns here and
        // nothing is redrawn.
        if (currentWriteStyle.getAndSet(style) == style) return // no change, return
        KitLog.debug(TAG, "updateWriteStyleList, current style:$style")
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.llBottomButtons?.refreshStyles()
        }
    }

    override fun onDialogDismissed() {
        ZalsaTraSettingManager.pendingStyle = null
        markBackToSettings = false
    }

    override fun shouldHandleError(errorCode: Int): Boolean {
        // While not resumed the error is reported as not handled, and no tip is shown.
        if (!isResumed) {
            KitLog.debug(TAG, "dealErrorCode not resume return")
            return false
        }
        // The base class gets the first chance; the branches below run only if it declines.
        if (super.shouldHandleError(errorCode)) return true
        KitLog.debug(TAG, "dealErrorCode, errorCode:$errorCode")
        if(errorCode == CONTENT_UNSUPPORTED_ERROR_CODE){
            showTipAndFinish(R.string.kit_content_not_supported_text_polish)
        }else if (viewModel?.getGeneratedText().isNullOrEmpty()) {
            showTipAndFinish(R.string.network_connected_exception)
        } else {
            context?.let { ctx ->
                tipsHelper?.showSnackBar(
                    ctx.getString(R.string.network_connected_exception),
                    ctx.getString(R.string.try_again_button)
                ) { onPanelReset() }
            }
        }
        return true
    }

    /**
     * Shows the same menu as the bottom export button in loadView.
     */
    override fun onExportIconClick() {
        KitLog.debug(TAG, "click export button")
        val button = exportButton ?: return
        showExportMenu(
            anchor = button,
            title = button.context.getString(R.string.polish),
            drFunction = "polish",
            items = listOf(ExportType.WORD, ExportType.PDF, ExportType.NOTE)
        )
    }

    override fun onExtraJsCallback(ins: String, jsonStr: String, clickName: String?) {
        if (ins == DallaTorNativeInstruction.GET_PAGE_CONTENT.value) {
            // The JSON is given to the helper before insert or replace reads from it. An unknown
            // click name only stores the JSON.
            AppContextProvider.defaultScope.launch {
                polishHelper?.setPolishJson(jsonStr)
                when (clickName) {
                    "clickInsert" -> insertPolishText()
                    "clickReplace" -> replacePolishText()
                }
            }
        }
    }

    private fun insertPolishText() {
        // Used only for logging; the helper decides what is written.
        val isHtmlNull = polishHelper?.isPolishTextBlank() ?: true
        KitLog.debug(TAG, "insertPolishText, isHtmlNull:$isHtmlNull")
        polishHelper?.insertPolishText {
            insertOrReplaceSafely("insertKitData") { content ->
                ZalsaTraSettingManager.kitContext?.insertText(content, selectBundle = arguments)
            }
        }
    }

    private fun replacePolishText() {
        val isHtmlNull = polishHelper?.isPolishTextBlank() ?: true
        KitLog.debug(TAG, "replacePolishText, isHtmlNull:$isHtmlNull")
        polishHelper?.replacePolishText {
            insertOrReplaceSafely("replaceKitData") { content ->
                ZalsaTraSettingManager.kitContext?.replaceText(content, selectBundle = arguments)
            }
        }
    }

    /**
     * Picks the helper's markdown copy when the polish text is non-blank. Otherwise it uses the
     * view model's cached content, which is also used when there is no helper; if both are missing
     * the text is empty. Allowed packages outside a third-party operation get markdown through the
     * helper; every other case gets plain text through the callback.
     */
    private fun insertOrReplaceSafely(methodName: String, thirdPartyCallback: (String) -> Unit) {
        val kitContext = ZalsaTraSettingManager.kitContext
        val pkgName = kitContext?.getKitId() ?: ""
        val isHtmlNull = polishHelper?.isPolishTextBlank()
        KitLog.debug(TAG, "insertOrReplaceSafely, htmlTxt:$isHtmlNull, packageName:$pkgName")
        val content = if (isHtmlNull == false) {
            polishHelper?.copyContent?.contentMarkdown ?: ""
        } else {
            viewModel?.cachedContent ?: ""
        }
        if (PackageUtils.isAllowedPackage(pkgName)) {
            if (isThirdPartyOperation()) {
                doThirdPartyOperation(content, thirdPartyCallback)
            } else {
                KitLog.debug(TAG, "doOplusOperation, content length:${content.length}")
                polishHelper?.insertOrReplaceSafelyToOneParty(methodName, content)
            }
        } else {
            doThirdPartyOperation(content, thirdPartyCallback)
        }
    }

    private fun doThirdPartyOperation(content: String, thirdPartyCallback: (String) -> Unit) {
        KitLog.debug(TAG, "doThirdPartyOperation, content length:${content.length}")
        // Falls back to the raw markdown when the conversion returns null.
        val text = MarkdownUtils.markdownToPlainText(content) ?: content
        thirdPartyCallback.invoke(text)
    }

    override fun setupToolbar(couiToolbar: COUIToolbar) = couiToolbar.setTitle(resources.getString(R.string.polish))

    override fun onPanelReset() {
        // Drops the pending style before the base reset.
        ZalsaTraSettingManager.pendingStyle = null
        super.onPanelReset()
    }

    /**
     * The base runs first. Status 0 copies the flag into currentIsFromAdjustPage, and status 1
     * clears markBackToSettings; other statuses change neither.
     */
    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        super.onGeneratingContent(dallaTorMarkDown)
        when (dallaTorMarkDown.generateStatus) {
            0 -> currentIsFromAdjustPage = markBackToSettings
            1 -> markBackToSettings = false
        }
    }

    /**
     * Returns false only when the text is missing or shorter than the minimum. Above the maximum
     * it only warns and still returns true. URIs skip the limit checks, and a missing limit
     * disables that check. Example: textCount 0, content length 12, minimum 20 gives 12 < 20, so
     * the panel closes.
     */
    private fun validateDataSource(data: PageContentBean?): Boolean {
        if (data?.text == null) {
            KitLog.debug(TAG, "[validateDataSource] data.getText() is null")
            showTipAndFinish(R.string.too_few_words)
            return false
        } else {
            val inputKey = data.text?.content ?: ""
            val textcount: Int? = data.textCount
            val uri: Boolean = data.text?.isUri ?: false
            KitLog.debug(TAG, "[validateDataSource] data.getText(): inputKey length:${inputKey.length}, textcount:$textcount, isUri:$uri")
            // a positive reported text count takes precedence over the content length
            val numberOfCharacters = if (textcount != null && textcount > 0) textcount else inputKey.length
            if (!uri) {
                val minWords: Int = KitConfig.kitUsageLimits["zalsaTra"] ?: Int.MIN_VALUE
                val maxWords: Int = KitConfig.kitCharacterLimits["zalsaTra"] ?: Int.MAX_VALUE
                if (numberOfCharacters < minWords) {
                    showTipAndFinish(R.string.too_few_words)
                    return false
                }
                if (numberOfCharacters > maxWords) {
                    tipsHelper?.showToastResource(R.string.intercept_words)
                }
            }
        }
        return true
    }

    override fun interceptError(errorPair: Pair<Int, PanelIns>): Boolean {
        val currentPanelInstr = errorPair.second
        KitLog.debug(TAG, "currentIsFromAdjustPage= $currentIsFromAdjustPage," +
                "markBackToSettings=$markBackToSettings, errorPair=$errorPair")
        if (isDataSourceUnavailable(errorPair) || isNoGeneratedData(currentPanelInstr)) {
            // Reopens the settings and consumes the error, so the default error handling is
            // skipped.
            polishHelper?.showPolishSettings(true)
            return true
        }
        return false
    }

    private fun isDataSourceUnavailable(errorPair: Pair<Int, PanelIns?>): Boolean {
        // Uses the copy taken at status 0, because markBackToSettings may already have been
        // cleared by status 1.
        return currentIsFromAdjustPage && errorPair.first == NO_DATA_SOURCE_ERROR_CODE
    }

    private fun isNoGeneratedData(currentPanelInstr: PanelIns?): Boolean {
        // Needs markBackToSettings still set, so it applies only before status 1 or a pause clears
        // it.
        return markBackToSettings &&
                (currentPanelInstr == PanelIns.NO_GENERATED_BACK || currentPanelInstr == PanelIns.NO_GENERATED_DO_NOTHING)
    }

    override fun onDestroy() {
        super.onDestroy()
        // On a configuration change the shared manager state, the cached page content and the
        // helper are kept; they are reset only when the activity is not being recreated.
        if (!requireActivity().isChangingConfigurations) {
            ZalsaTraSettingManager.reset()
            viewModel?.setPageContent(null)
            polishHelper?.release()
        }
        // The helper reference is dropped in both cases.
        polishHelper = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KitLog.debug(TAG, "onDestroyView")
        // Cleared so that the first style the next view receives always triggers a refresh.
        currentWriteStyle.set(null)
        viewModel?.resetLoading()
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels the back-to-settings mark, so later errors no longer reopen the
        // settings.
        markBackToSettings = false
    }
}
