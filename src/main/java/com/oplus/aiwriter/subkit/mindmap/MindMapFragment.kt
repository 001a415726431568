/*
 * Runs a mind map result panel: it asks the view model to generate from the page content, takes
 * each streamed markdown chunk in onGeneratingContent, and hands it to SendMindMapDataAction on
 * the main thread. It also switches the bottom bar between generating, stopped and finished
 * layouts through updatePanelState. Setup depends on order: initPanelContainer inflates the map
 * layout first, then onContainerReady inflates the bottom bar, wires its listeners and builds the
 * MindMapManager on that layout. The stopped and streamStarted flags, imageFile and exportOperate
 * are shared by streaming, copy, insert and the four export paths. Each user action is reported to
 * Bridges.subkit as a SubKitBean event.
 */
package com.oplus.aiwriter.subkit.mindmap

import android.os.Message
import android.util.Pair
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.aiwriter.utils.DialogUtils
import com.oplus.graphic.mindmap.mind.MindMapLayout
import com.oplus.graphic.mindmap.mind.ScaleCallback
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import annotations.KeepAnnotation

import app.beans.SubKitBean
import app.bridge.Bridges

import com.oplus.aiwriter.utils.BundleUtils

import AppFeatureHub.ComponentBinder

import com.garberex.appcompat.poplist.g_2
import com.garberex.appcompat.poplist.r_2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BasePanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ButtonStatusSwitcher
import com.oplus.aiwriter.subkit.mindmap.data.MindMapExportDataOperate
import com.oplus.aiwriter.subkit.mindmap.manager.MindMapKitManager
import com.oplus.aiwriter.utils.FlavorsUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.maskMiddle
import com.oplus.graphic.mindmap.data.MindMapState
import com.oplus.graphic.mindmap.manager.MindMapManager
import com.oplus.graphic.mindmap.uiconfig.WindowType

import contracts.ConfigProvider
import contracts.NameProvider

import databinding.MindMapBottomBinding
import databinding.MindMapPanelBinding

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import darkmode.DarkModeUtils

class MindMapFragment :
    BasePanelFragment<MindMapViewModel, MindMapViewModel.Factory>() {
    /**
     * Set by the stop button and cleared by onPanelReset; when true, a finished panel hides the
     * floating stop button instead of animating the usual status change.
     */
    private var stopped = false
    /**
     * Becomes true on the first non-final chunk; until then, final statuses are dropped in
     * onGeneratingContent so an end signal with no stream is not rendered.
     */
    private var streamStarted = false
    /**
     * False until the first updatePanelState call, so the first ButtonStatusSwitcher is built with
     * animation off.
     */
    private var panelInitialized: Boolean = false
    /**
     * Rebuilt on every panel state change; the previous instance's animation is cancelled first.
     */
    private var panelHelper: ButtonStatusSwitcher? = null

    @KeepAnnotation
    private var config: ConfigProvider? = null

    @KeepAnnotation
    private var noteConfig: NameProvider? = null

    /**
     * Bottom bar binding, inflated in onContainerReady; initView and updatePanelState read it, so
     * they do nothing before that point.
     */
    internal var bottomBinding: MindMapBottomBinding? = null

    private var panelBinding: MindMapPanelBinding? = null

    /**
     * Built in onContainerReady only when a context exists; copy, insert and every export go
     * through it and become no-ops while it is null.
     */
    internal var exportOperate: MindMapExportDataOperate? = null

    /**
     * Source image for copy, insert and the pdf, gallery and note exports; a null file yields a
     * null uri in copy and insert.
     */
    internal var imageFile: File? = null

    /**
     * Created in initMindMapManager only when the panel layout has a mind map view.
     */
    internal var mindMapManager: MindMapManager? = null

    /** The view model, for this fragment's helpers in the package (the base keeps it protected). */
    internal fun getViewModel(): MindMapViewModel? = viewModel

    /**
     * Main-looper handler that hides the zoom percentage text after a delay; cleared in
     * onDestroyView.
     */
    private var delayHandler: Handler? = null

    private var supportsFeature: Boolean = false

    /**
     * Sent as the first SubKitBean field only for the "retry" sub-function.
     */
    private var retryCount: Int = 1

    private var isFullProduct: Boolean = true

    /**
     * Runs at construction, before any lifecycle callback.
     */
    init {
        ComponentBinder.bind(this)
    }

    /**
     * A single instance, so registerMindEventCallback and unregisterMindEventCallback always act
     * on the same object.
     */
    private val mindEventCallback = MindMapFragmentMindEventCallback(this)
    /**
     * Wires the bottom bar listeners. It must run after bottomBinding is inflated, otherwise each
     * ?.let is skipped and no button responds.
     */
    private fun initView() {
        KitLog.debug("MindMapFragment", "initView")
        bottomBinding?.secondaryOperationBar?.let { bar ->
            bar.setOnRetryClickListener(1000L,  InitViewRefreshAction(this))
            bar.setOnCopyClickListener(CopyMindMapAction(this))
            bar.setOnPreviousClickListener(MindMapPreviousClickListener(this))
            bar.setOnNextClickListener(MindMapNextClickListener(this))
        }
        bottomBinding?.buttonPanelOperationBar?.let { bar ->
            bar.setOnInsertButtonClickListener {
                insertMindMap()
            }
            // Right and middle export buttons open the same popup and differ only in the view it
            // anchors to; updateButtonVisibility shows one or the other.
            bar.setOnExportButtonClickListener {
                showExportPopup(bar.getRightButton())
            }
            bar.setOnMiddleExportButtonClickListener {
                showExportPopup(bar.getMiddleButton())
            }
        }
        bottomBinding?.floatingButton?.apply {
            setFloatingButtonClickListener {
                onStopClick()
            }
            mainFloatingButton?.contentDescription = context?.getString(R.string.kit_stop)
        }
    }


    /**
     * Reports the "insert" event, grants the kit's package read access to the image uri, then
     * hands the uri to the two-argument insertMindMap overload on the default scope.
     */
    private fun insertMindMap() {
        KitLog.debug("MindMapFragment", "insertMindMap()")
        val context = context?.applicationContext ?: return
        val bean = createSubFunctionRequest("insert")
        bean?.let {
            Bridges.subkit.function(it)
        }
        val uri = imageFile?.let { file ->
            exportOperate?.getFileUri(file)
        }
        // uri is null when there is no image file or no exportOperate. The grant is skipped in
        // that case, and also when there is no kit id.
        val kitId = MindMapKitManager.getCachedKit()?.getKitId()
        if (uri != null && kitId != null) {
            // The persistable flag is added to read access so the receiving package can keep the
            // uri grant.
            context.grantUriPermission(
                kitId,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            )
        }
        // Runs on AppContextProvider.defaultScope rather than lifecycleScope, so leaving the
        // fragment does not cancel it.
        AppContextProvider.defaultScope.launch {
            uri?.let { insertMindMap(context, it) }
        }
    }

    /**
     * Unregisters first so a repeated call cannot leave the callback registered twice; manager
     * failures are logged, not thrown.
     */
    private fun registerMindEventCallback() {
        unregisterMindEventCallback()
        runCatching {
            mindMapManager?.registerMindEventCallback(mindEventCallback)
        }.onFailure {
            KitLog.error("MindMapFragment", "registerMindEventCallback error, $it")
        }
    }

    /**
     * Asks the kit to drop its trace cache; any Throwable from the call is ignored so node syncing
     * continues.
     */
    private fun clearTraceCache() {
        try {
            MindMapKitManager.getCachedKit()?.invokeMethod("clearTraceCache", Bundle())
        } catch (t: Throwable) {
        }
        KitLog.debug("MindMapFragment", "sendDocumentClearData")
    }

    /**
     * Every chunk, the final one and cached content go through here; the send runs on the main
     * thread under lifecycleScope, so it is cancelled with the fragment.
     */
    fun sendMindMapData(jsonResult: String? = null, isEnd: Boolean, needAnimation: Boolean = true) {
        KitLog.debug(
            "MindMapFragment",
            "sendMindMapData, isEnd: $isEnd, needAnimation: $needAnimation, jsonResult: ${jsonResult?.maskMiddle()}"
        )
        lifecycleScope.launch(Dispatchers.Main) {
            SendMindMapDataAction(jsonResult, this@MindMapFragment, isEnd, needAnimation).send()
        }
    }

    /**
     * Sends the clicked node path and the view model's current leaf chunks to the kit's
     * "getDallaTorTraceNode" method, then sets behavior state 6. A failure at either step is
     * logged and skips the rest.
     */
    internal fun sendNodeInfo(clickArray: Array<String>?) {
        val currentLeafChunks = getViewModel()?.leafChunks
        try {
            val bundle = Bundle().apply {
                putStringArray("mind_map_node", clickArray)
                putStringArray("mind_map_leaf_chunks", currentLeafChunks?.toTypedArray())
            }
            KitLog.debug("MindMapFragment", "clickArray: $clickArray, currentLeafChunks: $currentLeafChunks")
            MindMapKitManager.getCachedKit()?.invokeMethod("getDallaTorTraceNode", bundle)
            // Reached only when the kit invocation did not throw.
            uiHelper.setBehaviorState(6)
            KitLog.debug("MindMapFragment", "sendNodeInfo Success")
        } catch (t: Throwable) {
            KitLog.error("MindMapFragment", "sendNodeInfo Fail")
        }
    }

    /**
     * Status codes as used here: 0 and 1 keep the screen on and pass the status through; 2 (stop)
     * turns it off and plays the hide-stop animation; anything else, such as 3, is a finished
     * state that refreshes the cache index and button visibility.
     */
    internal fun updatePanelState(status: Int) {
        panelHelper?.cancelAnim()
        val buttons = listOf(
            bottomBinding?.finishView,
            bottomBinding?.secondaryOperationBar,
            bottomBinding?.extraFinishView,
            uiHelper.getBottomSheetView()
        )
        // The animate flag is false on the first call or when the fragment is not resumed, so the
        // new state is applied without animation.
        panelHelper = ButtonStatusSwitcher(
            buttons,
            bottomBinding?.floatingButton,
            panelInitialized && isResumed
        )
        panelInitialized = true
        if (status != 0 && status != 1) {
            if (status == 2) {
                setKeepScreenOn(false)
                panelHelper?.startHideStopButtonAnim()
            } else {
                // Shows which cached result is on screen out of how many, e.g. index 1 of 3
                // caches.
                getViewModel()?.caches?.apply {
                    getIndex().let { cacheIndex ->
                        KitLog.debug("MindMapFragment", "set cache index=$cacheIndex")
                        bottomBinding?.secondaryOperationBar?.updateIndex(count(), cacheIndex)
                    }
                }
                setKeepScreenOn(false)
                updateButtonVisibility()
                // After a user stop the floating button is hidden outright and only the panel is
                // shown; otherwise the switcher animates to the finished status.
                if (stopped) {
                    KitLog.debug("MindMapFragment", "PANEL_AFTER_STOP")
                    bottomBinding?.floatingButton?.visibility = View.GONE
                    panelHelper?.startJustShowPanelAnim()
                } else {
                    KitLog.debug("MindMapFragment", "PANEL_AFTER_NOT_STOP")
                    panelHelper?.updateStatus(status)
                }
            }
        } else {
            setKeepScreenOn(true)
            panelHelper?.updateStatus(status)
        }
        panelInitialized = true
    }

    /**
     * Re-renders text the view model already produced, as one non-final send without animation; an
     * empty string only logs a warning.
     */
    internal fun showGeneratedData() {
        getViewModel()?.getGeneratedText()?.let { data ->
            if (data.isEmpty()) {
                KitLog.warn("MindMapFragment", "mind map generated data is empty!")
                return
            }
            KitLog.warn("MindMapFragment", "set mind map generated data, data=${data.maskMiddle()}")
            sendMindMapData(data, false, false)
        }
    }

    /**
     * Feeds the manager's current nodes back to it as the trace source, stores a list-of-lists
     * copy in the view model, clears the kit's trace cache, then asks the view model to trace the
     * origin.
     */
    internal fun syncNodesToViewModel() {
        mindMapManager?.let { map ->
            map.getAllNodes()?.let { nodes ->
                map.setTraceSource(nodes)
            }
        }
        val nodes = mindMapManager?.getAllNodes()
        // Each node is converted with toList, so the view model receives plain lists rather than
        // the manager's arrays.
        val convertedNodes = nodes?.map { it.toList() }?.toList()
        getViewModel()?.nodes = convertedNodes
        clearTraceCache()
        getViewModel()?.traceOrigin()
    }

    /**
     * The "export" event is reported before the resumed check, so it is sent even when the popup
     * is not shown.
     */
    private fun showExportPopup(archView: View?) {
        Bridges.subkit.function(
            SubKitBean(0, getKitName(), "export")
        )
        KitLog.debug("MindMapFragment", "showExportPopupWindow")
        if (!isResumed) {
            KitLog.warn("MindMapFragment", "showExportMenu, fragment is not resumed")
            return
        }

        val popMenu = g_2(context)
        popMenu.j0(createExportMenuItems())
        // The clicked position is passed on to ExportPopupDismissAction; its value follows the
        // item order in createExportMenuItems.
        popMenu.n0 { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            lifecycleScope.launch(Dispatchers.Main) {
                ExportPopupDismissAction(this@MindMapFragment, position, popMenu).run()
            }
        }
        popMenu.s0(archView)
    }

    private fun unregisterMindEventCallback() {
        runCatching {
            mindMapManager?.unregisterMindEventCallback(mindEventCallback)
        }.onFailure { t ->
            KitLog.error("MindMapFragment", "unregisterMindEventCallback error ,$t")
        }
    }

    /**
     * Insert and right-export show only when the kit's package is allowed, the operation is not
     * third-party and the arguments allow insertion; otherwise only the middle export button
     * shows. A missing kit id is checked as an empty package name.
     */
    private fun updateButtonVisibility() {
        val source = PackageUtils.isAllowedPackage(MindMapKitManager.getCachedKit()?.getKitId()
                    ?: "") && !isThirdPartyOperation() &&
                BundleUtils.isInsertable(arguments)

        bottomBinding?.buttonPanelOperationBar?.let {
            it.setInsertButtonVisible(source)
            it.setExportButtonVisible(source)
            it.setMiddleExportButtonVisible(!source)
        }
    }

    /**
     * Advances the index to one past the cached results, capped at 10: 3 caches give 4, and 10
     * caches stay at 10.
     */
    internal fun updateIndexAhead() {
        var count: Int = getViewModel()?.caches?.count() ?: 0
        KitLog.debug("MindMapFragment", "updateIndexAhead")
        count += 1
        count = count.coerceAtMost(10)
        lifecycleScope.launch(Dispatchers.Main) {
            UpdateIndexAheadAction(count, this@MindMapFragment).run()
        }
    }

    /**
     * Keeps the map filling the sheet above the bottom container: for a 1200 px sheet and a 200 px
     * container the map gets 1000 px minus the dp_78 dimension. It reruns on every layout change
     * of the container.
     */
    private fun observeLayoutChanges() {
        uiHelper.getBottomContainer().addOnLayoutChangeListener { _: View, left: Int, top: Int, right: Int, bottom: Int, _: Int, _: Int, _: Int, _: Int ->
            panelBinding?.mindMapLayout?.apply {
                val panelHeight = uiHelper.getBottomSheet().measuredHeight
                layoutParams.height =
                    (panelHeight - (bottom - top) - this@MindMapFragment.resources.getDimension(R.dimen.dp_78)).toInt()
                requestLayout()
            }
        }
    }

    /**
     * Order matters: stopped is set before updatePanelState(2) so later finished states take the
     * after-stop branch.
     */
    private fun onStopClick() {
        getViewModel()?.stopGenerate()
        stopped = true
        updatePanelState(2)
        createSubFunctionRequest("stop")?.let {
            Bridges.subkit.function(it)
        }
    }

    /**
     * The four items are, in order, mind map, PDF, image and save-to-note, the same order as the
     * branches 0 to 3 in exportByType.
     */
    private fun createExportMenuItems(): ArrayList<r_2> {
        return arrayListOf<r_2>().apply {
            add(
                r_2.a_2().H(resources.getString(R.string.kit_export_mind_map))
                    .B(resources.getDrawable(R.drawable.ic_export_mind_map)).x()
            )
            add(
                r_2.a_2().H(resources.getString(R.string.kit_export_pdf))
                    .B(resources.getDrawable(R.drawable.ic_export_pdf)).x()
            )
            add(
                r_2.a_2().H(resources.getString(R.string.kit_export_image))
                    .B(resources.getDrawable(R.drawable.ic_export_image)).x()
            )
            add(
                r_2.a_2().H(resources.getString(R.string.kit_save_to_note))
                    .B(resources.getDrawable(R.drawable.ic_save_note)).x()
            )
        }
    }

    /**
     * Reports "copy", puts the image uri on the clipboard as a content uri and marks the view
     * model as copied. A failure is only logged, and the copy animation and toast follow either
     * way.
     */
    private fun copyMindMap() {
        KitLog.debug("MindMapFragment", "CopyMindMap()")
        val context = context?.applicationContext ?: return
        createSubFunctionRequest("copy")?.let {
            Bridges.subkit.function(it)
        }
        runCatching {
            val uri = imageFile?.let { file -> exportOperate?.getFileUri(file) }
            val clip = ClipData.newUri(context.contentResolver, "MindMapImage", uri)
            val clipboardManager: ClipboardManager =
                context.getSystemService(ClipboardManager::class.java)
            clipboardManager.setPrimaryClip(clip)
            KitLog.debug("MindMapFragment", "primaryClip: ${clipboardManager.primaryClip}")
            getViewModel()?.setHasCopyOrExport(true)
        }.onFailure { throwable ->
            KitLog.error("MindMapFragment", "copyFailed")
        }
        bottomBinding?.secondaryOperationBar?.playCopyAnimation()
        MindMapKitManager.showToast(context, context.getString(R.string.copy_image))
    }

    /**
     * Calls the callback with false only when the package is not installed; when it is installed
     * the callback is not invoked, so callers must preset their default.
     */
    private fun ensurePackageAvailable(packageName: String, callback: (Boolean) -> Unit) {
        if (!PackageUtils.isPackageInstalled(packageName)) {
            callback(false)
        }
    }

    /**
     * Replaces any pending dismiss message, so repeated gestures restart the delay instead of
     * hiding the text early.
     */
    private fun scheduleHandlerMessage(delayMillis: Long) {
        delayHandler?.apply {
            removeMessages(1)
            sendEmptyMessageDelayed(1, delayMillis)
        }
    }

    /**
     * Needs a context and page content, or returns at once; the file name is built on the IO
     * dispatcher. Each branch launches its export and reports the event right away, without
     * waiting for the export to finish. Types outside 0 to 3 do nothing.
     */
    internal suspend fun exportByType(type: Int) {
        val context = context ?: return
        val pageContent =
            getPanelEventTarget()?.getPageContent(arguments, getKitName()) ?: return
        val fileName = withContext(Dispatchers.IO) {
            buildExportFileName(context, pageContent)
        }
        when (type) {
            0 -> {
                exportWithLoading { exportDocument(getViewModel()?.caches?.getCurrentValue() ?: "", fileName) }
                Bridges.subkit.function(
                    SubKitBean(0, getKitName(), "export_as_fenbevo")
                )
            }

            1 -> {
                exportWithLoading { exportPdf(fileName) }
                Bridges.subkit.function(
                    SubKitBean(0, getKitName(), "export_as_pdf")
                )
            }

            2 -> {
                exportWithLoading { exportGallery(fileName) }
                Bridges.subkit.function(
                    SubKitBean(0, getKitName(), "export_as_image")
                )
            }

            3 -> {
                // Starts true; ExportDialogCallback sets it false only when the note app is
                // missing, since ensurePackageAvailable calls back synchronously in that case.
                val hasNotePermission = Ref.BooleanRef()
                hasNotePermission.element = true
                ensurePackageAvailable(
                    getNoteAppPackage(),
                    ExportDialogCallback(
                        context,
                        hasNotePermission
                    )
                )
                if (!hasNotePermission.element) {
                    return
                }
                // A missing document url is passed as an empty string.
                exportWithLoading { exportNote(pageContent.documentUrl ?: "", fileName) }
                Bridges.subkit.function(
                    SubKitBean(0, getKitName(), "save_to_memo")
                )
            }
        }
    }

    /**
     * Launches on lifecycleScope and returns at once, so the caller does not wait for the export.
     */
    private fun exportWithLoading(exportAction: suspend () -> Unit) {
        lifecycleScope.launch(Dispatchers.Main) {
            exportWithLoadingJob(exportAction)
        }
    }

    /**
     * Returns null when there is no cached kit or it has no current kit name, and callers then
     * send nothing. Example: "retry" carries retryCount (1 as initialized), while "copy" carries
     * 0.
     */
    internal fun createSubFunctionRequest(subFunction: String): SubKitBean? {
        val kitContext = MindMapKitManager.getCachedKit()
        val kitName = kitContext?.getCurrentKitName() ?: return null
        return SubKitBean(
            if (subFunction == "retry") retryCount else 0,
            kitName,
            subFunction
        )
    }

    private fun getNoteAppPackage(): String {
        return noteConfig?.name ?: "com.coloros.note"
    }

    private fun initMindMapManager() {
        KitLog.debug("MindMapFragment", "initMindMapManager")
        // Created before the manager so scale gestures can already schedule dismiss messages.
        delayHandler = ScaleTextHandler(this, Looper.getMainLooper())
        // The manager exists only when the panel binding and its mind map layout exist; the
        // ScaleListener is attached to the layout before the manager wraps it.
        mindMapManager = panelBinding?.takeIf { it.mindMapLayout != null }
            ?.let { panel ->
                panel.mindMapLayout?.apply {
                    mapViewScaleListener = ScaleListener(
                        this@MindMapFragment,
                        this@apply
                    )
                }?.let { MindMapManager(it) }
            }
        mindMapManager?.setBottomTipBackground(0)
        // Must follow the manager's creation, since registration is a no-op while mindMapManager
        // is null.
        registerMindEventCallback()
        val isDarkMode = DarkModeUtils.isDarkMode(context)
        mindMapManager?.init(
            isDarkMode,
            false,
            WindowType.MEDIUM
        )
        // Starts from an empty map after init.
        mindMapManager?.reset()
    }

    override suspend fun loadPageContent(): PageContentBean? {
        return MindMapKitManager.getCachedKit()?.getPageContent(arguments, getKitName())
    }

    /**
     * Sets behavior state 3, clears the map and regenerates, skipping the cache; the bar is told
     * there will be one more result, capped at 10 (4 caches give 5).
     */
    override fun retryGenerate() {
        uiHelper.setBehaviorState(3)
        mindMapManager?.reset()
        startGenerate(isRetry = true, ignoreCache = true)
        val total = getViewModel()?.caches?.count() ?: 0
        bottomBinding?.secondaryOperationBar?.updateOperationBarAfterRetry((total + 1).coerceAtMost(10))
    }

    /**
     * Status 0 resets the map and updates the panel without sending data; 2 and 3 are final.
     * Non-final statuses update the panel and mark the stream started. A final status is rendered
     * only if a stream was started, e.g. status 3 arriving before any chunk is dropped.
     */
    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        val data = dallaTorMarkDown.content
        val generateStatus = dallaTorMarkDown.generateStatus
        if (generateStatus == 0) {
            mindMapManager?.reset()
            updatePanelState(generateStatus)
            return
        }
        val isEnd =
            generateStatus == 3 || generateStatus == 2
        if (!isEnd) {
            updatePanelState(generateStatus)
        }
        if (!streamStarted && isEnd) {
            return
        }
        if (!isEnd) {
            streamStarted = true
        }
        sendMindMapData(data, isEnd)
    }

    /**
     * Forwards to the view model with the fragment arguments; a null page content is logged and
     * nothing is generated.
     */
    override suspend fun generate(pageContent: PageContentBean?, isRetry: Boolean, ignoreCache: Boolean) {
        if (pageContent == null) {
            KitLog.error("MindMapFragment", "start generate, page content is Null!")
            return
        }
        getViewModel()?.generate(
            pageContent,
            isRetry,
            ignoreCache,
            arguments
        )
    }
    override fun getPanelEventTarget() = MindMapKitManager.getCachedKit()

    override fun viewModelClass(): Class<MindMapViewModel> = MindMapViewModel::class.java

    override fun getFragmentType() = KitFragmentType.PANEL_RESULT

    override fun getKitName(): String = "mindMap"

    /**
     * Attaches the inflated panel to the container; panelBinding is non-null here because it was
     * just assigned.
     */
    override fun initPanelContainer(container: FrameLayout): View {
        KitLog.debug("MindMapFragment", "initPanelContainer")
        panelBinding = MindMapPanelBinding.inflate(layoutInflater, container, true)
        return panelBinding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KitLog.debug(
            "MindMapFragment",
            "onCreate, args: ${BundleUtils.describe(arguments)}"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        KitLog.debug("MindMapFragment", "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Detaches the event and scale callbacks after the base teardown so the manager and layout
     * stop calling back into this fragment.
     */
    override fun onDestroy() {
        KitLog.debug("MindMapFragment", "onDestroy")
        super.onDestroy()
        unregisterMindEventCallback()
        mindMapManager?.reset()
        panelBinding?.mindMapLayout?.mapViewScaleListener = null
    }

    /**
     * Drops the panel binding and all pending handler messages so a delayed dismiss cannot reach a
     * released view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        panelBinding = null
        delayHandler?.removeCallbacksAndMessages(null)
        delayHandler = null
    }

    override fun createViewModelConfig(context: Context) =
        MindMapViewModel.Factory(context, getKitName())

    /**
     * Slide state 6 repositions the map for half-expanded and 3 for fully expanded, both at the
     * current panel height; other states leave the map where it is.
     */
    override fun onSlideStateChanged(slideState: Int) {
        KitLog.debug("MindMapFragment", "currentStatus: $slideState")
        when (slideState) {
            6 ->
                mindMapManager?.repositionMindMap(
                    MindMapState.STATE_HALF_EXPANDED,
                    getPanelHeight().toInt(),
                    false
                )

            3 ->
                mindMapManager?.repositionMindMap(
                    MindMapState.STATE_EXPANDED,
                    getPanelHeight().toInt(),
                    false
                )
        }
    }

    /**
     * Order matters: the bottom bar is inflated before initView, and the manager is built on the
     * panel from initPanelContainer. Without a context, exportOperate stays null and isFullProduct
     * becomes false.
     */
    override fun onContainerReady(container: FrameLayout) {
        KitLog.debug("MindMapFragment", "initBottomContainer")
        super.onContainerReady(container)
        bottomBinding = MindMapBottomBinding.inflate(layoutInflater, container, true)
        exportOperate = context?.let { MindMapExportDataOperate(it, BottomContainerAction(this@MindMapFragment)) }
        initView()
        initMindMapManager()
        observeLayoutChanges()
        supportsFeature = config?.isEnabled ?: false
        isFullProduct = context?.let { FlavorsUtils.getProduct(it) == FlavorsUtils.Product.FULL } ?: false
        // Starts each container with an empty bitmap cache in the export helper.
        exportOperate?.clearBitmapCache()
    }

    /**
     * Renders stored content in one final send without animation, then applies the finished state
     * 3.
     */
    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        KitLog.info("MindMapFragment", "handleMarkCacheData: ${markdownCache.content}")
        mindMapManager?.reset()
        sendMindMapData(markdownCache.content, isEnd = true, needAnimation = false)
        updatePanelState(3)
    }

    override fun setupToolbar(couiToolbar: COUIToolbar) {
        couiToolbar.title = getString(R.string.mind_map)
    }

    /**
     * Clears the stop flag before regenerating so the next finished state animates normally.
     */
    override fun onPanelReset() {
        stopped = false
        startGenerate(isRetry = true, ignoreCache = true)
    }

    
    /**
     * Bridges the package check to the export flow: on false it shows the install dialog and
     * clears the shared flag so exportByType returns early.
     */
    private class ExportDialogCallback(
        private val context: Context,
        private val shouldContinue: Ref.BooleanRef,
    ) : (Boolean) -> Unit {
        override fun invoke(isConfirm: Boolean) {
            // A false result shows the dialog and stops the export
            if (!isConfirm) {
                DialogUtils.showNeedInstallDialog(context)
                shouldContinue.element = false
            }
        }
    }

    /**
     * Holds a direct fragment reference and reads panelBinding at delivery time, so a message
     * after onDestroyView finds no layout.
     */
    private class ScaleTextHandler(
        private val fragment: MindMapFragment,
        looper: android.os.Looper,
    ) : android.os.Handler(looper) {
        override fun handleMessage(msg: Message) {
            KitLog.debug("MindMapFragment", "handleMessage ${msg.what}")
            if (msg.what == 1) {
                fragment.panelBinding?.mindMapLayout?.dismissScaleText()
            }
        }
    }

    /**
     * Adjusts the map's zoom behaviour: it caps the lower zoom bound and shows the zoom
     * percentage, then hides it after a delay.
     */
    private class ScaleListener(
        private val fragment: MindMapFragment,
        private val layout: MindMapLayout,
    ) : ScaleCallback {
        override fun computeFitScale(scale: Float): Pair<Float, Float> {
            KitLog.debug("MindMapFragment", "getScaleRange $scale")
            // The lower bound is at most 0.2 and the upper bound is 2.0: a fit scale of 0.5 gives
            // (0.2, 2.0), and 0.1 gives (0.1, 2.0).
            return Pair(0.2f.coerceAtMost(scale), 2.0f)
        }

        override fun scaleBy(scaleFactor: Float) {
            KitLog.debug("MindMapFragment", "onScaleBegin, scaleFactor: $scaleFactor")
            fragment.view?.findViewById<ConstraintLayout>(com.oplus.graphic.mindmap.R.id.bottom_tip_layout)?.visibility = View.GONE
        }

        override fun scaleUp(scaleFactor: Float) {
            KitLog.debug("MindMapFragment", "onScale, scaleFactor: $scaleFactor")
        }

        /**
         * Shows the zoom text and keeps it for 2000 ms, longer than the 1000 ms used by scaleTo.
         */
        override fun scaleDown(scaleFactor: Float) {
            KitLog.debug("MindMapFragment", "onTapScaleEnd")
            fragment.view?.findViewById<ConstraintLayout>(com.oplus.graphic.mindmap.R.id.bottom_tip_layout)?.visibility = View.GONE
            layout.showScaleText()
            fragment.scheduleHandlerMessage(2000L)
        }

        override fun scaleTo(scale: Float) {
            layout.showScaleText()
            fragment.scheduleHandlerMessage(1000L)
        }
    }

    /**
     * Wrapper that routes the retry button to retryGenerate.
     */
    private class InitViewRefreshAction(
        private val fragment: MindMapFragment,
    ) : () -> Unit {
        override fun invoke() {
            fragment.retryGenerate()
        }
    }

    /**
     * Wrapper that routes the copy button to copyMindMap.
     */
    private class CopyMindMapAction(
        private val fragment: MindMapFragment,
    ) : () -> Unit {
        override fun invoke() {
            fragment.copyMindMap()
        }
    }

    /**
     * Given to the export helper so its own actions can mark the view model as copied or exported.
     */
    private class BottomContainerAction(
        private val fragment: MindMapFragment,
    ) : () -> Unit {
        override fun invoke() {
            fragment.getViewModel()?.setHasCopyOrExport(true)
        }
    }

    /**
     * Exports the currently selected cached result; supportsFeature and isFullProduct come from
     * onContainerReady.
     */
    private suspend fun exportDocument(cache: String, fileName: String) {
        exportOperate?.exportMindMapToDocument(
            cache,
            fileName,
            supportsFeature,
            isFullProduct,
        )
    }

    private suspend fun exportPdf(fileName: String) {
        exportOperate?.exportToPdf(imageFile, fileName)
    }

    private suspend fun exportGallery(fileName: String) {
        exportOperate?.saveToGallery(imageFile, fileName)
    }

    private suspend fun exportNote(url: String, fileName: String) {
        exportOperate?.exportToNote(imageFile, url, fileName)
    }

    /**
     * A null bean gives an empty name; otherwise the page title from the kit manager is used.
     */
    private suspend fun buildExportFileName(context: Context, contentBean: PageContentBean?): String {
        return if (contentBean == null) "" else MindMapKitManager.buildPageTitle(context, contentBean)
    }

    /**
     * Shows the exporting dialog, runs the action on the IO dispatcher and dismisses the dialog
     * once the action returns.
     */
    private suspend fun exportWithLoadingJob(exportAction: suspend () -> Unit) {
        tipsHelper?.showRotatingDialog(R.string.kit_exporting)
        withContext(Dispatchers.IO) {
            exportAction()
        }
        tipsHelper?.dismissRotatingDialog()
    }

    companion object
}
