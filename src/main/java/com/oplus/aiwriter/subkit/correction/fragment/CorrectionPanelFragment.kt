/*
 * Runs the correction result panel: a web-rendered panel with a bottom bar for insert, replace and
 * export, plus the base fragment's own export icon. onContainerReady inflates the bar into the
 * panel container, wires its buttons and decides from the kit context and arguments whether insert
 * or export is shown. Insert and replace do not act at once. They ask the renderer for the page
 * content, tagging the request with a click name. onExtraJsCallback then routes the answer by that
 * name to InsertUtils, whose callback closes the panel and whose result is shown as a toast. The
 * kit context used throughout is read from KitContextAccessor.
 */
package com.oplus.aiwriter.subkit.correction.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.subkit.correction.utils.CorrectionUtils
import com.oplus.aiwriter.subkit.correction.utils.InsertUtils
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import databinding.CorrectionPanelBinding
import com.oplus.aiwriter.utils.BundleUtils
import kitcontext.KitContextAccessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CorrectionPanelFragment : BaseWebPanelFragment<CorrectionViewModel, CorrectionViewModel.Factory>() {

    companion object {
        private const val TAG = "CorrectionPanelFragment"
    }

    /**
     * Captured in onContainerReady and passed to InsertUtils, so insert and replace pass null if
     * onContainerReady has not run.
     */
    private var savedArguments: Bundle? = null
    /**
     * Null before onContainerReady and after onDestroy; every use goes through ?., so late work
     * skips the bar.
     */
    private var binding: CorrectionPanelBinding? = null

    override fun createViewModelConfig(context: Context): CorrectionViewModel.Factory =
        CorrectionViewModel.Factory(context = context, kitName = getKitName())

    /**
     * Editability comes from the arguments only for a package that PackageUtils.isAllowedPackage
     * accepts and that is not a third-party operation. Otherwise it is the kit context's
     * checkEnabled result, and false when there is no context. Export is shown exactly when the
     * panel is not editable: for example, isEditable false gives export visible and insert hidden.
     */
    private fun checkSupportInsert() {
        lifecycleScope.launch {
            val kitContext = KitContextAccessor.getKitContext()
            val pkgName = kitContext?.getKitId().orEmpty()
            val isEditable: Boolean = if (PackageUtils.isAllowedPackage(pkgName) && !isThirdPartyOperation()) {
                BundleUtils.isEditable(arguments)
            } else {
                kitContext?.checkEnabled() == true
            }
            KitLog.debug(TAG, "checkSupportInsert, isEditable:$isEditable, pkgName:$pkgName")

            showExportButton(!isEditable)
            binding?.bottomOperationView?.updateInsertVisibility(isEditable)
        }
    }

    /**
     * Posts close(true) to the main dispatcher, so the close runs on the main thread whichever
     * thread calls this.
     */
    private fun closePanel() {
        lifecycleScope.launch(Dispatchers.Main) {
            close(true)
        }
    }

    override fun viewModelClass(): Class<CorrectionViewModel> {
        return CorrectionViewModel::class.java
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_RESULT
    }

    /**
     * Returns true when the base class handles the code or the code is Int.MIN_VALUE. Otherwise,
     * if the kit is supported, it forwards the code with an empty message to the kit context's
     * onError, and it returns false.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        KitLog.debug(tag = TAG, msg = "deal error code[$errorCode]")
        if (super.shouldHandleError(errorCode)) {
            return true
        }
        if (Int.MIN_VALUE == errorCode) {
            return true
        }
        if (CorrectionUtils.isKitSupported()) {
            KitContextAccessor.getKitContext()?.onError(errorCode, "")
        }
        return false
    }

    /**
     * Clearing the binding makes any later checkSupportInsert work find null and leave the bar
     * alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
        KitLog.debug(tag = TAG, msg = "correction onDestroy")
    }

    override fun getKitName(): String {
        return "correction"
    }

    override fun getPanelEventTarget(): KitContext? {
        return KitContextAccessor.getKitContext()
    }

    override suspend fun loadPageContent(): PageContentBean? {
        return KitContextAccessor.getKitContext()
            ?.getPageContent(arguments, getKitName())
    }

    /**
     * Anchors on the base fragment's exportButton and returns silently when it is null. It offers
     * the same Word, PDF and note choices as onExportClicked.
     */
    override fun onExportIconClick() {
        KitLog.debug(tag = TAG, msg = "click export button")
        val anchor = exportButton ?: return
        showExportMenu(
            anchor = anchor,
            title = getString(R.string.correction),
            drFunction = "correction",
            items = ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE)
        )
    }

    override fun getProgressView(): View? = binding?.progressView

    override fun getStopButton(): View? = binding?.stopButton

    /**
     * Arguments are saved before inflating. The two calls after the inflate read binding, so they
     * must stay after it.
     */
    override fun onContainerReady(panelContainer: FrameLayout) {
        super.onContainerReady(panelContainer)
        KitLog.debug(TAG, "correction initBottomContainer")

        //初始化底部操作栏
        savedArguments = arguments
        binding = CorrectionPanelBinding.inflate(layoutInflater, panelContainer, true)

        setupBottomButtonListeners()
        checkSupportInsert()

    }

    /**
     * Switches the renderer into correction mode once the web page is ready. The instruction is
     * sent from the app-wide main scope, not lifecycleScope.
     */
    override fun onWebReadyExtra() {
        AppContextProvider.mainScope.launch {
            renderManager?.sendInstruction(DallaTorNativeInstruction.SET_CORRECTION.value, "")
        }
    }

    /**
     * The left button maps to insert and the right button to replace; the click names they send
     * decide how onExtraJsCallback handles the answer.
     */
    private fun setupBottomButtonListeners() {
        binding?.bottomOperationView?.run {
            setOnLeftButtonClickListener { onInsertClicked(it) }
            setOnRightButtonClickListener { onReplaceClicked(it) }
            setOnExportButtonClickListener { onExportClicked(it) }
        }
    }

    /**
     * ClickThrottle drops clicks that come too soon after an earlier one. The string passed on is
     * the click name that onExtraJsCallback matches.
     */
    private fun onInsertClicked(view: View) {
        if (ClickThrottle.isThrottled()) {
            return
        }
        KitLog.debug(TAG, "click insert button...")
        requestHtmlContent("kit_correction_click_insert")
    }

    private fun onReplaceClicked(view: View) {
        if (ClickThrottle.isThrottled()) {
            return
        }
        KitLog.debug(TAG, "click replace button...")
        requestHtmlContent("kit_correction_click_replace")
    }

    private fun onExportClicked(view: View) {
        KitLog.debug(TAG, "click export button")
        val exportButton = binding?.bottomOperationView?.exportButton ?: return
        showExportMenu(
            anchor = exportButton,
            title = getString(R.string.correction),
            drFunction = "correction",
            items = ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE)
        )
    }

    override fun setupToolbar(couiToolbar: COUIToolbar) {
        couiToolbar.visibility = View.VISIBLE
        couiToolbar.setIsTitleCenterStyle(true)
        couiToolbar.setTitle(R.string.correction)
    }

    /**
     * Only GET_PAGE_CONTENT answers are handled, and only for the two click names; any other name,
     * null included, is ignored. For example, replace sends kit_correction_click_replace, so its
     * answer reaches replaceOrInsertContent with isInsert false.
     */
    override fun onExtraJsCallback(ins: String, jsonStr: String, clickName: String?) {
        if (ins == DallaTorNativeInstruction.GET_PAGE_CONTENT.value) {
            when (clickName) {
                "kit_correction_click_insert" -> {
                    replaceOrInsertContent(jsonStr)
                }
                "kit_correction_click_replace" -> {
                    replaceOrInsertContent(jsonStr, false)
                }
            }
        }
    }

    /**
     * isInsert defaults to true. The trailing lambda shows InsertUtils' result as a toast when
     * tipsHelper exists, and callback closes the panel.
     */
    private fun replaceOrInsertContent(jsonStr: String, isInsert: Boolean = true) {
        InsertUtils.insertOrReplaceContent(
            context = requireContext(),
            bundle = savedArguments,
            htmlTxt = jsonStr,
            isInsert = isInsert,
            callback = {
                closePanel()
            }
        ) { result ->
            tipsHelper?.showToast(result)
        }
    }

    /**
     * The third argument is the click name that onExtraJsCallback matches; without a renderManager
     * nothing is sent.
     */
    private fun requestHtmlContent(data: String) {
        KitLog.debug(tag = TAG, msg = "requestHtmlContent data:$data")
        renderManager?.sendInstruction(DallaTorNativeInstruction.GET_PAGE_CONTENT.value, "", data)
    }
}
