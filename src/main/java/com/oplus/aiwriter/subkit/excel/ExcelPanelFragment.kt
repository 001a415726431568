/*
 * Shows a generated table in a web panel and offers insert and export. The fragment reads the
 * shared KitContext once when it is created, inflates its own layout when the base class reports
 * the container ready, and then wires the operation bar. Insert takes two steps: the click sends a
 * GET_PAGE_CONTENT instruction tagged "clickInsert", and the page answers through
 * onExtraJsCallback, which passes the markdown and HTML to the view model. Whether insert is
 * allowed is worked out on the default scope and applied to the button on the main scope.
 */
package com.oplus.aiwriter.subkit.excel

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.bridge.Bridges
import app.beans.SubKitBean
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.widgets.GradientBorderFrameLayout
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.subkit.excel.views.KitPanelExcelOperationBar
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import databinding.ExcelPanelBinding
import com.oplus.aiwriter.utils.BundleUtils
import kotlinx.coroutines.launch

/**
 * Panel that shows the generated table and offers insert and export.
 */
class ExcelPanelFragment : BaseWebPanelFragment<ExcelPanelViewModel, ExcelPanelViewModel.Factory>() {
    private var binding: ExcelPanelBinding? = null
    /**
     * This is read only once, at construction. If the holder is empty at that moment, it stays
     * null for this fragment, so page loading, insert and the panel event target all receive null.
     */
    private val kitContext: KitContext? = KitContextHolder.getKitContext()

    override fun getProgressView(): View? {
        return binding?.progressView
    }

    override fun getStopButton(): View? {
        return binding?.stopButton
    }

    override fun getPanelEventTarget(): KitContext? = kitContext

    override fun viewModelClass(): Class<ExcelPanelViewModel> = ExcelPanelViewModel::class.java

    override fun createViewModelConfig(context: Context): ExcelPanelViewModel.Factory {
        return ExcelPanelViewModel.Factory(context, getKitName())
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_RESULT
    }

    override fun getKitName(): String {
        return "excel"
    }

    override fun getOutPutType(): OutPutType {
        return OutPutType.EXCEL
    }


    /**
     * The base class gets the first chance to handle an error, and this method returns true in
     * every case. Error 500003 shows the not-supported toast and closes the panel. Any other code
     * shows the network toast, and it goes back only when the generated text is null or blank, so
     * partial output stays visible.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        if (super.shouldHandleError(errorCode)) {
            return true
        }
        // content that cannot be shown as a table
        if (errorCode == 500003) {
            tipsHelper?.showToastResource(R.string.content_not_supported_excel)
            close(true)
        } else {
            if (viewModel?.getGeneratedText().isNullOrBlank()) {
                goBack()
            }
            tipsHelper?.showToastResource(R.string.network_connected_exception)
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initPanelContainer(container: FrameLayout): View =
        // The table is shown without the base page's pulsing border.
        super.initPanelContainer(container).also { (it as? GradientBorderFrameLayout)?.setBorderAnimEnable(false) }

    override suspend fun loadPageContent(): PageContentBean? {
        return kitContext?.getPageContent(arguments, getKitName())
    }

    override fun onContainerReady(container: FrameLayout) {
        super.onContainerReady(container)
        // The binding exists only after this line runs, so the progress view, stop button and
        // operation bar getters return null until then. initView has to come after the inflation
        // so it can find the bar.
        binding = ExcelPanelBinding.inflate(layoutInflater, container, true)
        initView()
    }


    /**
     * Only the "clickInsert" tag is acted on, and other click names are parsed and then ignored.
     * If parsing fails or a field is missing, the null values are passed on to insertText
     * unchanged.
     */
    override fun onExtraJsCallback(ins: String, jsonStr: String, clickName: String?) {
        KitLog.debug(
            TAG,
            "onJsBridgeCallback $ins ${TextFormatUtils.formatForLog(jsonStr)} $clickName"
        )
        val json = JsonUtils.parse(jsonStr)
        val data = JsonUtils.fromJson(json, CopyContent::class.java)
        when (clickName) {
            "clickInsert" -> {
                viewModel?.insertText(
                    kitContext,
                    data?.contentMarkdown,
                    data?.contentHTML,
                    arguments
                )
            }
        }
    }

    override fun setupToolbar(couiToolbar: COUIToolbar) {
        couiToolbar.setTitle(resources.getString(R.string.excel))
    }

    private fun initView() {
        AppContextProvider.defaultScope.launch {
            KitLog.debug(TAG, "initView :${BundleUtils.toLogString(arguments)}")
            // Insert is enabled only when all three checks pass: the kit id is an allowed package,
            // the operation is not third-party, and the arguments report insert support. In any
            // other case the left button is disabled.
            val isAllowed = PackageUtils.isAllowedPackage(kitContext?.getKitId() ?: "")
            if (isAllowed && !isThirdPartyOperation()) {
                val canInsert =
                    BundleUtils.isSupportInsert(arguments)
                updateInsertSupport(canInsert)
            } else {
                updateInsertSupport(false)
            }
        }

        // The left button inserts the table and the right button opens the export menu.
        binding?.operationBar?.run {
            setOnLeftButtonClickListener {
                onInsertClick(it)
            }
            setOnRightButtonClickListener {
                onExportClick(this, it)
            }
        }
    }

    private fun onInsertClick(view: View) {
        KitLog.debug(TAG, "click insert button")
        Bridges.onUserClick()
        Bridges.subkit.function(
            SubKitBean(
                0,
                "tables",
                "insert",
            )
        )
        // The instruction carries no payload. Its "clickInsert" tag is what routes the page's
        // reply in onExtraJsCallback to insertText.
        renderManager?.sendInstruction(
            DallaTorNativeInstruction.GET_PAGE_CONTENT.value,
            "",
            "clickInsert"
        )
    }

    private fun onExportClick(bar: KitPanelExcelOperationBar, view: View) {
        KitLog.debug(TAG, "click export button")
        // The menu is anchored at the bar's right button and offers four formats: Excel, PDF,
        // image and note.
        showExportMenu(
            bar.rightButton,
            getString(com.oplus.aiwriter.common.resources.R.string.excel),
            "tables",
            ExportType.of(
                ExportType.EXCEL,
                ExportType.PDF,
                ExportType.IMAGE,
                ExportType.NOTE
            )
        )
    }

    private fun updateInsertSupport(isSupport: Boolean) {
        KitLog.debug(TAG, "isSupport insert data:$isSupport")
        // The caller runs on the default scope, so the view change is posted to the main scope.
        // The binding is read again there, and the update is skipped if the binding is null.
        AppContextProvider.mainScope.launch {
            binding?.operationBar?.updateLeftButton(isSupport)
        }
    }

    companion object {
        private const val TAG = "ExcelPanelFragment"
    }
}
