package com.oplus.aiwriter.subkit.ppt.outline

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.render.RenderBridge
import app.ui.binding2.OutlineBottomBinding
import app.ui.binding2.WebViewBinding
import com.garberex.appcompat.poplist.g_2
import com.garberex.appcompat.poplist.r_2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.framework.render.entity.DallaTorJavaScriptInstruction
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.PPTEditMenuPositionData
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.framework.render.manager.WebViewRenderManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BasePanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.subkit.ppt.template.ChangePPTTemplateFragment
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.launch

/**
 * PPT outline screen: streams the outline for the topic into the render page, shows the slide
 * previews of the finished outline, and hands the outline on to the template picker.
 */
class GenerateOutLineFragment :
    BasePanelFragment<
        PPTOutlineGenerateViewModel,
        PPTOutlineGenerateViewModel.Factory,
        >() {

    companion object {
        private const val TAG = "GenerateOutLineFragment"
    }

    override fun getKitName(): String = "ppt"

    override fun viewModelClass(): Class<PPTOutlineGenerateViewModel> = PPTOutlineGenerateViewModel::class.java

    /**
     * Panel events go to the PPT runtime context that PPTDataManager holds.
     */
    override fun getPanelEventTarget(): KitContext? = PPTDataManager.runtime

    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_RESULT

    internal var renderManager: WebViewRenderManager? = null

    /** The view model, for this screen's helpers in the package (the base keeps it protected). */
    internal fun getViewModel(): PPTOutlineGenerateViewModel? = viewModel
    internal var recyclerAdapter: PreviewThumbnailAdapter? = null
    private var bottomBinding: OutlineBottomBinding? = null
    /** The outline as it streams in. */
    private val outlineText = StringBuilder()

    private val listener = object : RenderBridge {
        // Undo, redo and submitted data from the page are ignored on this screen.
        override fun undo() {}

        override fun redo() {}

        override fun submitData(data: String?) {}

        override fun onWebReady() {
            // A page (re)loaded after the outline streamed gets the whole text again; on the
            // first load, with nothing running, the outline is asked for.
            val text = viewModel?.getGeneratedText().orEmpty().ifEmpty { outlineText.toString() }
            if (text.isNotEmpty()) {
                renderManager?.sendInstruction(DallaTorNativeInstruction.APPEND_MARK_DOWN_TEXT.value, text)
            } else if (viewModel?.isGenerateActive() != true) {
                startGenerate(isRetry = false, ignoreCache = false)
            }
        }

        override fun trackAction(ins: String, jsonStr: String, clickName: String?) {
            // The page's stop call reaches the bridge here; RenderBridge has no stop hook of its own.
            if (ins == DallaTorJavaScriptInstruction.STOP_GENERATE) viewModel?.stopGenerate()
        }

        override fun showEditMenu(positionData: PPTEditMenuPositionData) {
            showEditMenuPopup(positionData)
        }
    }

    override suspend fun loadPageContent(): PageContentBean? = PPTDataManager.awaitPageContent()

    override fun setupToolbar(couiToolbar: COUIToolbar) {
        couiToolbar.setTitle(getString(R.string.generate_ppt))
    }

    override fun createViewModelConfig(context: Context): PPTOutlineGenerateViewModel.Factory {
        return PPTOutlineGenerateViewModel.Factory(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver holds this fragment, so it is unregistered in onDestroy.
        viewModel?.registerResultReceiver(StartEditOutlineModeReference(this))
        viewModel?.previewLiveData?.observe(this) {
            KitLog.info(TAG, "preview code:${it.code} size:${it.data?.size}")
            // Code 0 carries the preview list; any other code goes to the error path, with the
            // outline kept for a retry.
            if (it.code == 0) {
                initObserverDataHandler(it.data)
            } else {
                initObserverErrorHandler(it.requestId, it.code, viewModel?.outlineForRetry)
            }
        }
        viewModel?.toastLiveData?.observe(this) { text ->
            tipsHelper?.showToast(text)
        }
    }

    override fun initPanelContainer(container: FrameLayout): View {
        // The binding is attached to the container, so the returned root is already in place.
        val binding = WebViewBinding.inflate(layoutInflater, container, true)
        binding.gradientBorderView.setBorderAnimEnable(false)
        renderManager = WebViewRenderManager(
            context = requireContext(),
            outputType = OutPutType.PPT,
            webView = binding.kitWebview,
            listener = listener
        )
        // Loading the page leads to onWebReady, which resends the text or starts the generation.
        renderManager?.load()
        return binding.root
    }

    override fun onContainerReady(bottomContainer: FrameLayout) {
        val binding = OutlineBottomBinding.inflate(layoutInflater, bottomContainer, true)
        bottomBinding = binding
        val context = binding.root.context
        // The adapter starts empty; previews arrive later through previewLiveData.
        recyclerAdapter = PreviewThumbnailAdapter(context, emptyList()) { position ->
            previewItemClick(context, position)
        }
        binding.recyclerPreview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerPreview.adapter = recyclerAdapter
        binding.buttonGenerate.setOnClickListener { openTemplatePicker() }
        binding.llChangeTemplate.setOnClickListener { openTemplatePicker() }
        binding.buttonStop.setFloatingButtonClickListener { viewModel?.stopGenerate() }
        // The screen opens in the streaming state, with generate off and stop shown.
        updateBottomUI(false)
    }

    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        // Status 1 is a chunk and 3 is the end. 0 clears the buffer. 2 counts as finished only
        // when an outline is already saved, and any other status shows the streaming state.
        when (dallaTorMarkDown.generateStatus) {
            1 -> {
                // A null chunk is added to the buffer as empty text.
                outlineText.append(dallaTorMarkDown.content.orEmpty())
                renderManager?.sendInstruction(
                    DallaTorNativeInstruction.APPEND_MARK_DOWN_TEXT.value,
                    dallaTorMarkDown.content
                )
            }
            3 -> {
                // The finished outline is what the template picker and the slide generation send;
                // the view model has dropped its text by the time the finish arrives.
                PPTDataManager.outline = outlineText.toString()
                updateBottomUI(true)
            }
            else -> {
                if (dallaTorMarkDown.generateStatus == 0) outlineText.clear()
                // For example, status 2 with a saved outline turns generate on; status 0 turns it
                // off and shows stop.
                updateBottomUI(dallaTorMarkDown.generateStatus == 2 && !PPTDataManager.outline.isNullOrEmpty())
            }
        }
    }

    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        // An outline made before for this topic is shown and used as it is.
        val cached = markdownCache.content ?: return
        PPTDataManager.outline = cached
        // The cached text goes only to PPTDataManager.outline and the page; outlineText is left as
        // it was.
        renderManager?.sendInstruction(DallaTorNativeInstruction.SET_MARKDOWN_CACHE.value, cached)
        updateBottomUI(true)
    }

    /**
     * Generate stays disabled and the stop button shows while the outline streams.
     */
    internal fun updateBottomUI(finished: Boolean) {
        val binding = bottomBinding ?: return
        // Both ways into the template picker share one enabled state.
        binding.buttonGenerate.isEnabled = finished
        binding.llChangeTemplate.isEnabled = finished
        binding.buttonStop.visibility = if (finished) View.GONE else View.VISIBLE
    }

    internal fun showRetrySnackBar(outline: String?) {
        KitLog.info(TAG, "showRetrySnackBar")
        tipsHelper?.showSnackBar(
            resources.getString(R.string.network_connected_exception),
            resources.getString(R.string.try_again_button)
        ) {
            // The retry is made with the outline passed in here.
            retryRecommendAction(outline)
        }
    }

    /**
     * Back from the slides with "edit outline": the page's outline becomes editable again.
     */
    internal fun startEditOutLineMode(bundle: Bundle) {
        KitLog.info(TAG, "startEditOutLineMode ${bundle.size()}")
        // The work is bound to the fragment's lifecycle and is cancelled when that lifecycle ends.
        lifecycleScope.launch { clickWebViewEditPptItem() }
    }

    /**
     * The page's edit keys for an outline line (101 up, 102 down, 103 new line, 104 delete) as the
     * instructions that carry them out; other keys go to the page as they are.
     */
    internal fun translateMenuKey(menuKey: String): String = when (menuKey) {
        "101" -> DallaTorNativeInstruction.MOVE_ITEM_UP.value
        "102" -> DallaTorNativeInstruction.MOVE_ITEM_DOWN.value
        "103" -> DallaTorNativeInstruction.ADD_NEW_LINE.value
        "104" -> DallaTorNativeInstruction.DELETE_ITEM.value
        else -> menuKey
    }

    /** Lists the page's enabled edit menus at the touched line; a pick runs [showMenuItemAction]. */
    private fun showEditMenuPopup(positionData: PPTEditMenuPositionData) {
        // Without a view there is no anchor, so no popup is shown.
        val anchor = view ?: return
        // Disabled menus are dropped, so a picked position indexes this filtered list, not
        // positionData.menus.
        val menus = positionData.menus.filter { !it.disabled }
        // With no enabled menus, no popup is shown.
        if (menus.isEmpty()) return
        val popMenu = g_2(anchor.context)
        popMenu.j0(ArrayList(menus.map { r_2.a_2().H(it.key).x() }))
        popMenu.n0 { _, _, position, _ ->
            showMenuItemAction(menus[position].key)
            popMenu.dismiss()
        }
        popMenu.s0(anchor)
    }

    private fun openTemplatePicker() {
        val context = context ?: return
        // When offline, only a tip is shown and the picker is not opened.
        if (!NetworkMonitor.checkConnected()) {
            NetworkMonitor.showNetworkErrorTip(context)
            return
        }
        // Without an available account, the click does nothing.
        if (AccountManager.isAccountAvailable(context)) {
            val bundle = Bundle()
            bundle.putBoolean("from_outline", true)
            bundle.putBoolean("is_add_to_backstack", true)
            openFragmentClass(ChangePPTTemplateFragment::class.java, bundle)
        }
    }

    override fun onDestroy() {
        // This runs before super so the receiver drops its hold on this fragment.
        viewModel?.unregisterResultReceiver()
        super.onDestroy()
    }
}
