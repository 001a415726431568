/*
 * Shows generated slides in a web page driven by WebViewRenderManager, with a bottom bar for stop,
 * edit outline, change template and export. Beans from the view model's generateResult, and cached
 * beans when the page reports it is ready, go through updateWebViewData, which sends them to the
 * page and stores each bean's status in the view model's pageCount. Codes from errorEvent become a
 * toast and a return, the error state, a stopped page or a retry snackbar. Exports run through
 * PPTExportUtil and PDFExportUtil, and observers of their states close the loading dialog and
 * offer to open the file.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import app.ui.binding2.PptBottomBinding
import app.ui.binding2.WebViewBinding
import app.bridge.Bridges
import app.render.RenderBridge
import dialog.LoadingDialogBuilder
import com.garberex.appcompat.poplist.g_2
import com.garberex.appcompat.poplist.r_2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.subkit.ppt.R as PptR
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.framework.render.constants.ExportFile
import com.oplus.aiwriter.framework.render.entity.DallaTorJavaScriptInstruction
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.ExportFileBean
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.framework.render.entity.PPTGenerateBean
import com.oplus.aiwriter.framework.render.manager.PdfBase64Exporter
import com.oplus.aiwriter.framework.render.manager.WebViewRenderManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultPublisher
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BasePanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.PanelUIHelper
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.subkit.ppt.template.ChangePPTTemplateFragment
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.ExportFileNamer
import com.oplus.aiwriter.utils.FileOpenUtil
import com.oplus.aiwriter.utils.KitLog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class GeneratePPTFragment :
    BasePanelFragment<
        PPTGenerateViewModel,
        PPTGenerateViewModel.PPTGenerateViewModelFactory,
        >() {

    companion object {
        /**
         * Milliseconds that handleErrorCode waits before it clears keep-screen-on and reacts to a
         * code.
         */
        private const val DELAY_CLEAR_WINDOW_FLAG = 500L
        private const val TAG = "GeneratePPTFragment"

    }

    override fun getKitName(): String = "ppt"

    override fun viewModelClass(): Class<PPTGenerateViewModel> = PPTGenerateViewModel::class.java

    /**
     * These are nullable because they are only set once the panel and bottom containers are
     * inflated, and every use goes through safe calls.
     */
    private var topBinding: WebViewBinding? = null
    private var bottomBinding: PptBottomBinding? = null
    private var bottomContainer: FrameLayout? = null
    /**
     * Created in initWebView. It sends native instructions to the page and receives the page's
     * calls through listener.
     */
    private var renderManager: WebViewRenderManager? = null
    /**
     * Set only by exportToPdf from PDFExportUtil.generatePdf(). Until then, data that the page
     * hands to submitData has no receiver and is dropped.
     */
    private var exportRenderer: PdfBase64Exporter? = null
    /**
     * showLoadingDialog dismisses any dialog that is showing before it stores a new one, so only
     * the latest dialog is held here.
     */
    private var loadingDialog: AlertDialog? = null

    /** The view model, for this screen's helpers in the package (the base keeps it protected). */
    internal fun getViewModel(): PPTGenerateViewModel? = viewModel

    override fun getPanelEventTarget(): KitContext? = PPTDataManager.runtime

    /**
     * Does nothing. Slides reach the page only through the generateResult observer and the cached
     * beans that are replayed.
     */
    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
    }

    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_RESULT
    /**
     * Kept from initWebView so that onResume can redraw it.
     */
    private var webView: WebView? = null
    private var exportDialog: AlertDialog? = null
    /**
     * Created together with the bottom binding in onContainerReady. Its animation is cancelled in
     * onDestroy.
     */
    private var bottomUi: PptBottomAnimManager? = null
    /**
     * Holds the observer so that onDestroyView can remove the observeForever registration made in
     * initObservers.
     */
    private var generateObserver2: Observer<PPTGenerateBean>? = null

    /**
     * Handles calls from the web page. Only trackAction, submitData and onWebReady do any work.
     */
    private val listener = object : RenderBridge {
        override fun trackAction(ins: String, jsonStr: String, clickName: String?) {
            // The page's stop call reaches the bridge here; RenderBridge has no stop hook of its own.
            if (ins == DallaTorJavaScriptInstruction.STOP_GENERATE) onStopGenerate()
        }

        // Reached only through trackAction. It changes the bottom bar and leaves both the request
        // and pageCount as they are.
        fun onStopGenerate() {
            KitLog.info(TAG, "stopGenerate")
            updateBottomUi(false, 3)
        }

        override fun undo() {}

        override fun redo() {}

        // During a PDF export the page sends the file data here, and it is forwarded to the
        // exporter that exportToPdf created.
        override fun submitData(data: String?) {
            exportRenderer?.submitData(data)
        }

        // Decides what the newly loaded page shows. The checks run in order. If the last status
        // was 1 and beans are cached, they are replayed directly. Any other cached beans are
        // replayed on Main, and then running exports are checked. With no cache, a missing network
        // closes the screen; otherwise a status-0 bean is sent and a request starts. Example: a
        // reload while pageCount is 1 and two beans are cached replays both beans and makes no new
        // request.
        override fun onWebReady() {
            if (viewModel?.pageCount == 1 && !viewModel?.generatedBeans.isNullOrEmpty()) {
                KitLog.info(TAG, "onWebReady loadGeneratingData")
                loadGeneratingData()
                return
            }
            if (!viewModel?.generatedBeans.isNullOrEmpty()) {
                KitLog.info(TAG, "onWebReady load cache")
                lifecycleScope.launch(Dispatchers.Main) {
                    viewModel?.generatedBeans?.forEach {
                        updateWebViewData(it)
                    }
                    checkExportingState()
                }
                return
            }
            if (!NetworkMonitor.checkConnected()) {
                KitLog.error(TAG, "onWebReady requestPPT net err")
                dismissAndOpenNetworkSettings()
                return
            }
            KitLog.info(TAG, "onWebReady requestPPT")
            // Sending status 0 first also stores 0 in pageCount. If generation had been stopped,
            // this clears the stored 3, so later status-1 beans are no longer dropped by
            // updateWebViewData.
            updateWebViewData(PPTGenerateBean(0))
            AppContextProvider.ioScope.launch {
                viewModel?.requestPPT()
            }
        }
    }

    override fun createViewModelConfig(context: Context): PPTGenerateViewModel.PPTGenerateViewModelFactory {
        return PPTGenerateViewModel.PPTGenerateViewModelFactory(context)
    }

    /**
     * Inflates the web view panel into the container and returns its root from inside also. The
     * retry button puts the panel back into DISPLAYING before the page is reloaded.
     */
    override fun initPanelContainer(container: FrameLayout): View {
        WebViewBinding.inflate(layoutInflater, container, true).also {
            it.gradientBorderView.setBorderAnimEnable(false)
            topBinding = it
            it.kitViewRetry.setOnClickListener { view ->
                uiHelper.setFragmentStatus(PanelUIHelper.FragmentStatus.DISPLAYING)
                // The page is loaded again; its ready call replays or starts the slides.
                it.kitWebview.reload()
            }
            val webView = it.kitWebview
            initWebView(webView)
            return it.root
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        KitLog.info(TAG, "onCreateView")
        // Runs before super.onCreateView, so the generateResult observer is registered before the
        // panel and the web view are built.
        initObservers()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Builds the bottom bar and wires its four controls. pptControl and the stop button start out
     * invisible.
     */
    override fun onContainerReady(bottomContainer: FrameLayout) {
        KitLog.info(TAG, "initBottomContainer")
        super.onContainerReady(bottomContainer)
        this.bottomContainer = bottomContainer
        val bindingInflate = PptBottomBinding.inflate(layoutInflater, bottomContainer, true)
        bottomUi = PptBottomAnimManager(bindingInflate)
        this.bottomBinding = bindingInflate
        // Changing the template needs a network connection and an available account. Without a
        // network a tip is shown; without an account nothing happens. With both, the picker is
        // opened.
        bindingInflate.fbChangeTemplate.setFloatingButtonClickListener {
            KitLog.info(TAG, "changeTemplate click")
            context?.let {
                if (!NetworkMonitor.checkConnected()) {
                    NetworkMonitor.showNetworkErrorTip(it)
                    return@setFloatingButtonClickListener
                }
                if (AccountManager.isAccountAvailable(it)) {
                    BottomContainerListener().invoke(true)
                }
            }
        }
        // Content descriptions give accessibility services a name for each of the three floating
        // buttons.
        bindingInflate.fbChangeTemplate.getMainFloatingButton()
            .contentDescription = getString(R.string.ptt_change_template)
        bindingInflate.fbEditOutline.getMainFloatingButton()
            .contentDescription = resources.getString(R.string.ppt_edit_outline)
        bindingInflate.btnStop.getMainFloatingButton()
            .contentDescription = resources.getString(R.string.kit_stop)
        // Reports the action, publishes an empty result bundle under "ppt" and leaves this screen.
        bindingInflate.fbEditOutline.setFloatingButtonClickListener {
            KitLog.info(TAG, "onLeftButton click")
            Bridges.subkit.function(
                PPTDataManager.createRequestParams(
                    "edit_outline_after_ppt",
                    isRequestAI = false
                )
            )
            ActivityResultPublisher.dispatch("ppt", Bundle())
            goBack()
        }
        // Reports the action and tells the view model to stop. The screen stays open only when
        // some slides were already generated.
        bindingInflate.btnStop.setFloatingButtonClickListener {
            KitLog.info(TAG, "onClick stop")
            Bridges.subkit.function(
                PPTDataManager.createRequestParams(
                    "stop",
                    isRequestAI = true
                )
            )
            viewModel?.stopRequestPPT()
            // 如果没有数据 点击停止直接返回上一个界面
            if (viewModel?.generatedBeans.isNullOrEmpty()) {
                KitLog.info(TAG, "onClick stop no data back")
                goBack()
            }
        }
        bindingInflate.buttonExport.apply {
            setNeedLimitMaxWidth(true)

        }
        // initExportMenu sets pptControl to GONE, and the next line turns it into INVISIBLE, so it
        // keeps its space in the layout.
        initExportMenu(bindingInflate)
        bottomBinding?.pptControl?.visibility = View.INVISIBLE
        bottomBinding?.apply {
            btnStop.visibility = View.INVISIBLE
        }
    }

    /**
     * Dialogs and the animation are always released. The request is stopped and keep-screen-on is
     * cleared only when the activity is not changing configuration, so a rotation does not stop
     * generation.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        dismissExportDialog()
        bottomUi?.cancelAnimation()
        val isConfigChange = requireActivity().isChangingConfigurations
        KitLog.info(TAG, "onDestroy isConfigChange:$isConfigChange")
        if (!isConfigChange) {
            KitLog.info(TAG, "onDestroy clear")
            setKeepScreenOn(false)
            viewModel?.stopRequestPPT()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the observeForever registration. errorEvent needs no removal because it is bound
        // to viewLifecycleOwner.
        generateObserver2?.let { viewModel?.generateResult?.removeObserver(it) }
    }

    override fun onResume() {
        super.onResume()
        KitLog.info(TAG, "onResume:${webView?.measuredHeight}")
        // Invalidating the view on every resume redraws the page without loading it again. Nothing
        // happens when no page has been loaded yet.
        webView?.url?.let { webView?.invalidate() }
    }

    /**
     * The web view is stored even without a context. In that case no render manager is created and
     * the page is never loaded.
     */
    private fun initWebView(webView: WebView) {
        KitLog.info(TAG, "initWebView")
        this.webView = webView
        val context = context ?: return
        renderManager = WebViewRenderManager(
            context = context,
            outputType = OutPutType.PPT_GENERATE,
            webView = webView,
            listener = listener
        )
        renderManager?.load()
    }

    /**
     * generateResult is observed forever, so beans arrive whatever the view's lifecycle state
     * until onDestroyView removes the observer, and updateWebViewData drops them while the
     * fragment is not added. errorEvent handles a non-zero code once, then resets the value to (0,
     * "") so that a re-delivery does nothing.
     */
    private fun initObservers() {
        val observer = Observer<PPTGenerateBean> {
            KitLog.info(
                TAG,
                "initObserver, status=${it.generateStatus}, index=${it.index}"
            )
            updateWebViewData(it)
        }
        generateObserver2 = observer
        viewModel?.generateResult?.observeForever(observer)
        viewModel?.errorEvent?.observe(viewLifecycleOwner, { pair ->
            KitLog.info(
                TAG,
                "initObserver observe generate err code:${pair.first} reqId:${pair.second}"
            )
            if (pair.first != 0) {
                handleErrorCode(pair.first, true)
                viewModel?.errorEvent?.value = Pair(0, "")
            }
        })
    }

    // request失败展示错误界面
    private fun handleErrorCode(code: Int, isGenerate: Boolean) {
        // Waits DELAY_CLEAR_WINDOW_FLAG on Main, clears keep-screen-on, and stops if the fragment
        // is no longer added. Most listed codes then leave the screen with a toast, 1002 shows the
        // panel's error state, 1003 depends on whether slides exist, and every unlisted code shows
        // a retry snackbar.
        KitLog.info(TAG, "dealError code:$code isGenerate:$isGenerate")
        lifecycleScope.launch(Dispatchers.Main) {
            delay(DELAY_CLEAR_WINDOW_FLAG)
            setKeepScreenOn(false)
            if (!isAdded) {
                return@launch
            }
            when (code) {

                100003, 600001 -> {
                    val retryErrorMessage = AppContextProvider.appContext.resources.getString(
                        R.string.kit_try_another_content
                    )
                    dismissAndShowToast(retryErrorMessage)
                }
                // 不支持的语种
                100004, 100017, 600002 -> {
                    val languageNoSupportErrorMessage =
                        AppContextProvider.appContext.resources.getString(
                            R.string.language_not_support
                        )
                    dismissAndShowToast(languageNoSupportErrorMessage)
                }
                // 外链解析失败
                600003 -> {
                    val languageLinkErrorMessage =
                        AppContextProvider.appContext.resources.getString(R.string.unable_parse_link_content)
                    dismissAndShowToast(languageLinkErrorMessage)
                }
                // 网络问题
                1001, -3, 100001, 100002, 600000, 600006 -> {
                    val neterrorMessage = AppContextProvider.appContext.resources.getString(
                        R.string.network_connected_exception
                    )
                    dismissAndShowToast(neterrorMessage)
                }
                1002 -> {
                    uiHelper.setFragmentStatus(PanelUIHelper.FragmentStatus.ERROR)
                }
                // 生成时网络问题
                1003 -> {
                    // When slides are already shown, a status-3 bean (logged as STATUS_STOP) stops
                    // the page while keeping them, and only a tip appears. With no slides the
                    // screen closes.
                    if (!viewModel?.generatedBeans.isNullOrEmpty()) {
                        KitLog.info(
                            TAG,
                            "INTERNAL_ERROR_CODE_NETWORK_UNREACHABLE updateWebViewData " +
                                "STATUS_STOP"
                        )
                        updateWebViewData(PPTGenerateBean(3))
                        NetworkMonitor.showNetworkErrorTip(AppContextProvider.appContext)
                    } else {
                        dismissAndOpenNetworkSettings()
                    }
                }

                600005 -> {
                    val extractErrorMessage = AppContextProvider.appContext.resources.getString(
                        R.string.kit_extract_err
                    )
                    dismissAndShowToast(extractErrorMessage)
                }
                else ->
                    showRetrySnackBar(isGenerate)
            }
        }
    }

    /**
     * Leaves the screen first, then posts the toast through showToast.
     */
    private fun dismissAndShowToast(toastText: String) {
        goBack()
        showToast(toastText)
    }

    /**
     * Same order as dismissAndShowToast, but it shows the network error tip with the app context.
     */
    private fun dismissAndOpenNetworkSettings() {
        goBack()
        NetworkMonitor.showNetworkErrorTip(AppContextProvider.appContext)
    }

    // 需要在主线程修改ui
    private fun updateWebViewData(pptGenerateBean: PPTGenerateBean) {
        // Sends one bean to the page and stores its status in pageCount. Beans are dropped while
        // the fragment is not added, and a status-1 bean is dropped while pageCount is 3. Example:
        // after a stop pageCount is 3, so a late status-1 bean returns early, but the status-0
        // bean from reGenerate passes and sets pageCount to 0.
        val index = pptGenerateBean.index
        val status = pptGenerateBean.generateStatus
        val currentStatus = viewModel?.pageCount
        KitLog.info(
            TAG,
            "updateWebViewData index:$index status:$status currentStatus:$currentStatus" +
                "isAdded:$isAdded"
        )
        if (!isAdded) {
            return
        }
        // 停止时清理快要输出的数据
        if (viewModel?.pageCount == 3 &&
            pptGenerateBean.generateStatus == 1
        ) {
            KitLog.error(TAG, "updateWebViewData err status is stop")
            return
        }
        viewModel?.pageCount = pptGenerateBean.generateStatus
        // The instruction is launched on AppContextProvider.mainScope, not lifecycleScope, so the
        // launch is not tied to this fragment's lifecycle.
        AppContextProvider.mainScope.launch {
            renderManager?.sendInstruction(DallaTorNativeInstruction.UPDATE_PPT_GENERATE.value, pptGenerateBean)
        }
    }

    /**
     * Used by onWebReady when the last status was 1. It replays every cached bean in order on the
     * calling thread and does not check for running exports.
     */
    private fun loadGeneratingData() {
        KitLog.info(TAG, "loadGeneratingData size:${viewModel?.generatedBeans?.size}")
        viewModel?.generatedBeans?.forEach {
            KitLog.info(TAG, "loadGeneratingData index:${it.index}")
            updateWebViewData(it)
        }
    }

    /**
     * 重新生成
     */
    fun reGenerate() {
        // Follows the steps of the no-cache branch of onWebReady. Here the request runs on
        // lifecycleScope with the IO dispatcher, so it is cancelled when this fragment is
        // destroyed.
        if (!NetworkMonitor.checkConnected()) {
            KitLog.error(TAG, "reGenerateFragment requestPPT net err")
            dismissAndOpenNetworkSettings()
            return
        }
        KitLog.info(TAG, "reGenerateFragment requestPPT")
        updateWebViewData(PPTGenerateBean(0))
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel?.requestPPT()
        }
    }

    /**
     * Brings back the loading dialog and the state observer for any export still running when
     * cached slides are replayed. The two checks are independent, so both observers can be
     * attached.
     */
    private fun checkExportingState() {
        // 是否正在下载PPT
        val pptDownLoading = PPTExportUtil.isInProgress()
        // 是否正在PDF生成
        val pdfExporting = PDFExportUtil.isStarted()
        KitLog.info(
            TAG,
            "checkExporting pptDownLoading:$pptDownLoading pdfExporting:$pdfExporting"
        )
        if (pptDownLoading) {
            showLoadingDialog()
            observePptDownload()
        }

        if (pdfExporting) {
            showLoadingDialog()
            observePdfExport()
        }
    }

    /**
     * PPT 格式为导出PPT或者PDF
     */
    private fun initExportMenu(bindingInflate: PptBottomBinding) {
        // builder is filled twice, first with the PPT text and icon and then with the PDF ones,
        // and each result is added to popList.
        val builder = r_2.a_2()
        val popList = ArrayList<r_2>()
        builder.H(resources.getString(R.string.ppt_export_tips))
        builder.B(resources.getDrawable(PptR.drawable.ppt_export_menu_icon))
        popList.add(builder.x())

        builder.H(resources.getString(R.string.kit_export_pdf))
        builder.B(resources.getDrawable(PptR.drawable.ppt_pdf_export_menu_icon))
        popList.add(builder.x())

        val popMenu = g_2(context)
        popMenu.j0(popList)
        // Double taps are ignored and popMenu is dismissed before the account check. Position 0
        // runs exportToPpt and any other position runs exportToPdf, but only with an available
        // account.
        popMenu.n0 { parent, view, position, id ->
            if (ClickThrottle.isFastDoubleClick()) {
                return@n0
            }
            popMenu.dismiss()
            context?.let { context ->
                if (AccountManager.isAccountAvailable(context)) {
                    if (position == 0) {
                        exportToPpt()
                    } else {
                        exportToPdf()
                    }
                }
            }
        }
        // Reports the export action, then shows popMenu anchored on the export button, with the
        // same double-tap throttle.
        bindingInflate.buttonExport.setOnClickListener {
            if (ClickThrottle.isFastDoubleClick()) {
                return@setOnClickListener
            }
            Bridges.subkit.function(
                PPTDataManager.createRequestParams(
                    "export",
                    isRequestAI = false
                )
            )
            popMenu.s0(bindingInflate.buttonExport)
        }
        bindingInflate.pptControl.visibility = View.GONE
    }

    /**
     * 导出PDF
     */
    private fun exportToPdf() {
        // Without a context nothing happens. The loading dialog is shown before the in-progress
        // check, so a second request during an export shows it again and returns.
        val appContext = context?.applicationContext ?: return
        showLoadingDialog()
        // 如果状态不为初始值 表示正在下载
        if (PDFExportUtil.isStarted()) {
            KitLog.warn(TAG, "exportToPDF state isDownloading")
            return
        }
        // 文件名称
        val filename = ExportFileNamer.generateFileName(
            appContext,
            "ppt",
            ExportFile.PDF.suffix,
            PPTDataManager.getExportTitle()
        )
        KitLog.info(TAG, "exportToPDF fileName:$filename")
        Bridges.subkit.function(
            PPTDataManager.createRequestParams(
                "export_as_pdf",
                isRequestAI = false
            )
        )
        // The state observer is attached and exportRenderer is created before the page is told to
        // export, so the data the page returns through submitData has a receiver.
        setKeepScreenOn(true)
        observePdfExport()
        exportRenderer = PDFExportUtil.generatePdf()
        AppContextProvider.mainScope.launch {
            renderManager?.sendInstruction(DallaTorNativeInstruction.EXPORT_FILE.value, ExportFileBean(filename, ExportFile.PDF.type))
        }
    }

    /**
     * 导出ppt
     */
    private fun exportToPpt() {
        // Shows the loading dialog before its in-progress check, as exportToPdf does. The state
        // observer is attached before startExport runs, and the copy to Documents starts from that
        // observer on completion.
        showLoadingDialog()
        // 如果状态不为初始值 表示正在下载
        if (PPTExportUtil.isInProgress()) {
            KitLog.warn(TAG, "exportToPPT state isDownloading")
            return
        }
        Bridges.subkit.function(
            PPTDataManager.createRequestParams(
                "export_as_ppt",
                isRequestAI = false
            )
        )
        setKeepScreenOn(true)
        observePptDownload()
        PPTExportUtil.startExport()
    }

    private fun observePdfExport() {
        // Only COMPLETED and ERROR act. Both close the loading dialog and reset PDFExportUtil, so
        // the next exportToPdf does not find a started export. A completed export with no uri
        // closes the dialog but shows no tip.
        PDFExportUtil.observeState().observe(viewLifecycleOwner) {
            when (it.status) {
                PDFExportUtil.ExportStatus.COMPLETED -> {
                    val uri = it.uri
                    val fileName = it.fileName.orEmpty()
                    KitLog.info(TAG, "generateFileSuccess uri:$uri")
                    AppContextProvider.mainScope.launch {
                        setKeepScreenOn(false)
                    }
                    dismissLoadingDialog()
                    if (uri != null) {
                        // Records in the view model that content was exported, before the tip is
                        // shown.
                        viewModel?.setHasCopyOrExport(true)

                        // 使用自定义snackbar，而不是系统提示toast
                        showSuccessTips(
                            "application/pdf",
                            uri,
                            AppContextProvider.appContext.resources.getString(R.string.kit_export_to_documents),
                            fileName
                        )
                    }
                    PDFExportUtil.reset() // 重置状态
                }

                PDFExportUtil.ExportStatus.ERROR -> {
                    KitLog.info(TAG, "generateFileFailed error:${it.errMsg}")
                    AppContextProvider.mainScope.launch {
                        exportFailed()
                        dismissLoadingDialog()
                    }
                    PDFExportUtil.reset()
                }

                else -> {}
            }
        }
    }

    private fun observePptDownload() {
        // On COMPLETED, keep-screen-on and the dialog are cleared on the main scope and the copy
        // is launched on the IO scope. reset runs right after the launch, not after the copy ends.
        // IN_PROGRESS is only logged.
        PPTExportUtil.getState().observe(viewLifecycleOwner) {
            when (it.status) {
                PPTExportUtil.PPTExportStatus.COMPLETED -> {
                    KitLog.info(TAG, "observerPPTDownLoad status COMPLETED")

                    AppContextProvider.mainScope.launch {
                        setKeepScreenOn(false)
                        dismissLoadingDialog()
                    }

                    AppContextProvider.ioScope.launch {
                        // The downloaded file is copied to Documents; the tip shows once it is there.
                        exportToDocuments(it)
                    }
                    // 重置状态
                    PPTExportUtil.reset()
                }

                PPTExportUtil.PPTExportStatus.IN_PROGRESS -> {
                    KitLog.info(TAG, "observerPPTDownLoad status IN_PROGRESS progress:${it.progress}")
                }

                PPTExportUtil.PPTExportStatus.ERROR -> {
                    KitLog.error(
                        TAG,
                        "observerPPTDownLoad status ERROR " +
                            "errCode:${it.errorCode} errMsg:${it.errorMessage}"
                    )
                    // exportFailed runs on the main scope, while the dialog dismissal and reset
                    // run at once in the observer.
                    AppContextProvider.mainScope.launch {
                        exportFailed()
                    }
                    dismissLoadingDialog()
                    PPTExportUtil.reset() // 重置状态
                }

                else -> {}
            }
        }
    }

    /**
     * Does nothing while the fragment is not added. Otherwise, on the main scope, it dismisses any
     * showing dialog and replaces it, and gives up if the context is gone by then.
     */
    private fun showLoadingDialog() {
        KitLog.info(TAG, "showLoadingDialog")
        if (!isAdded) {
            return
        }
        AppContextProvider.mainScope.launch {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
            loadingDialog = LoadingDialogBuilder(context ?: return@launch, getString(R.string.kit_exporting))
                .show()
        }
    }

    /**
     * Only dismisses and keeps the reference. While the fragment is not added nothing is dismissed
     * here, though onDestroy dismisses the dialog directly.
     */
    internal fun dismissLoadingDialog() {
        KitLog.info(TAG, "dismissLoadingDialog")
        if (!isAdded) {
            return
        }
        AppContextProvider.mainScope.launch {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Dismisses only a showing dialog, and clears the reference either way.
     */
    private fun dismissExportDialog() {
        if (exportDialog?.isShowing == true) {
            exportDialog?.dismiss()
        }
        exportDialog = null
    }

    /**
     * bottomUi is null until onContainerReady has run, so earlier calls change nothing.
     */
    private fun updateBottomUi(
        isGenerate: Boolean,
        status: Int
    ) {
        KitLog.info(TAG, "updateBottomUI isGenerate:$isGenerate")
        bottomUi?.showAnimation(isGenerate)
    }

    /**
     * The snackbar action retries generation on the IO scope only when isGenerate is true. The
     * errorEvent observer, the one caller here, always passes true.
     */
    private fun showRetrySnackBar(isGenerate: Boolean) {
        KitLog.info(TAG, "showRetrySnackBar")
        tipsHelper?.showSnackBar(
            resources.getString(R.string.network_connected_exception),
            resources.getString(R.string.try_again_button)
        ) {
            if (isGenerate) {
                AppContextProvider.ioScope.launch {
                    retryPptGenerate()
                }
            }
        }
    }

    /**
     * Shows a snackbar whose action opens the exported file. If the documents reader is installed,
     * it also receives a path in the public Documents folder made from fileName, for example
     * "a.pdf" gives the Documents directory plus "/a.pdf". Otherwise only the uri and the MIME
     * type are passed.
     */
    internal fun showSuccessTips(fileType: String, uri: Uri, tips: String, fileName: String) {
        KitLog.info(TAG, "showSuccessTips isAdded:$isAdded")
        if (!isAdded) {
            return
        }
        val context = context ?: return
        tipsHelper?.showSnackBar(
            tips,
            resources.getString(
                R.string.kit_export_check
            )
        ) {
            if (FileOpenUtil.isDocumentsReaderInstalled()) {
                val filePath = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    fileName
                ).absolutePath
                FileOpenUtil.openFileWithDocumentApp(context, uri, filePath, fileType)
            } else {
                FileOpenUtil.openFileWithoutDocumentApp(context, uri, fileType)
            }
        }
    }

    /**
     * Posts to lifecycleScope on Main, so callers on any thread can use it. Nothing is shown once
     * that scope has been cancelled.
     */
    internal fun showToast(toastText: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            tipsHelper?.showToast(toastText)
        }
    }

    /**
     * Suspends until PPTDataManager provides the page content.
     */
    override suspend fun loadPageContent(): PageContentBean? {
        return PPTDataManager.awaitPageContent()
    }

    /**
     * 设置工具栏属性
     * 初始标题为 生成PPT
     */
    override fun setupToolbar(couiToolbar: COUIToolbar) {
        couiToolbar.apply {
            setTitle(getString(R.string.generate_ppt))
        }
    }

    /**
     * Opens the template picker over this screen; the picker calls [reGenerate] with the new
     * template.
     */
    private inner class BottomContainerListener : Function1<Boolean, Unit> {
        /**
         * A false argument is ignored, and the one call site, in onContainerReady, passes true
         * after its network and account checks. The bundle marks the picker as not coming from the
         * outline and asks for an "add" transaction that is not placed on the back stack.
         */
        override fun invoke(confirmed: Boolean) {
            if (!confirmed) {
                return
            }
            val bundle = Bundle()
            bundle.putBoolean("from_outline", false)
            bundle.putBoolean("is_add_to_backstack", false)
            bundle.putString("fragment_transaction_type", "add")
            openFragmentClass(ChangePPTTemplateFragment::class.java, bundle)
        }
    }
}
