/*
 * Hosts a generated-text panel: it inflates a list layout into the panel container, wires the
 * secondary operation bar and a stop button, and exports the text as Word, PDF, note, Excel or
 * image. initPanelContainer stores the binding and binds the list, and binding the list starts
 * generation; once super.onCreateView returns, the export observer and the stop button are set up.
 * Generation updates arrive through onGeneratingContent and onMarkdownCacheReady and end in
 * setGenerateStatus. That method swaps the button animator, the screen-on flag and the border
 * colour. Export runs from showExportMenu to clickExportAsItem, then to exportHelper or the view
 * model, and view-model results come back through exportLiveData into onExportResult.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import app.beans.SubKitBean
import app.bridge.Bridges
import app.ui.binding.RecyclerPanelFragmentBinding
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.base.widgets.GradientBorderRender
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.constants.ExportFile
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.entity.ExportFileBean
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.runtimeinterface.controls.KitSecondaryOperationBar
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ExportItem
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ButtonStatusSwitcher
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.runtimeinterface.utils.PluginVersionUtils
import com.oplus.aiwriter.utils.DensityUtils
import com.oplus.aiwriter.utils.ExportFileNamer
import com.oplus.aiwriter.utils.FlavorsUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *    带列表、底部操作栏与导出菜单的面板基类
 */
abstract class BaseRecyclerPanelFragment<T : BaseClientViewModel<*>, K : BaseClientViewModel.ClientBase> :
    BasePanelFragment<T, K>() {
    /**
     * Assigned only in initPanelContainer, so it stays null until the panel container has been
     * inflated; every later use goes through safe calls.
     */
    protected var binding: RecyclerPanelFragmentBinding? = null
        private set
    private var retryButton: View? = null
    private var exportButton: View? = null
    protected var recyclerView: COUIRecyclerView? = null
        private set
    /**
     * False for the first setGenerateStatus call, so the first button switch is never animated;
     * every call sets it to true afterwards.
     */
    private var enableAnim = false
    /**
     * Replaced on every status change; the previous instance is cancelled first so two switchers
     * never animate the same views.
     */
    private var statusAnimator: ButtonStatusSwitcher? = null
    private var visibleFlag: Boolean? = false

    /**
     * Subclasses override this to pick the layout variant; only OutPutType.EXCEL is tested, in
     * initPanelContainer.
     */
    open val outputType: OutPutType
        get() = OutPutType.MARKDOWN

    override fun initPanelContainer(container: FrameLayout): View {

        // Inflated with attachToParent set to true, so the layout is already inside container and
        // the returned root is that same attached view.
        val binding = RecyclerPanelFragmentBinding.inflate(
            layoutInflater, container, true
        )
        this.binding = binding
        val background = binding.borderFrame
        // In both branches the top padding of the border frame becomes 0, while left, right and
        // bottom keep their inflated values.
        if (outputType == OutPutType.EXCEL) {
            binding.borderFrame.setPadding(
                background.paddingLeft,
                0,
                background.paddingRight,
                background.paddingBottom
            )
        } else {
            binding.borderFrame.setPadding(
                background.paddingLeft,
                0,
                background.paddingRight,
                background.paddingBottom
            )
        }
        binding.borderFrame.setBorderAnimEnable(true)
        retryButton = binding.operationBar.retryButton
        exportButton = binding.operationBar.exportButton
        // bindRecyclerView ends in onRecyclerViewReady, which calls startGenerate, so generation
        // is requested before the operation bar listeners below are attached.
        bindRecyclerView(binding.listView)
        initOperationBar(binding.operationBar)
        return binding.root
    }

    /**
     * Read-only access to the export button for subclasses; showExportButton toggles it through
     * this getter.
     */
    protected val exportButtonView: View? get() = exportButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        KitLog.e(TAG, "[panel-lifecycle] fragment-${getFragmentName()} create view")
        // initLiveData and initStopButton run only after super.onCreateView returns. stopButton is
        // read at that point, so a subclass must be able to resolve it by then.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initLiveData()
        initStopButton()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running button-status animation so it does not keep touching views after the
        // fragment is destroyed.
        statusAnimator?.cancelAnim()
    }

    private fun initLiveData() {
        val viewModel = viewModel ?: return
        // Bound to the view lifecycle, so the observer is dropped with the view; only a non-null
        // value from consume() reaches onExportResult.
        viewModel.exportLiveData.observe(viewLifecycleOwner) { event ->
            event?.consume()?.let { item ->
                onExportResult(item)
            }
        }
    }

    /**
     * Returns null when getTextContent gives null or "". Otherwise the plain part doubles every
     * newline, and the HTML part is built from the unmodified text with each newline turned into
     * <br>; e.g. "a\nb" gives plain "a\n\nb".
     */
    private fun buildExportJsonStr(): String? {
        val textStr = getTextContent()
        if (textStr.isNullOrEmpty()) {
            KitLog.i(TAG, "buildExportJsonStr: content is empty")
            return null
        }
        KitLog.d(TAG, "buildExportJsonStr: textStr length=${textStr.length}")
        // 补段换行\n为两个\n进行分段
        val modifiedStr = textStr.replace("\n", "\n\n")
        // A null conversion falls back to an empty HTML string, so the export still carries the
        // plain text.
        val htmlStr = MarkdownUtils.markdownToHtml(textStr) ?: ""
        val htmlForward = htmlStr.replace("\n", "<br>")
        val copyContent = CopyContent(modifiedStr, htmlForward, "", "")
        return JsonUtils.toJson(copyContent)
    }


    /**
     * Dispatches on a fixed click name. kitName is used only by the Excel and image branches;
     * Word, PDF and note use getKitName(). Unknown names and "clickExportCopy" do nothing.
     */
    private fun clickExportAsItem(clickName: String, kitName: String = "") {
        when (clickName) {
            "clickExportNote" -> {
                // Runs on the IO dispatcher because getPrefixFileName and loadPageContent are used
                // here. Empty text shows export_failed and dismisses the loading that
                // showExportMenu opened.
                lifecycleScope.launch(Dispatchers.IO) {
                    val jsonStr = buildExportJsonStr()
                    if (jsonStr == null) {
                        tipsHelper?.showToastResource(R.string.export_failed)
                        exportHelper?.dismissLoading()
                        return@launch
                    }
                    val helper = exportHelper ?: return@launch
                    val uri = loadPageContent()?.documentUrl.orEmpty()
                    val fileName = getPrefixFileName()
                    helper.exportToNote(jsonStr, uri, fileName)
                }
            }

            "clickExportPdf" -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    val jsonStr = buildExportJsonStr()
                    if (jsonStr == null) {
                        tipsHelper?.showToastResource(R.string.export_failed)
                        exportHelper?.dismissLoading()
                        return@launch
                    }
                    val context = context ?: return@launch
                    // The PDF goes to exportHelper locally when the region is not domestic, the
                    // kit name is "excel" or the plugin version is below 1047. Otherwise the view
                    // model exports it with code 2, and the result returns via exportLiveData.
                    if (FlavorsUtils.getRegion(context).type != FlavorsUtils.Region.DOMESTIC.type ||
                        this@BaseRecyclerPanelFragment.getKitName() == "excel" ||
                        PluginVersionUtils.getPluginVersion(context) < 1047L
                    ) {
                        exportHelper?.exportAsPdf(jsonStr, getPrefixFileName())
                    } else {
                        // Offline, onExportResult(null) dismisses the loading and shows
                        // export_failed, and then the network toast is shown as well.
                        if (!NetworkMonitor.checkConnected()) {
                            onExportResult(null)
                            tipsHelper?.showToastResource(R.string.check_the_network_condition)
                            return@launch
                        }
                        viewModel?.exportMarkDownToFile(
                            jsonStr, 2,
                            this@BaseRecyclerPanelFragment.getKitName(), getPrefixFileName()
                        )
                    }
                }

            }

            "clickExportWord" -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    val jsonStr = buildExportJsonStr()
                    if (jsonStr == null) {
                        tipsHelper?.showToastResource(R.string.export_failed)
                        exportHelper?.dismissLoading()
                        return@launch
                    }
                    val context = context ?: return@launch
                    // Same routing as PDF without the "excel" kit check; the remote path passes
                    // code 1 instead of 2.
                    if (FlavorsUtils.getRegion(context).type != FlavorsUtils.Region.DOMESTIC.type ||
                        PluginVersionUtils.getPluginVersion(context) < 1047L
                    ) {
                        exportHelper?.exportAsWord(jsonStr, getPrefixFileName())
                    } else {
                        if (!NetworkMonitor.checkConnected()) {
                            onExportResult(null)
                            tipsHelper?.showToastResource(R.string.check_the_network_condition)
                            return@launch
                        }
                        viewModel?.exportMarkDownToFile(jsonStr, 1, this@BaseRecyclerPanelFragment.getKitName(), getPrefixFileName())
                    }
                }

            }

            "clickExportExcel" -> exportFile(ExportFile.EXCEL, kitName)
            "clickExportImage" -> exportFile(ExportFile.IMG, kitName)
            "clickExportCopy" -> {}
        }
    }

    /**
     * The file path is built on the main dispatcher from the kit name, the file suffix and the
     * prefix name. A detached fragment produces nothing. A list panel has no page to render the
     * file from the bean, so the loading shown by the menu is dismissed here.
     */
    private fun exportFile(exportFile: ExportFile, kitName: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val context = context ?: return@launch
            val fileName = getPrefixFileName()
            val filePath =
                ExportFileNamer.generateFileName(context, kitName, exportFile.suffix, fileName)
            ExportFileBean(filePath, exportFile.type)
            exportHelper?.dismissLoading()
        }
    }

    /**
     * The default empty string makes buildExportJsonStr return null, so Word, PDF and note exports
     * fail with a toast unless a subclass returns the text.
     */
    protected open fun getTextContent(): String? = ""

    /**
     * Runs on IO. A detached fragment yields the app name. Otherwise a non-blank
     * firstPartyAppTitle wins, then the package name mapped from the target kit id, then the app
     * name; e.g. a null title and a kit id mapping to "" yield the app name.
     */
    private suspend fun getPrefixFileName() = withContext(Dispatchers.IO) {
        val context = context ?: return@withContext (getString(R.string.app_name))
        val firstPartyAppTitle = loadPageContent()?.firstPartyAppTitle
        // 当 firstPartyAppTitle 为空时，使用导出时的KitId获取APP名称
        val targetKitId = getPanelEventTarget()?.getKitId().orEmpty()
        val packageName = PackageUtils.getPackageNameByKitId(context, targetKitId)
        val fileName =
            if (!firstPartyAppTitle.isNullOrBlank()) firstPartyAppTitle else {
                packageName.ifBlank { getString(R.string.app_name) }
            }
        KitLog.d(
            TAG,
            "getPrefixFileName firstPartyAppTitle $firstPartyAppTitle," +
                    "packageName: $packageName,fileName: $fileName"
        )
        fileName
    }

    /**
     * Dismisses the loading in every case. A non-null item marks the view model as copied or
     * exported and shows the documents snackbar with its type, URI and path; null shows
     * export_failed.
     */
    private fun onExportResult(item: ExportItem?) {
        exportHelper?.dismissLoading()
        if (item != null) {
            viewModel?.setHasCopyOrExport(true)
            exportHelper?.showDocumentSnackBar(
                R.string.kit_export_to_documents, item.fileType,
                item.fileUri, item.filePath
            )
        } else {
            tipsHelper?.showToastResource(R.string.export_failed)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindRecyclerView(listView: COUIRecyclerView) {
        recyclerView = listView
        setupRecyclerView(listView)
        // Called after setupRecyclerView so the layout listener is in place before generation
        // starts.
        onRecyclerViewReady()
    }

    /**
     * Overrides should call super, or the split-line visibility listener is never attached.
     */
    open fun setupRecyclerView(listView: COUIRecyclerView) {
        attachLayoutListener(listView)
    }

    private fun attachLayoutListener(listView: COUIRecyclerView) {
        listView.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onRecyclerLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    private fun onRecyclerLayoutChanged(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val context = context ?: return
        // Compares the new list height with dp_50, both in dp; e.g. 120 px at density 3 is 40 dp,
        // below 50, so the split line becomes INVISIBLE but keeps its space.
        val totalRangeDp = DensityUtils.pxToDp(context, (bottom - top).toFloat())
        val edgePaddingDp = DensityUtils.pxToDp(
            context,
            context.resources.getDimension(R.dimen.dp_50)

        )
        val splitLine = binding?.splitLine
        if (totalRangeDp < edgePaddingDp) {
            splitLine?.visibility = View.INVISIBLE
        } else {
            splitLine?.visibility = View.VISIBLE
        }
    }


    open fun initOperationBar(kitPanelOperationBar: KitSecondaryOperationBar) {
        // Copy is reported with code 0. onCopyClick runs before the copy click name, which
        // clickExportAsItem currently maps to no action.
        kitPanelOperationBar.setOnCopyClickListener {
            Bridges.subkit.function(createOperationLog("copy"))
            onCopyClick()
            clickExportAsItem("clickExportCopy")
        }
        kitPanelOperationBar.setOnExportClickListener {
            onExportClick()
        }
        kitPanelOperationBar.setOnPreviousClickListener {
            // Previous and next step the view model's cache by -1 and +1; the shown index is
            // refreshed by setGenerateStatus.
            viewModel?.moveCacheToSide(-1)
        }
        kitPanelOperationBar.setOnNextClickListener { viewModel?.moveCacheToSide(1) }
        // Retry is reported through createOperationLog, which gives it code 1, and then restarts
        // generation via onPanelReset.
        kitPanelOperationBar.setOnRetryClickListener {
            Bridges.subkit.function(createOperationLog("retry"))
            onPanelReset()
        }
    }

    /**
     * The first SubKitBean argument is 1 only for "retry" and 0 for every other sub-function; the
     * kit name comes from getKitName().
     */
    fun createOperationLog(subFunction: String): SubKitBean {
        return if (subFunction == "retry") SubKitBean(1, getKitName(), subFunction)
        else SubKitBean(0, getKitName(), subFunction)
    }

    /**
     * Read when the stop listener is set up and again on every setGenerateStatus, where it is
     * handed to the status switcher.
     */
    abstract val stopButton: View?

    open fun onStopIconClick() {
        KitLog.d(TAG, "click stop icon button")
        viewModel?.stopGenerate()
    }

    private fun initStopButton() {
        val killView = stopButton
        KitLog.d(TAG, "init stop button $killView")
        if (killView == null) {
            return
        }
        // A floating button gets the stop description on its main button and a floating-button
        // listener; any other view gets a plain click listener.
        if (killView is COUIFloatingButton) {
            killView.getMainFloatingButton().contentDescription = this.getString(R.string.kit_stop)
            killView.setFloatingButtonClickListener {
                onStopButtonClick(killView)
            }
        } else {
            killView.setOnClickListener { view1 ->
                onStopViewClick(killView, view1)
            }
        }
    }

    private fun onStopButtonClick(it: COUIFloatingButton) {
        // Ignores clicks unless the button is visible, so a stop hidden by the status switcher
        // cannot stop generation or send the "stop" log.
        if (it.visibility == View.VISIBLE) {
            onStopIconClick()
            Bridges.subkit.function(SubKitBean(1, getKitName(), "stop"))
        }
    }

    private fun onStopViewClick(killView: View, view1: View) {
        if (killView.visibility == View.VISIBLE) {
            onStopIconClick()
            Bridges.subkit.function(SubKitBean(1, getKitName(), "stop"))
        }
    }

    /**
     * Included in the set of views the status switcher shows or hides, next to the operation bar
     * and the split layout.
     */
    abstract val panelView2: View?

    open fun onCopyClick() {
        KitLog.d(TAG, "click copy icon button")
    }

    open fun onExportClick() {
        KitLog.d(TAG, "click export icon button")
    }

    override fun onSlideStateChanged(newState: Int) {
        KitLog.d(
            TAG, "on panel state changed: " + newState + ", isFull:" + uiHelper.isFull
        )
    }

    private fun onRecyclerViewReady() {
        KitLog.d(TAG, "onRecyclerViewReady")
        // checkGeneratedData only logs the length of existing text; generation is then always
        // started with both flags false.
        checkGeneratedData()
        startGenerate(false, false)
    }

    private fun checkGeneratedData() {
        viewModel?.getGeneratedText()?.let {
            if (it.isEmpty()) {
                KitLog.i(TAG, "generated data is empty!")
                return
            }
            KitLog.i(TAG, "set generated data, data=${it.length}")
        }
    }

    /**
     * Rebuilds the switcher over the operation bar, panelView2, split layout and bottom container
     * plus the stop button. It animates only when a previous call happened and the fragment is
     * resumed.
     */
    protected fun setGenerateStatus(status: Int) {
        KitLog.d(
            TAG, "[${hashCode()}]setGenerateStatus=$status, enableAnim=$enableAnim"
        )
        statusAnimator?.cancelAnim()
        val list = listOf(
            binding?.operationBar,
            panelView2,
            binding?.splitLayout,
            uiHelper.getBottomContainer()
        )
        statusAnimator = ButtonStatusSwitcher(list, stopButton, enableAnim && isResumed)
        statusAnimator?.updateStatus(status)
        enableAnim = true
        // Statuses 0 and 1 keep the screen on with the full border colour. Any other status turns
        // that off, greys the border and pushes the cache position; e.g. 3 caches at index 1 call
        // updateIndex(3, 1).
        when (status) {
            0, 1 -> {
                setKeepScreenOn(true)
                binding?.root?.setBorderColor(GradientBorderRender.BorderColor.COLOR_FULL)
            }

            2 -> {
                viewModel?.caches?.let {
                    val index = it.getIndex()
                    KitLog.d(TAG, "set cache index=$index")
                    binding?.operationBar?.updateIndex(it.count(), index)
                }
                setKeepScreenOn(false)
                binding?.root?.setBorderColor(GradientBorderRender.BorderColor.GREY)
            }

            else -> {
                viewModel?.caches?.let {
                    val index = it.getIndex()
                    KitLog.d(TAG, "set cache index=$index")
                    binding?.operationBar?.updateIndex(it.count(), index)
                }
                setKeepScreenOn(false)
                binding?.root?.setBorderColor(GradientBorderRender.BorderColor.GREY)
            }
        }
    }

    /**
     * Cached content that is non-empty jumps straight to status 3; an empty cache leaves the
     * current status untouched.
     */
    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        val content = markdownCache.content
        KitLog.d(TAG, "setCacheData, cache size=${content?.length}")
        if (!content.isNullOrEmpty()) {
            //从缓存进来则切换按钮
            setGenerateStatus(3)
        }
    }

    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        KitLog.d(TAG, "onGenerateMarkDownData, ${dallaTorMarkDown.generateStatus}")
        // Status 3 from generation is skipped here, so only the cache path above switches to
        // status 3.
        if (3 != dallaTorMarkDown.generateStatus)
            setGenerateStatus(dallaTorMarkDown.generateStatus)
    }


    /**
     * Posts to the main dispatcher so it can be called from any thread; false uses GONE, which
     * frees the button's space.
     */
    fun showExportButton(visibility: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            exportButtonView?.visibility = if (visibility) View.VISIBLE else View.GONE
        }
    }


    /**
     * Sets the same copy-or-export flag that a successful export sets.
     */
    fun markModelDirty() {
        viewModel?.setHasCopyOrExport(true)
    }

    override fun onPanelReset() {
        KitLog.d(TAG, "on error page retry clicked!")
        // Retry starts generation with both flags true, unlike the initial start, which passes
        // false twice.
        startGenerate(true, true)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showExportMenu(
        archView: View,
        kitName: String,
        drFunction: String,
        items: List<ExportType>
    ) {
        // Returns early when the fragment is not resumed, so no menu appears and the "export" log
        // is not sent.
        if (!this.isResumed) {
            return
        }
        Bridges.subkit.function(SubKitBean(0, drFunction, "export"))
        val popItems = ArrayList<PopupListItem>()
        // Each index stays -1 when its type is absent. Present types take their position in
        // popItems in the order of items; e.g. [PDF, NOTE] gives pdfIndex 0 and noteIndex 1.
        var wordIndex = -1
        var excelIndex = -1
        var pdfIndex = -1
        var imageIndex = -1
        var noteIndex = -1

        val wordItem = createMenuItem(R.string.kit_export_word, R.drawable.ic_export_word)
        val excelItem = createMenuItem(R.string.kit_export_excel, R.drawable.ic_export_excel)
        val pdfItem = createMenuItem(R.string.kit_export_pdf, R.drawable.ic_export_pdf)
        val imageItem = createMenuItem(R.string.kit_export_image, R.drawable.ic_export_image)
        val noteItem = createMenuItem(R.string.kit_save_to_note, R.drawable.ic_save_note)

        val map = mapOf(
            ExportType.WORD to wordItem,
            ExportType.EXCEL to excelItem,
            ExportType.PDF to pdfItem,
            ExportType.IMAGE to imageItem,
            ExportType.NOTE to noteItem
        )

        for (item in items) {
            val entry = map[item]
            // Types without an entry in map are skipped, so they get no menu row and keep index
            // -1.
            if (entry != null) {
                when (item) {
                    ExportType.WORD -> wordIndex = popItems.size
                    ExportType.EXCEL -> excelIndex = popItems.size
                    ExportType.PDF -> pdfIndex = popItems.size
                    ExportType.IMAGE -> imageIndex = popItems.size
                    ExportType.NOTE -> noteIndex = popItems.size
                    else -> {}
                }
                popItems.add(entry)
            }
        }

        val popMenu = COUIPopupListWindow(context)
        popMenu.setItemList(popItems)
        // The clicked position is matched against the recorded indices. Each branch logs its own
        // sub-function, starts the export and shows the loading, and every click then dismisses
        // the menu.
        popMenu.setOnItemClickListener { parent, view, currentIndex, id ->
            when (currentIndex) {
                wordIndex -> {
                    Bridges.subkit.function(
                        SubKitBean(
                            0,
                            drFunction,
                            "export_as_word"
                        )
                    )
                    clickExportAsItem("clickExportWord", kitName)
                    exportHelper?.showLoading()
                }
                excelIndex -> {
                    Bridges.subkit.function(
                        SubKitBean(
                            0,
                            drFunction,
                            "export_as_excel"
                        )
                    )
                    clickExportAsItem(
                        "clickExportExcel",
                        kitName
                    )
                    exportHelper?.showLoading()
                }
                pdfIndex -> {
                    Bridges.subkit.function(
                        SubKitBean(
                            0,
                            drFunction,
                            "export_as_pdf"
                        )
                    )
                    clickExportAsItem("clickExportPdf", kitName)
                    exportHelper?.showLoading()
                }
                imageIndex -> {
                    Bridges.subkit.function(
                        SubKitBean(
                            0,
                            drFunction,
                            "export_as_image"
                        )
                    )
                    clickExportAsItem("clickExportImage", kitName)
                    exportHelper?.showLoading()
                }
                noteIndex -> {
                    Bridges.subkit.function(
                        SubKitBean(
                            0,
                            drFunction,
                            "save_to_memo"
                        )
                    )
                    clickExportAsItem("clickExportNote", kitName)
                    exportHelper?.showLoading()
                }
            }
            popMenu.dismiss()
        }
        // The popup is anchored to archView, the view passed in by the caller.
        popMenu.show(
            archView,
            true
        )
    }

    /**
     * Title and icon are resolved from resources at build time; the annotation above
     * showExportMenu covers the getDrawable call.
     */
    private fun createMenuItem(titleRes: Int, iconRes: Int): PopupListItem {
        return PopupListItem.Builder()
            .setTitle(resources.getString(titleRes))
            .setIcon(resources.getDrawable(iconRes))
            .build()
    }

    companion object {
        private const val TAG = "BaseFragment-BaseRecyclerPanelFragment"
    }
}
