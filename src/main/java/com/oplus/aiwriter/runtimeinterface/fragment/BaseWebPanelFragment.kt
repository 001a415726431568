package com.oplus.aiwriter.runtimeinterface.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.render.RenderBridge
import app.ui.binding.WebPanelFragmentBinding
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.gson.Gson
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.constants.ExportFile
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.entity.ExportFileBean
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.framework.render.manager.WebViewRenderManager
import com.oplus.aiwriter.runtimeinterface.customtextselector.KitWebViewActionModeWrapper
import com.oplus.aiwriter.runtimeinterface.customtextselector.SelectionBean
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportHelper
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.runtimeinterface.utils.PluginVersionUtils
import com.oplus.aiwriter.runtimeinterface.widgets.KitWebView
import com.oplus.aiwriter.utils.ExportFileNamer
import com.oplus.aiwriter.utils.FlavorsUtils
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A result panel whose content is the bundled web page (route from [getOutPutType]): generated
 * Markdown is streamed to the page, the page's replies and clicks come back through
 * [onExtraJsCallback], and the secondary operation bar offers export.
 */
abstract class BaseWebPanelFragment<T : BaseClientViewModel<*>, K : BaseClientViewModel.ClientBase>
    : BasePanelFragment<T, K>() {

    private var binding: WebPanelFragmentBinding? = null
    private var selectionCallback: ((SelectionBean) -> Unit)? = null
    private val gson = Gson()

    /** Set when the user changed the page's text (e.g. a paste through the text selector). */
    var isDirty = false
        private set

    protected var renderManager: WebViewRenderManager? = null
        private set

    val webView: KitWebView?
        get() = binding?.webView

    protected val exportButton: View?
        get() = binding?.operationBar?.exportButton

    private val renderBridge = object : RenderBridge {
        override fun undo() {}

        override fun redo() {}

        override fun submitData(data: String?) {
            // A file the page renders (Excel, image) arrives as base64 chunks.
            exportHelper?.exportAsFile(data.orEmpty())
        }

        override fun onWebReady() {
            KitLog.debug(TAG, "onWebReady")
            onWebReadyExtra()
            // As the recycler panels do once their list is ready: generation starts with the page.
            startGenerate(false, false)
        }

        override fun copyContent(copyContent: CopyContent) {
            exportHelper?.copyClipboard(
                gson.toJson(copyContent), getKitName(), getPanelEventTarget()?.getComponentName()
            )
        }

        override fun trackAction(ins: String, jsonStr: String, clickName: String?) {
            when (ins) {
                // A selection reply that does not parse is dropped, and so is one that arrives
                // while no callback is set.
                DallaTorNativeInstruction.SELECTION_POSITION.value -> runCatching {
                    gson.fromJson(jsonStr, SelectionBean::class.java)
                }.getOrNull()?.let { selectionCallback?.invoke(it) }
                DallaTorNativeInstruction.EXPORT_FILE.value -> onPageExport(jsonStr, clickName)
            }
            // Every message that reaches trackAction also goes to onExtraJsCallback, including the
            // two handled above.
            onExtraJsCallback(ins, jsonStr, clickName)
        }
    }

    /** The page route this panel shows. */
    open fun getOutPutType(): OutPutType = OutPutType.MARKDOWN

    open fun getProgressView(): View? = null

    open fun getStopButton(): View? = null

    /** A reply or click from the page: [ins] names it, [clickName] is the extra sent with it. */
    open fun onExtraJsCallback(ins: String, jsonStr: String, clickName: String?) {}

    /** The export icon of the operation bar was clicked; subclasses call [showExportMenu]. */
    open fun onExportIconClick() {}

    /** The page finished loading. */
    open fun onWebReadyExtra() {}

    override fun setupToolbar(couiToolbar: COUIToolbar) {}

    override fun initPanelContainer(container: FrameLayout): View {
        val binding = WebPanelFragmentBinding.inflate(layoutInflater, container, true)
        this.binding = binding
        binding.root.setBorderAnimEnable(true)
        binding.operationBar.setOnExportClickListener { onExportIconClick() }
        binding.webView.actionModeWrapper = KitWebViewActionModeWrapper(this)
        // The manager is created and the page load begins as soon as the view exists. Generation
        // starts later, from onWebReady.
        renderManager = WebViewRenderManager(
            requireContext(), getOutPutType(), binding.webView, renderBridge
        ).also { it.load() }
        // A file the AI service rendered (see exportDocument) is offered to open once.
        viewModel?.exportLiveData?.observe(viewLifecycleOwner) { event ->
            event?.consume()?.let { item ->
                viewModel?.setHasCopyOrExport(true)
                // An event that was already consumed yields null here, so the snack bar is not
                // shown a second time.
                exportHelper?.showDocumentSnackBar(R.string.kit_export_to_documents, item.fileType, item.fileUri, item.filePath)
            }
        }
        return binding.root
    }

    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        // A chunk with null content sends nothing to the page.
        val content = dallaTorMarkDown.content ?: return
        // A generation that starts (status 0, empty) replaces what the page shows; its text is appended.
        val ins = if (dallaTorMarkDown.generateStatus == 0) DallaTorNativeInstruction.SET_MARKDOWN_CACHE
        else DallaTorNativeInstruction.APPEND_MARK_DOWN_TEXT
        renderManager?.sendInstruction(ins.value, content)
    }

    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        renderManager?.sendInstruction(
            DallaTorNativeInstruction.SET_MARKDOWN_CACHE.value, markdownCache.content.orEmpty()
        )
    }

    fun showExportButton(show: Boolean) {
        exportButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The page is asked for the selection's rect; its reply goes to [callback]. */
    fun setSelectionCallback(callback: ((SelectionBean) -> Unit)?) {
        selectionCallback = callback
        // The request carries an empty string; the rect arrives only in the page's reply through
        // trackAction.
        renderManager?.sendInstruction(DallaTorNativeInstruction.SELECTION_POSITION.value, "")
    }

    fun markDirty() {
        isDirty = true
    }

    /**
     * Lists [items] under [anchor]; a chosen type asks the page for its content, which is then
     * exported under [title]; Excel and image ask the page for the named file it renders.
     */
    fun showExportMenu(anchor: View, title: String, drFunction: String, items: List<ExportType>) {
        // The call does nothing unless the fragment is resumed.
        if (!isResumed) {
            return
        }
        KitLog.debug(TAG, "showExportMenu $drFunction $items")
        val names = mapOf(
            ExportType.WORD to R.string.kit_export_word,
            ExportType.EXCEL to R.string.kit_export_excel,
            ExportType.PDF to R.string.kit_export_pdf,
            ExportType.IMAGE to R.string.kit_export_image,
            ExportType.NOTE to R.string.kit_save_to_note
        )
        // Types with no label are left out. Click positions index this filtered list, not items.
        val shown = items.filter { names.containsKey(it) }
        val popMenu = COUIPopupListWindow(requireContext())
        popMenu.setItemList(shown.map {
            PopupListItem.Builder().setTitle(getString(names.getValue(it))).build()
        })
        popMenu.setOnItemClickListener { _, _, position, _ ->
            exportTitle = title
            // Excel and image send a named file request; other types send their type name. The
            // type name is also the extra, so the page's reply reaches onPageExport with it.
            val file = mapOf(ExportType.EXCEL to ExportFile.EXCEL, ExportType.IMAGE to ExportFile.IMG)[shown[position]]
            val request = file?.let {
                ExportFileBean(ExportFileNamer.generateFileName(requireContext(), getKitName(), it.suffix, title), it.type)
            }
            renderManager?.sendInstruction(
                DallaTorNativeInstruction.EXPORT_FILE.value, request ?: shown[position].name, shown[position].name
            )
            popMenu.dismiss()
        }
        popMenu.show(anchor, true)
    }

    /**
     * Holds the title of the last type chosen in the menu; onPageExport uses it when the page's
     * reply arrives.
     */
    private var exportTitle = ""

    private fun onPageExport(jsonStr: String, type: String?) {
        // A reply that does not parse, or has no finishMarkdown, exports nothing and only logs.
        val page = runCatching { gson.fromJson(jsonStr, PageExport::class.java)?.content }.getOrNull()
        val helper = exportHelper
        if (page?.finishMarkdown.isNullOrEmpty() || helper == null) {
            KitLog.warn(TAG, "export $type: no content")
            return
        }
        // The helper reads the page content as CopyContent JSON.
        val content = gson.toJson(page)
        // type is the extra sent with the export request, that is, the chosen ExportType name.
        when (type) {
            ExportType.WORD.name, ExportType.PDF.name -> exportDocument(helper, content, type == ExportType.WORD.name)
            ExportType.NOTE.name -> helper.exportToNote(content, "", exportTitle)
            // Excel and image files are rendered by the page and arrive through submitData.
            else -> Unit
        }
    }

    /**
     * Word and PDF as the list panels export them: made here outside the domestic region, for the
     * table's PDF or with an AI plugin older than 1047; otherwise the AI service renders the file.
     */
    private fun exportDocument(helper: ExportHelper, content: String, word: Boolean) {
        val context = context ?: return
        // Any one of these makes the file here: a non-domestic region, a PDF from the "excel" kit,
        // or a plugin below 1047 (a missing plugin counts as 0).
        if (FlavorsUtils.getRegion(context).type != FlavorsUtils.Region.DOMESTIC.type ||
            (!word && getKitName() == "excel") || PluginVersionUtils.getPluginVersion(context) < 1047L
        ) {
            if (word) helper.exportAsWord(content, exportTitle) else helper.exportAsPdf(content, exportTitle)
            return
        }
        // The AI-service path runs on the IO dispatcher, in the fragment's scope rather than the
        // view's.
        lifecycleScope.launch(Dispatchers.IO) {
            // 1 asks the AI service for Word, 2 for PDF.
            viewModel?.exportMarkDownToFile(content, if (word) 1 else 2, getKitName(), exportTitle)
        }
    }

    /** The page's reply to an export: the chosen type and the page content. */
    private data class PageExport(val type: String?, val content: CopyContent?)

    // The panel's root (and this page in it) is kept across view re-creation, e.g. under a
    // settings page, so the page is released with the fragment.
    override fun onDestroy() {
        super.onDestroy()
        /**
         * The WebView is destroyed after the base class's onDestroy. Once renderManager is null,
         * later sendInstruction calls do nothing.
         */
        binding?.webView?.destroy()
        binding = null
        renderManager = null
    }

    companion object {
        private const val TAG = "BaseFragment-BaseWebPanelFragment"
    }
}
