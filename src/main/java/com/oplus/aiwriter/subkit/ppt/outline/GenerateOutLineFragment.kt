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
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.framework.render.manager.WebViewRenderManager
import com.oplus.aiwriter.runtimeinterface.KitContext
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

    override fun getPanelEventTarget(): KitContext? = PPTDataManager.runtime

    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_RESULT

    internal var renderManager: WebViewRenderManager? = null
    internal var recyclerAdapter: PreviewThumbnailAdapter? = null
    private var bottomBinding: OutlineBottomBinding? = null

    private val listener = object : RenderBridge {
        override fun undo() {}

        override fun redo() {}

        override fun submitData(data: String?) {}

        override fun onWebReady() {
            // A page (re)loaded after the outline streamed gets the whole text again.
            val text = viewModel?.getGeneratedText().orEmpty()
            if (text.isNotEmpty()) {
                renderManager?.sendInstruction(DallaTorNativeInstruction.APPEND_MARK_DOWN_TEXT.value, text)
            }
        }

        override fun onStopGenerate() {
            viewModel?.stopGenerate()
        }
    }

    override fun createViewModelConfig(context: Context): PPTOutlineGenerateViewModel.Factory {
        return PPTOutlineGenerateViewModel.Factory(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel?.registerResultReceiver(StartEditOutlineModeReference(this))
        viewModel?.previewLiveData?.observe(this) {
            KitLog.info(TAG, "preview code:${it.code} size:${it.data?.size}")
            if (it.code == 0) {
                initObserverDataHandler(it.data)
            } else {
                initObserverErrorHandler(it.requestId, it.code, viewModel?.outlineForRetry)
            }
        }
        viewModel?.toastLiveData?.observe(this) { text ->
            context?.let { tipsHelper?.showToast(it, text) }
        }
    }

    override fun initPanelContainer(container: FrameLayout): View {
        val binding = WebViewBinding.inflate(layoutInflater, container, true)
        binding.gradientBorderView.setBorderEnable(false)
        renderManager = WebViewRenderManager(
            context = requireContext(),
            outputType = OutPutType.PPT,
            webView = binding.kitWebview,
            listener = listener
        )
        renderManager?.load()
        return binding.root
    }

    override fun onContainerReady(bottomContainer: FrameLayout) {
        val binding = OutlineBottomBinding.inflate(layoutInflater, bottomContainer, true)
        bottomBinding = binding
        val context = binding.root.context
        recyclerAdapter = PreviewThumbnailAdapter(context, emptyList()) { position ->
            previewItemClick(context, position)
        }
        binding.recyclerPreview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerPreview.adapter = recyclerAdapter
        binding.buttonGenerate.setOnClickListener { openTemplatePicker() }
        binding.llChangeTemplate.setOnClickListener { openTemplatePicker() }
        binding.buttonStop.setFloatingButtonClickListener { viewModel?.stopGenerate() }
        updateBottomUI(false)
    }

    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        when (dallaTorMarkDown.generateStatus) {
            1 -> renderManager?.sendInstruction(
                DallaTorNativeInstruction.APPEND_MARK_DOWN_TEXT.value,
                dallaTorMarkDown.content
            )
            3 -> {
                // The finished outline is what the template picker and the slide generation send.
                PPTDataManager.outline = viewModel?.getGeneratedText()
                updateBottomUI(true)
            }
            else -> updateBottomUI(dallaTorMarkDown.generateStatus == 2 && !PPTDataManager.outline.isNullOrEmpty())
        }
    }

    /**
     * Generate stays disabled and the stop button shows while the outline streams.
     */
    internal fun updateBottomUI(finished: Boolean) {
        val binding = bottomBinding ?: return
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
            retryRecommendAction(outline)
        }
    }

    /**
     * Back from the slides with "edit outline": the page's outline becomes editable again.
     */
    internal fun startEditOutLineMode(bundle: Bundle) {
        KitLog.info(TAG, "startEditOutLineMode ${bundle.size()}")
        lifecycleScope.launch { clickWebViewEditPptItem() }
    }

    private fun openTemplatePicker() {
        val context = context ?: return
        if (!NetworkMonitor.checkConnected()) {
            NetworkMonitor.showNetworkErrorTip(context)
            return
        }
        AccountManager.checkLogin(context) {
            val bundle = Bundle()
            bundle.putBoolean("from_outline", true)
            bundle.putBoolean("is_add_to_backstack", true)
            openFragmentClass(ChangePPTTemplateFragment::class.java, bundle)
        }
    }

    override fun onDestroy() {
        viewModel?.unregisterResultReceiver()
        super.onDestroy()
    }
}
