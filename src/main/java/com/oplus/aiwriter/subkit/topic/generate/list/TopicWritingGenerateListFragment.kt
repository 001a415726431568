/*
 * Streams generated topic-writing results into a vertical list one item at a time, with a
 * horizontal prompt-chip strip, an adjust input box and copy, export, insert and replace actions
 * for the host. Item indices arrive from the view model's indexLiveData and go to
 * onCalraToDataChange, which queues every index not yet shown on the itemQueue scheduler;
 * addItemDisplay and submitItemToListScheduler then add each item to replyManager on the main
 * scope and may auto-scroll to it. When the generate state ends, the remaining items are flushed
 * and the end controls are queued behind them. addedPositions, the pending-prompt fields and the
 * markBackToSettings, hasErrorPending and isFromAdjustPage flags are shared between the observers,
 * the click handlers and the error hooks. The view must be created, which builds measureTextView
 * and registers the observers, before any item can be measured or shown.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.beans.SubKitBean
import app.bridge.SubkitTrack
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.BaseRecyclerPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.subkit.topic.R as TopicR
import com.oplus.aiwriter.subkit.topic.generate.PromptAdapter
import com.oplus.aiwriter.subkit.topic.generate.TopicWritingReplyManager
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.SystemUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.topic.TopicTextUtils
import com.oplus.aiwriter.subkit.topic.generate.list.BottomContainerBinding

/**
 * 主题写作 Fragment：整合生成流程、列表回显与插入/替换操作。
 */
class TopicWritingGenerateListFragment :
    BaseRecyclerPanelFragment<TopicWritingGenerateListViewModel, TopicWritingGenerateListViewModel.Factory>(),
    PromptAdapter.OnPromptClickListener {
    /**
     * Timing and layout constants shared by the fragment's methods.
     */
    companion object {
        /**
         * Returned through retryDelay, and used by showErrorTip as the toast delay in split-screen
         * mode.
         */
        private const val RETRY_DELAY = 500L
        private const val LOG_TAG = "TopicWritingGenerateListFragment"

        /**
         * Bottom margin, in dp, given to the primary operation bar while results are shown;
         * onGeneratingContent sets it back to 0 when a new run starts.
         */
        private const val BOTTOM_PADDING_SHOW_PRIMARY_OPERATION_BAR_DP = 60f
    }

    override fun getKitName(): String = "aiTopicWriting"

    private var bottomBarView: View? = null

    private var generatingTipsView: View? = null
    private var recyclerView2: COUIRecyclerView? = null
    private var editText: COUIEditText? = null
    private var shadowBgView: View? = null

    /**
     * Running sum of horizontal dx on the prompt strip, so it is negative or positive depending on
     * direction; feeds maxScrollDistance and the shadow visibility.
     */
    @Volatile
    private var scrollOffsetX = 0
    private var generateStatus: Int = 0
    /**
     * Cached host page content; loadPageContent fetches it only while it is still null.
     */
    private var pageContent: PageContentBean? = null
    /**
     * Rebuilt on every loading-state change, after the previous instance's animation has been
     * cancelled.
     */
    private var replyController: TopicWritingReplyManager? = null
    /**
     * Text in the input box when generate was clicked; getBundleArgs compares it with promptText
     * and then clears it.
     */
    private var lastInputText: String? = null

    /**
     * Copy of the last submitted adjust text, put back into the editor when interceptError takes
     * over an error.
     */
    private var adjustTextBuffer: StringBuilder? = null
    /**
     * One-shot prompt for the next request, set by onPromptClick and consumed by getBundleArgs.
     */
    private var promptText: String? = null

    // 标记是否需要返回参数重新生成
    @Volatile
    private var markBackToSettings = false

    /**
     * Copied from markBackToSettings when status 0 arrives in onGeneratingContent, and read only
     * by interceptError.
     */
    @Volatile
    private var isFromAdjustPage = false // 当前是否在弹窗调整的流程中

    /**
     * True between onViewCreated and onDestroy; the prompt strip's snap listener does nothing
     * while it is false.
     */
    @Volatile
    private var isViewCreated = false

    /**
     * Set by every interceptError call; the textLiveData observer skips one editor update while it
     * is set and then clears it, and refreshInputText clears it on the non-intercept path.
     */
    @Volatile
    private var hasErrorPending = false

    override fun getPanelEventTarget(): KitContext? {
        return KitContextHolder.kitContext
    }

    /**
     * Set by onPanelReset, sent once as is_generate_retry by getBundleArgs and then reset.
     */
    @Volatile
    private var isGenerateRetry = false
    /**
     * Adapter for the horizontal prompt strip; a chip click is routed to onPromptClick.
     */
    private val generateAdapter = PromptAdapter().apply { setOnPromptClickListener(this@TopicWritingGenerateListFragment) }

    /**
     * Footer-capable adapter that wraps replyManager; its footer is shown by
     * showBottomOperationBar and hidden when a new run starts.
     */
    private var listAdapter: NoMoreFooterAdapter? = null
    /**
     * Set on the first upward drag of the result list; while true, new items never auto-scroll
     * into view. getBundleArgs resets it for each new request.
     */
    private var isScrollingUp = false
    /**
     * Counts settle-to-idle transitions that end with the footer position fully visible after the
     * data is full.
     */
    private var lastItemVisibleCount = 0
    /**
     * Last recorded scroll state of the result list, compared with the new state in
     * onScrollStateChanged.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var isAtListEdge = false
    private var hasReachedEnd = false

    /**
     * Set when doReplaceData starts; while it is true, item clicks do not start another replace.
     */
    @Volatile
    private var isReplaceInProgress = false

    /**
     * Off-screen view used only to measure item text; onLayoutChanged measures it to the list
     * width so measureTextHeight can read that width.
     */
    private lateinit var measureTextView: TopicWritingAnimSpanTextView
    override fun viewModelClass(): Class<TopicWritingGenerateListViewModel> =
        TopicWritingGenerateListViewModel::class.java

    /**
     * The factory gets the context and the kit name that getKitName also reports.
     */
    override fun createViewModelConfig(context: Context): TopicWritingGenerateListViewModel.Factory {
        return TopicWritingGenerateListViewModel.Factory(context, getKitName())
    }

    private var bottomBinding: BottomContainerBinding? = null
    private var inputGenerateView: View? = null

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_RESULT
    }

    /**
     * The base class reads these views; they are null until onContainerReady assigns
     * bottomBinding.
     */
    override val panelView2: View?
        get() = bottomBinding?.panelView

    override val retryDelay: Long
        get() = RETRY_DELAY

    override val stopButton: View?
        get() = bottomBinding?.stopButton

    override fun setupToolbar(toolbar: COUIToolbar) {
        toolbar.title = resources.getString(R.string.main_page_topicwriting_tile)
    }

    /**
     * Both chip clicks and the generate button end here, so a typed adjust text is sent exactly
     * like a chosen prompt.
     */
    override fun onPromptClick(prompt: String) {
        promptText = prompt
        startGenerate(true, true)
    }

    /**
     * A fetch that returns null is retried on the next call; a non-null result is reused for the
     * fragment's life.
     */
    override suspend fun loadPageContent(): PageContentBean? {
        KitLog.debug(LOG_TAG, "getPageContent")
        if (pageContent == null) {
            pageContent = KitContextHolder.kitContext?.getPageContent(arguments, getKitName())
        }
        return pageContent
    }

    /**
     * Copies the cached markdown as plain text plus HTML. Any failure inside the copy block shows
     * the copy-failed toast, and the copied flag is set only on success.
     */
    override fun onCopyClick() {
        KitLog.debug(LOG_TAG, "click copy button")
        binding?.operationBar?.playCopyAnimation()
        viewModel?.getCacheKey()?.let { content ->

            val textHtml = MarkdownUtils.markdownToHtml(content)?.replace("\n", "<br>")
            KitLog.debug(LOG_TAG, "click copy textHtml=${TextFormatUtils.truncate(textHtml.toString())}")
            runCatching {

                val copiedPlainText = MarkdownUtils.markdownToPlainText(content)
                ClipboardUtils.copyHtmlToClipboard(AppContextProvider.appContext, copiedPlainText, textHtml)
                tipsHelper?.showToastResource(R.string.ai_kit_content_copied)
                viewModel?.setHasCopyOrExport(true)
            }.onFailure {
                tipsHelper?.showToastResource(R.string.copy_fail)
            }
        }
    }

    /**
     * Returns silently when no export anchor view exists, so no menu is shown.
     */
    override fun onExportClick() {
        KitLog.debug(LOG_TAG, "click export button")
        val anchorView = exportButtonView ?: return
        showExportMenu(
            anchorView,
            getString(R.string.main_page_topicwriting_tile),
            "aiTopicWriting",
            ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE)
        )
    }

    /**
     * Builds the request arguments from the fragment arguments plus one-shot prompt state.
     * Example: the user types "abc" and taps generate, so promptText and lastInputText are both
     * "abc" and is_prompt_input_text is true; a chip tap leaves lastInputText null, so the flag is
     * false.
     */
    override fun getBundleArgs(): Bundle? {
        // Works on a copy, so the fragment's own arguments stay unchanged.
        val bundle = Bundle(arguments)

        promptText?.let {
            bundle.putString("prompt_text", it)
            val currentInputText = lastInputText.orEmpty()
            bundle.putBoolean("is_prompt_input_text", it.isNotEmpty() && it == currentInputText)
            KitLog.debug(
                LOG_TAG,
                "inputText=${TextFormatUtils.truncate(currentInputText)} " +
                    "selectPrompt=$it",
            )
        }

        bundle.putBoolean("is_generate_retry", isGenerateRetry)
        // Each new request lets auto-scroll follow new items again.
        isScrollingUp = false

        // Clearing these three fields makes the prompt, input text and retry flag apply to a
        // single request only.
        promptText = null
        lastInputText = null
        isGenerateRetry = false
        return bundle
    }

    override fun getTextContent(): String? = viewModel?.getCacheKey()

    /**
     * The base class gets the first chance; otherwise each listed code shows its own tip and any
     * other code falls back to the network tip. The method returns true on every path.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        KitLog.debug(LOG_TAG, "dealErrorCode errorCode: $errorCode")
        if (super.shouldHandleError(errorCode)) {
            return true
        }
        when (errorCode) {
            600000 -> {
                showErrorTip(R.string.network_connected_exception)
            }

            600001 -> {
                showErrorTip(R.string.kit_toast_input_more_info)
            }

            600002 -> {
                showErrorTip(R.string.kit_generated_maximum)
            }

            else -> {
                showErrorTip(R.string.network_connected_exception)
            }
        }
        return true
    }

    /**
     * Releases the item scheduler before the base teardown. The forever-observer has to be removed
     * by hand because observeForever is not bound to a lifecycle.
     */
    override fun onDestroy() {
        itemQueue.release()
        super.onDestroy()
        replyController?.cancelAnimation()
        isViewCreated = false
        scrollLiveData?.removeObserver(scrollObserver ?: return)
    }

    /**
     * A result delivered after leaving the page is then no longer skipped by onMarkdownCacheReady.
     */
    override fun onPause() {
        super.onPause()
        markBackToSettings = false
    }

    /**
     * measureTextView must exist before the layout listener can fire. The bundle is kept for later
     * insert and replace calls, and initLiveData needs the view lifecycle owner created by super.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        measureTextView = TopicWritingAnimSpanTextView(requireContext())
        view.addOnLayoutChangeListener(this::onLayoutChanged)

        KitContextHolder.kitBundle = arguments
        initLiveData()
        isViewCreated = true
    }

    override fun onContainerReady(container: FrameLayout) {
        super.onContainerReady(container)
        // Inflates the bottom container into the given frame and wires the input box, prompt strip
        // and action buttons.
        val containerBinding = BottomContainerBinding.inflate(layoutInflater, container, true)
        containerBinding.apply {
            inputGenerateView = inputGenerate
            editText = inputGenerate.getEditTextView()
            bottomBarView = bottomBar
            root.findViewById<View>(TopicR.id.topic_writing_adjust_btn).setOnClickListener { view ->
                onAdjustButtonClick(view)
            }

            inputGenerate.apply {
                setMode(0)
                setHint(context.getString(R.string.topic_writing_adjust_hint))
                getEditTextView().apply {
                    minLines = 2
                    maxLines = 3
                }
                setBackEnable(true)
                setBackClickListener { view ->
                    onBackInputClick(view)
                }
                // The generate button stays disabled while the input is empty or null.
                setOnTextChangedListener { text ->
                    containerBinding.inputGenerate.setGenerateBtnEnable(!text.isNullOrEmpty())
                }
                setOnToastListener { stringResId -> tipsHelper?.showToastResource(stringResId) }
                setOnGenerateClickListener { view ->
                    onGenerateClick(containerBinding, view)
                }
            }

            generatingTipsView = root.findViewById(TopicR.id.topic_writing_generating_ins_tips)

            recyclerView2 = root.findViewById(TopicR.id.topic_writing_ins_list)

            // The shadow image is rotated in RTL layouts so it sits on the mirrored side.
            val shadowView = root.findViewById<View?>(TopicR.id.image_shadow_bg)
            shadowView?.apply {
                if (CommonUtils.isRtlLayout()) {
                    rotation = 180f
                }
            }
            shadowBgView = shadowView

            configureRecyclerView()

            // Assigned only after wiring, so panelView2 and stopButton stay null until the
            // container is fully set up.
            bottomBinding = this

            insertButton.setOnClickListener { view -> onInsertClick(view) }
            replaceButton.setOnClickListener { view -> onReplaceClick(view) }
            confirmInsertButton.setOnClickListener { view -> onConfirmInsertClick(view) }
        }
    }

    /**
     * Rebuilds the list from cached markdown. Non-empty content first drops queued item tasks so
     * they cannot add duplicates. Nothing is rendered while an adjust request is pending
     * (markBackToSettings). Lines are split with empty lines kept, turned into items, the list is
     * replaced, the operation bar margin is set and the loading dots are hidden.
     */
    override fun onMarkdownCacheReady(content: MarkdownCache) {
        content.content?.takeIf { it.isNotEmpty() }?.let {
            KitLog.debug(LOG_TAG, "handleMarkCacheData scheduler clear")
            itemQueue.clear()
        }
        if (markBackToSettings) {
            return
        }
        super.onMarkdownCacheReady(content)
        content.content?.let { markdown ->
            val splitRes = TopicTextUtils.splitLines(markdown, filterEmpty = false)
            val replies = viewModel?.createTopicItems(splitRes)
            if (replies.isNullOrEmpty()) {
                return@let
            }
            setOperationBarMargin(BOTTOM_PADDING_SHOW_PRIMARY_OPERATION_BAR_DP)
            replyManager.clearItems()
            replyManager.setItems(replies)
            KitLog.debug(LOG_TAG, "handleMarkCacheData ")
            updateUI(2)
        }
    }

    /**
     * Vertical result list using the footer adapter; clicking a finished item replaces the host
     * text with that item.
     */
    override fun setupRecyclerView(rv: COUIRecyclerView) {
        super.setupRecyclerView(rv)
        val layoutManager = LinearLayoutManager(requireContext())

        rv.layoutManager = layoutManager
        listAdapter = NoMoreFooterAdapter(replyManager, viewModel?.getDefaultPrompt().orEmpty())
        rv.adapter = listAdapter

        replyManager.setItemListener(object : GenerateListAdapter.ItemActionListener {
            override fun onItemClick(position: Int, reply: TopicWritingListItem) {
                val replyItem = replyManager.getItem(position)

                // A click on an item whose animation has not finished is ignored.
                if (replyItem != null) {
                    val isFinished = replyItem.isAnimateDone()
                    if (!isFinished) {
                        KitLog.debug(
                            LOG_TAG,
                            "animState: ${replyItem.animateState}, position: $position reply: $reply",
                        )
                        return
                    }
                }

                if (!isReplaceInProgress) {
                    KitLog.debug(LOG_TAG, "position: $position reply: $reply")
                    doReplaceData(reply.content, arguments)
                }
            }

            override fun onCopy(position: Int) {
                markModelDirty()
            }
        })

        // Tracks settling, scroll direction and the top and bottom edge views of the result list.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KitLog.debug(LOG_TAG, "onScrollStateChanged: newState:$newState")
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                // Only a settle-to-idle transition is checked. With getTotalCount() = 5, a last
                // fully visible position of 5 (one past the last item index) and full data counts
                // the event; the first such event returns before scrollState is updated, so
                // scrollState keeps its settling value.
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING &&
                    newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

                    val totalItemCount = layoutManager.itemCount
                    if (viewModel?.getTotalCount() == lastVisibleItemPosition && viewModel?.isDataFull() == true) {
                        lastItemVisibleCount++

                        KitLog.debug(
                            LOG_TAG,
                            "onScrollStateChanged: newState, totalItem:$totalItemCount," +
                                " lastItemVisibleCount:$lastItemVisibleCount",
                        )
                        if (lastItemVisibleCount <= 1) {
                            return
                        }
                    }
                }
                scrollState = newState
            }

            // The edge views show only when the list can still scroll toward that side.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateListEdgeState(recyclerView)
                if (dy < 0 && !isScrollingUp) {
                    isScrollingUp = true // 检测到向上滑动，设置标志
                }
                binding?.topicWritingContainerEdgeTop?.visibility = if (recyclerView.canScrollVertically(-1)) View.VISIBLE else View.GONE
                binding?.topicWritingContainerEdgeBottom?.visibility = if (recyclerView.canScrollVertically(1)) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * Serializes item display tasks; cleared on a new run, when the data is full and when cached
     * markdown arrives, and released in onDestroy.
     */
    private val itemQueue = AnchoredTaskScheduler("twlist-item")

    /**
     * Measures the space available now and queues the display task with a 1500 ms tween when delay
     * is true, otherwise 0. Example: height 800, paddings 20 and 20, dp_10 = 30 px gives 730 px.
     * If measuring throws, the space stays 0, so any text with height counts as beyond one screen.
     */
    private fun submitItemWithDelay(reply: TopicWritingListItem, delay: Boolean, belongCurrentScreen: Boolean) {
        val tweenTime = if (delay) 1500L else 0L
        var recyclerViewVerticalDisplaySpace = 0f
        try {
            if (context != null) {
                recyclerView?.let {
                    recyclerViewVerticalDisplaySpace =
                        it.measuredHeight -
                        it.paddingTop -
                        it.paddingBottom -
                        resources.getDimension(R.dimen.dp_10)
                }
            }
        } catch (t: Throwable) {
            KitLog.debug(LOG_TAG, "err addItemDisplay fragment not ready")
        }
        KitLog.debug(LOG_TAG, "submit addItem $reply")
        itemQueue.postAfterNowAndAnchor(0, 0, 0L, tweenTime) {
            addItemDisplay(reply, belongCurrentScreen, recyclerViewVerticalDisplaySpace)
        }
    }

    /**
     * Once the view model reports full data, the queue is dropped and the end UI is shown on the
     * main thread instead of adding the item.
     */
    private fun addItemDisplay(
        reply: TopicWritingListItem,
        canError: Boolean,
        recyclerViewVerticalDisplaySpace: Float,
    ) {
        if (viewModel?.isDataFull() == true) {
            KitLog.debug(LOG_TAG, "addItemDisplay return by end")
            itemQueue.clear()
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                addItemDisplayEnd()
            }
            return
        }
        submitItemToListScheduler(canError, reply, recyclerViewVerticalDisplaySpace)
    }

    /**
     * isReaching is true only for index 0, so the first item never triggers auto-scroll. Height is
     * measured on the calling thread and the add happens on the main scope. Example: space 730 and
     * text height 900 give beyondOneScreen, so the scroll snaps to the item's end.
     */
    private fun submitItemToListScheduler(
        isReaching: Boolean,
        reply: TopicWritingListItem,
        recyclerViewVerticalDisplaySpace: Float,
    ) {
        val isNotFirst = !isReaching
        // 计算动画时间
        val textHeight = measureTextHeight(reply.content).toFloat()
        val beyondOneScreen = textHeight > recyclerViewVerticalDisplaySpace
        KitLog.debug(LOG_TAG, "submit addItem to Main $reply")
        AppContextProvider.mainScope.launch {
            replyManager.addItem(reply)
            val position = replyManager.getItemCount() - 1
            // Scrolls only when the user has not dragged upward and the new last item is not
            // already fully visible.
            if (isNotFirst && !isScrollingUp && !isItemFullyVisible(position)) {
                startScrollTo(position, beyondOneScreen)
            }
        }
    }

    /**
     * 测量 TextView 所需高度
     *
     * @param text 待测量的文本
     */
    private fun measureTextHeight(text: String): Int {
        // Mirrors the text view's width, paint and line spacing on a StaticLayout. Example:
        // container 1000 px minus paddings 24+24, margins 16+16 and text paddings 8+8 gives a 904
        // px layout width. The result is the layout height plus vertical padding; a missing text
        // view or any exception gives 0.
        return runCatching {
            val zoomTextView = measureTextView.textView ?: return 0
            val measureWidth = measureTextView.measuredWidth -
                measureTextView.paddingLeft -
                measureTextView.paddingRight

            val tvWidth = measureWidth -
                (zoomTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin.orElse0() -
                (zoomTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin.orElse0() -
                zoomTextView.paddingLeft -
                zoomTextView.paddingRight

            val paint = TextPaint(zoomTextView.paint).apply {
                textSize = zoomTextView.textSize
                typeface = zoomTextView.typeface
            }

            val tempTextLayout = StaticLayout.Builder
                .obtain(text, 0, text.length, paint, tvWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(zoomTextView.lineSpacingExtra, zoomTextView.lineSpacingMultiplier)
                .setIncludePad(true)
                .build()
            tempTextLayout.height + zoomTextView.paddingTop + zoomTextView.paddingBottom
        }.getOrDefault(0)
    }

    /**
     * Treats a missing margin as 0.
     */
    private fun Int?.orElse0(): Int {
        return this ?: 0
    }

    /**
     * 根据滚动位置，更新是否处于边缘
     */
    private fun updateListEdgeState(rv: RecyclerView) {
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        val totalItems = viewModel?.getTotalCount().orElse0()

        val isAtTopEdge = firstCompletelyVisibleItemPosition == 0
        val isAtBottomEdge = hasReachedEnd &&
            lastCompletelyVisibleItemPosition == totalItems && firstVisibleItemPosition == 0
        if (!isAtListEdge && (isAtTopEdge || isAtBottomEdge)) {
            isAtListEdge = true
        } else if (isAtListEdge && !isAtTopEdge) {
            isAtListEdge = false
        }
    }

    /**
     * 隐藏底部悬浮的生成中动窗
     */
    private fun hideFloatingView() {
        binding?.dotJumpLoadingView?.visibility = View.GONE
    }

    /**
     * Converts markdown to plain text and finishes the panel, whose callback closes it, then
     * inserts or replaces using the selection bundle saved in onViewCreated. Any other method name
     * only logs a warning.
     */
    private fun doThirdPartyOperation(kitContext: KitContext, generateText: String, methodName: String) {
        KitLog.debug(LOG_TAG, "doThirdPartyOperation")
        val text = MarkdownUtils.markdownToPlainText(generateText) ?: ""
        kitContext.finishSelf(false) {
            close(true)
        }
        if (methodName == "insertKitData") {
            kitContext.insertText(text, selectBundle = KitContextHolder.kitBundle)
        } else if (methodName == "replaceKitData") {
            kitContext.replaceText(text, selectBundle = KitContextHolder.kitBundle)
        } else {
            KitLog.warn(LOG_TAG, "No methodName: $methodName need to operate")
        }
    }

    /**
     * Returns 0 when resources cannot be read, for example when the fragment is detached. Example:
     * 60 dp at density 3.0 gives 180 px.
     */
    private fun dpToPx(dp: Float): Float {
        var px = 0f
        runCatching {
            px = dp * resources.displayMetrics.density
        }.onFailure {
            KitLog.debug(LOG_TAG, "setOperationBarMargin fragment ont ready")
        }
        return px
    }

    /**
     * Replaces the host selection with one item's raw markdown. For allowed packages not on the
     * third-party path, the host method result is checked, and a missing or false isSuccess copies
     * the content to the clipboard with a paste-manually toast. Every other case goes through
     * doThirdPartyOperation.
     */
    fun doReplaceData(content: String, bundle: Bundle?) {
        KitLog.debug(LOG_TAG, "doReplaceData content:${TextFormatUtils.truncate(content)}")
        val kitContext = KitContextHolder.kitContext ?: return
        isReplaceInProgress = true
        if (PackageUtils.isAllowedPackage(kitContext.getKitId())) {
            if (isThirdPartyOperation()) {
                doThirdPartyOperation(kitContext, content, "replaceKitData")
                return
            }
            val data = Bundle().apply {
                putString("text", content)
            }
            kitContext.finishSelf(false)
            val resultData = kitContext.invokeMethod("replaceKitData", data)
            val isSuccess = resultData?.getBoolean("isSuccess")
            if (isSuccess != true) {
                val htmlContent = MarkdownUtils.markdownToHtml(content)
                ClipboardUtils.copyHtmlToClipboard(
                    AppContextProvider.appContext,
                    content,
                    htmlContent,
                )
                tipsHelper?.showToastResource(R.string.kit_copied_paste_manually)
            }
        } else {
            doThirdPartyOperation(kitContext, content, "replaceKitData")
        }
    }

    /**
     * A null input text does nothing. Otherwise the text is kept for error recovery and sent like
     * a prompt, and the adjust flag is raised after startGenerate has been called.
     */
    private fun onGenerateClick(bottomContainerBinding: BottomContainerBinding, view: View) {
        lastInputText = bottomContainerBinding.inputGenerate.getInputText()
        KitLog.debug(LOG_TAG, "on click generate, ${lastInputText?.let { TextFormatUtils.truncate(it) }}")
        lastInputText?.let {
            adjustTextBuffer = StringBuilder(it)
            onPromptClick(it)
            markBackToSettings = true
        }
    }

    /**
     * Confirm-insert and insert differ only in the tracked label; both go through
     * handleInsertClicked.
     */
    private fun onConfirmInsertClick(view: View) {
        SubkitTrack.function(
            SubKitBean(0, KitContextHolder.kitContext?.getCurrentKitName() ?: "", "confirm_insert")
        )
        handleInsertClicked()
    }

    private fun onReplaceClick(view: View) {
        handleReplaceClicked()
    }

    private fun onInsertClick(view: View) {
        SubkitTrack.function(
            SubKitBean(0, KitContextHolder.kitContext?.getCurrentKitName() ?: "", "insert")
        )
        handleInsertClicked()
    }

    /**
     * Clears the typed text and sets the loading state to false.
     */
    private fun onBackInputClick(view: View) {
        KitLog.debug(LOG_TAG, "on click back input")
        editText?.editableText?.clear()
        viewModel?.setLoadingState(false)
    }

    private fun onAdjustButtonClick(view: View) {
        refreshInputText(false)
    }

    /**
     * After an intercepted error, restores the text the user last submitted, or empty; otherwise
     * clears hasErrorPending and shows the cached generated text. A null input text leaves the
     * generate button enabled, because null isEmpty() is not true.
     */
    private fun refreshInputText(isFromIntercept: Boolean) {
        val currentAdjustTxt: CharSequence? = if (isFromIntercept) {
            adjustTextBuffer ?: ""
        } else {
            hasErrorPending = false
            viewModel?.getCachedText()
        }
        editText?.setText(currentAdjustTxt)

        viewModel?.setLoadingState(true)
        val isGenerateBtnEnable =
            bottomBinding?.inputGenerate?.getInputText()?.isEmpty() != true

        KitLog.debug(
            LOG_TAG,
            "currentAdjustTxt=${TextFormatUtils.truncate(currentAdjustTxt.toString())}" +
                " isGenerateBtnEnable=$isGenerateBtnEnable",
        )
        bottomBinding?.inputGenerate?.setGenerateBtnEnable(isGenerateBtnEnable)
    }

    /**
     * Measures the off-screen view at exactly the list width with unbounded height, so
     * measureTextHeight has a width to wrap at.
     */
    private fun onLayoutChanged(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        recyclerView?.let {
            val rvWidth = it.measuredWidth
            measureTextView.measure(
                View.MeasureSpec.makeMeasureSpec(rvWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
        }
    }

    /**
     * Builds and pastes the content on the IO dispatcher.
     */
    private fun handleInsertClicked() {
        lifecycleScope.launch(Dispatchers.IO) {
            pasteGeneratedContent("insertKitData", generatedContentJson())
        }
    }

    private fun handleReplaceClicked() {
        lifecycleScope.launch(Dispatchers.IO) {
            pasteGeneratedContent("replaceKitData", generatedContentJson())
        }
        SubkitTrack.function(
            SubKitBean(0, KitContextHolder.kitContext?.getCurrentKitName() ?: "", "replace")
        )
    }

    /**
     * The shown list as the [CopyContent] JSON that [pasteGeneratedContent] reads.
     */
    private fun generatedContentJson(): String {
        // With no cached text the markdown is empty, so pasteGeneratedContent returns without
        // doing anything.
        val markdown = viewModel?.getCacheKey().orEmpty()
        val html = MarkdownUtils.markdownToHtml(markdown).orEmpty()
        return JsonUtils.toJson(CopyContent(markdown, html, html, markdown))
    }

    /**
     * 将生成内容插入或替换到宿主
     */
    private fun pasteGeneratedContent(methodName: String, htmlJsonStr: String) {
        // Unwraps and parses the JSON, then returns early on empty markdown or a missing kit
        // context. Runs on the IO coroutine, so the host calls are made from that thread; the
        // fallback mirrors doReplaceData but copies the plain-text form.
        val json = JsonUtils.unwrap(htmlJsonStr)
        val copyContent: CopyContent? = JsonUtils.parse(json, CopyContent::class.java)
        val markdownContent = copyContent?.contentMarkdown ?: ""
        val htmlContent = copyContent?.contentHTML
        if (markdownContent.isEmpty()) {
            return
        }
        KitLog.debug(LOG_TAG, "markdownContent=${TextFormatUtils.truncate(markdownContent)}")
        val kitContext = KitContextHolder.kitContext ?: return
        if (PackageUtils.isAllowedPackage(kitContext.getKitId())) {
            if (isThirdPartyOperation()) {
                doThirdPartyOperation(kitContext, markdownContent, methodName)
                return
            }
            val data = Bundle().apply {
                putString("text", markdownContent)
            }
            kitContext.finishSelf(false)
            val resultData = kitContext.invokeMethod(methodName, data)
            val isSuccess = resultData?.getBoolean("isSuccess")
            if (isSuccess != true) {
                val copiedPlainText = MarkdownUtils.markdownToPlainText(markdownContent)
                ClipboardUtils.copyHtmlToClipboard(
                    AppContextProvider.appContext,
                    copiedPlainText,
                    htmlContent,
                )
                tipsHelper?.showToastResource(R.string.kit_copied_paste_manually)
            }
        } else {
            doThirdPartyOperation(kitContext, markdownContent, methodName)
        }
    }

    /**
     * Copies the fragment arguments into the view model's argument bundle, replacing its contents,
     * then registers every observer that drives the view.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initLiveData() {
        val tempViewModel = viewModel ?: return
        val tempArguments = tempViewModel.arguments
        arguments?.let {
            tempArguments.clear()
            tempArguments.putAll(it)
        }

        // Each change cancels the previous reply manager's animation and builds a new one to
        // switch the input view. Showing raises the keyboard; hiding lowers it and clears the
        // editor.
        tempViewModel.loadingLiveData.observe(viewLifecycleOwner) { show ->
            KitLog.debug(LOG_TAG, "getShowInputViewLiveData, value=$show")

            replyController?.cancelAnimation()
            replyController = TopicWritingReplyManager(inputGenerateView, bottomBarView).apply {
                switchInputView(show)
            }
            if (show) {
                SoftKeyboardUtil.showSoftKeyboard(context, editText)
            } else {
                SoftKeyboardUtil.hideSoftKeyboardView(context, editText)
                editText?.editableText?.clear()
            }
        }

        // A non-empty list shows the strip from its start, hides the tips and shadow, allows one
        // snap again and updates the action buttons; an empty list shows the generating tips
        // instead.
        tempViewModel.promptsLiveData.observe(viewLifecycleOwner) { promptList ->
            if (!promptList.isNullOrEmpty()) {
                isDisplayReady = true
                generateAdapter.replacePrompts(promptList)
                recyclerView2?.smoothScrollToPosition(0)
                generatingTipsView?.visibility = View.GONE
                recyclerView2?.visibility = View.VISIBLE
                shadowBgView?.visibility = View.GONE

                KitLog.debug(LOG_TAG, "getGeneratePromptListLiveData ")

                setFunctionButtonBySupportInsert()
            } else {
                generatingTipsView?.visibility = View.VISIBLE
                recyclerView2?.visibility = View.GONE
                shadowBgView?.visibility = View.GONE
            }
        }

        // Status 0 clears the queue and addedPositions, so the next run resubmits from index 0.
        // Status 2 or 3 refreshes the insert and replace buttons.
        tempViewModel.markDownLiveData.observe(viewLifecycleOwner) { markDownData ->
            markDownData ?: return@observe

            generateStatus = markDownData.generateStatus
            KitLog.debug(LOG_TAG, "getGeneratingLiveData, state=${markDownData.generateStatus}")
            if (markDownData.generateStatus == 0) {
                viewModel?.setLoadingState(false)
                itemQueue.clear()
                addedPositions.clear()
            } else if (markDownData.generateStatus == 3 ||
                markDownData.generateStatus == 2
            ) {
                setFunctionButtonBySupportInsert()
            }
        }

        // Writes into the editor only while the input view is shown and no error is pending; one
        // pending error swallows exactly one update.
        tempViewModel.textLiveData.observe(viewLifecycleOwner) { text ->
            if (inputGenerateView?.isShown == true && !hasErrorPending) {
                KitLog.debug(LOG_TAG, "getGenerateAdjustLiveData ${text?.let { TextFormatUtils.truncate(it) }}")
                editText?.setText(text)
            }
            hasErrorPending = false
        }
        // Indices above the total count are filtered out. observeForever keeps this active
        // regardless of the view lifecycle until onDestroy removes it.
        scrollObserver = Observer<Int> {
            onCalraToDataChange(tempViewModel, it)
        }
        scrollLiveData = tempViewModel.indexLiveData.asFlow()
            .filter { it <= tempViewModel.getTotalCount() }
            .asLiveData().apply {
                observeForever(scrollObserver!!)
            }
        tempViewModel.generateStateFlow.asLiveData().observe(viewLifecycleOwner) {
            // Once generation has ended (finished, stopped or failed), items still on their way
            // through the index flow are queued first, and the end controls come up 1500 ms after
            // the last queued item is shown.
            if (tempViewModel.isGenerateEnded()) {
                // Int.MAX_VALUE makes every remaining generated item eligible, so the flush never
                // misses one.
                onCalraToDataChange(tempViewModel, Int.MAX_VALUE)
                itemQueue.postAfterNowAndAnchor(2, 0, 0L, 1500L) { showGenerateEndUI() }
            }
        }
    }

    /**
     * Cleared after one snap scroll and set again when prompts arrive, so the strip snaps back at
     * most once per prompt set.
     */
    @Volatile
    private var isDisplayReady = true

    /**
     * The view must be bound to the same adapter position and lie inside the padded area. Example:
     * height 1000, paddingBottom 100 and a view spanning 850 to 950 give 950 > 900, so it is not
     * fully visible.
     */
    private fun isItemFullyVisible(position: Int): Boolean {
        val rv = recyclerView ?: return false
        val layoutManager = rv.layoutManager ?: return false
        val view = layoutManager.findViewByPosition(position) ?: return false
        if (rv.getChildAdapterPosition(view) != position) {
            return false
        }
        return view.top >= rv.paddingTop && view.bottom <= rv.height - rv.paddingBottom
    }

    private var scrollObserver: Observer<Int>? = null
    private var scrollLiveData: LiveData<Int>? = null

    /**
     * 按顺序提交尚未展示的条目
     */
    private fun onCalraToDataChange(viewModel: TopicWritingGenerateListViewModel, value: Int) {
        if (value == -1) return
        KitLog.debug(LOG_TAG, "getCalraToDataChange:${TextFormatUtils.maskMiddle(value.toString(), 4, 4)}")
        var lastAnimState = 0
        viewModel.getGeneratedItemsCopy().forEachIndexed { index, reply ->
            if (index <= value &&
                addedPositions.contains(index).not()
            ) {
                addedPositions.add(index)
                KitLog.debug(LOG_TAG, "add $index")
                submitItemWithDelay(
                    reply,
                    index != 0 && lastAnimState == 0,
                    index == 0,
                )
                lastAnimState = reply.animateState
            }
        }
    }

    /**
     * Largest absolute horizontal offset the prompt strip has reached; the snap scrolls back by
     * this amount.
     */
    private val maxScrollDistance = AtomicReference(0)

    /**
     * Horizontal prompt strip. The first item gets the dp_28 start inset, the last gets the dp_12
     * end inset and the others get dp_8 spacing; start and end are swapped in RTL.
     */
    private fun configureRecyclerView() {
        recyclerView2?.let { rv ->
            val isSimpleMode = activity?.let { SystemUtils.isSimpleModeEnabled(it) } ?: false
            rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
            rv.adapter = generateAdapter

            val firstItemPadding = rv.context.resources.getDimensionPixelSize(R.dimen.dp_28)
            val itemSpacing = rv.context.resources.getDimensionPixelSize(R.dimen.dp_8)
            val lastItemPadding = rv.context.resources.getDimensionPixelSize(R.dimen.dp_12)
            rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    val start = if (position == 0) firstItemPadding else 0
                    val end = if (position == generateAdapter.itemCount - 1) lastItemPadding else itemSpacing
                    if (CommonUtils.isRtlLayout()) {
                        outRect.set(end, 0, start, 0)
                    } else {
                        outRect.set(start, 0, end, 0)
                    }
                }
            })
            // In simple mode, once scrolling settles, the strip scrolls back by the maximum
            // distance (negative in LTR, positive in RTL), and the snap is then blocked until new
            // prompts arrive.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (!isViewCreated) {
                        return
                    }

                    if (shouldSnapScroll(recyclerView, isSimpleMode, newState)) {
                        isDisplayReady = false
                        val lastMax = maxScrollDistance.get().let { if (CommonUtils.isRtlLayout()) it else -it }
                        KitLog.debug(LOG_TAG, "scrollBy distance x $lastMax")
                        recyclerView.scrollBy(lastMax, 0)
                    }
                }

                // compareAndSet raises the maximum only if no other update happened in between.
                // The shadow shows past 20 px of offset and is toggled only when its state
                // changes.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollOffsetX += dx
                    val currentMax = maxScrollDistance.get()
                    val absScrollOffsetX = abs(scrollOffsetX)
                    if (absScrollOffsetX > currentMax) {
                        maxScrollDistance.compareAndSet(currentMax, absScrollOffsetX)
                    }
                    val threshold = 20
                    shadowBgView?.apply {
                        val shouldShow = abs(scrollOffsetX) > threshold
                        if (shouldShow != (visibility == View.VISIBLE)) {
                            visibility = if (shouldShow) View.VISIBLE else View.GONE
                        }
                    }
                }
            })
        }
    }

    /**
     * Loads the page content on IO when it is missing. The insert and replace layouts are shown
     * only when the host supports insert, while the bottom container is shown in every case.
     */
    private fun setFunctionButtonBySupportInsert() {
        lifecycleScope.launch(Dispatchers.Main) {
            val supportInsert = KitContextHolder.isInsertSupported()
            if (pageContent == null) {
                pageContent = withContext(Dispatchers.IO) {
                    loadPageContent()
                }
            }
            val onePartyContent = pageContent?.text?.content ?: ""
            KitLog.debug(LOG_TAG, "supportInsert=$supportInsert isOnePartyEmpty=${onePartyContent.isBlank()}")
            bottomBinding?.insertActionLayout?.visibility = if (supportInsert) View.VISIBLE else View.GONE
            bottomBinding?.replaceActionLayout?.visibility = if (supportInsert) View.VISIBLE else View.GONE
            uiHelper.getBottomContainer().visibility = View.VISIBLE
        }
    }

    /**
     * All conditions must hold: simple mode, attached fragment and view, idle state, snap allowed
     * and some horizontal distance recorded.
     */
    private fun shouldSnapScroll(rv: RecyclerView, isSimpleMode: Boolean, newState: Int): Boolean {
        return isSimpleMode &&
            isAdded &&
            isDisplayReady &&
            rv.isAttachedToWindow &&
            newState == RecyclerView.SCROLL_STATE_IDLE &&
            maxScrollDistance.get() > 0
    }

    /**
     * In split screen the toast is delayed by retryDelay; a context that is not an Activity goes
     * to the split-screen check as null.
     */
    private fun showErrorTip(stringRes: Int) {
        if (PageStyleHelper.isSplitScreen(context as? Activity)) {
            tipsHelper?.showDelayedToastById(stringRes, retryDelay)
        } else {
            tipsHelper?.showToastResource(stringRes)
        }
    }

    /**
     * Converts the dp value through dpToPx, so a detached fragment yields a 0 margin.
     */
    private fun setOperationBarMargin(marginBottom: Float) {
        val layoutParams = binding?.primaryOperationBar?.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = dpToPx(marginBottom).toInt()
        binding?.primaryOperationBar?.layoutParams = layoutParams
    }

    /**
     * Sets the margin, marks status 3, hides the loading dots and shows the footer.
     */
    private fun showBottomOperationBar() {
        KitLog.debug(LOG_TAG, "showBottomOperationBar")
        setOperationBarMargin(BOTTOM_PADDING_SHOW_PRIMARY_OPERATION_BAR_DP)
        setGenerateStatus(3)
        updateUI(2)
        listAdapter?.setFooterVisible(true)
    }

    /**
     * 批量处理 Markdown 解析结束，发起结束控件展示
     */
    private fun addItemDisplayEnd() {
        if (replyManager.getItemCount() <= 0) {
            return
        }
        showGenerateEndUI()
    }

    /**
     * The item count is checked again on the main scope, because this can run after queued tasks
     * or a list reset.
     */
    private fun showGenerateEndUI() {
        AppContextProvider.mainScope.launch {
            if (replyManager.getItemCount() > 0) {
                showBottomOperationBar()
            }
        }
    }

    /**
     * Marks the next request as a retry before the base class resets the panel.
     */
    override fun onPanelReset() {
        isGenerateRetry = true
        super.onPanelReset()
    }

    /**
     * Adapter data for the vertical result list; items are added only on the main scope.
     */
    private val replyManager = GenerateListAdapter()

    /**
     * Indices already submitted in the current run; this keeps each generated item from being
     * queued twice.
     */
    private val addedPositions = mutableSetOf<Int>()

    /**
     * Only state 1 shows the loading dots; every other value hides them.
     */
    private fun updateUI(state: Int) {
        AppContextProvider.mainScope.launch {
            if (state == 1) {
                binding?.dotJumpLoadingView?.visibility = View.VISIBLE
            } else {
                hideFloatingView()
            }
        }
    }

    /**
     * Always marks an error as pending. Because && binds before ||, it intercepts when an adjust
     * request is pending with a no-generated instruction, or when the run came from the adjust
     * page with code 100003. Intercepting clears the adjust flag and after 550 ms restores the
     * submitted text into the input.
     */
    override fun interceptError(errorPair: Pair<Int, BaseClientViewModel.PanelIns>): Boolean {
        hasErrorPending = true
        val errorIns = errorPair.second
        KitLog.debug(
            LOG_TAG,
            "currentIsFromAdjustPage = $isFromAdjustPage, markBackToSettings=$markBackToSettings," +
                " errorPair=$errorPair",
        )
        val needIntercept = isFromAdjustPage && errorPair.first == 100003
        if (markBackToSettings &&
            (errorIns == BaseClientViewModel.PanelIns.NO_GENERATED_BACK ||
                errorIns == BaseClientViewModel.PanelIns.NO_GENERATED_DO_NOTHING) ||
            needIntercept
        ) {
            markBackToSettings = false
            lifecycleScope.launch(Dispatchers.Main) {
                delay(550)
                refreshInputText(true)
            }
            return true
        }
        return false
    }

    /**
     * Smooth scroller for the result list; items taller than the display space snap to their end
     * so their last lines show.
     */
    private class SnapScroller(context: Context, private val snapEnd: Boolean) :
        LinearSmoothScroller(context) {
        /**
         * Milliseconds per pixel fall as density rises: at 480 dpi this gives 0.125 ms per pixel.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            60f / displayMetrics.densityDpi

        /**
         * Deceleration lasts three times the base duration.
         */
        override fun calculateTimeForDeceleration(dx: Int): Int = super.calculateTimeForDeceleration(dx) * 3

        override fun getVerticalSnapPreference(): Int {
            return if (snapEnd) SNAP_TO_END else SNAP_TO_START
        }
    }

    /**
     * 平滑滚动到指定位置
     */
    private fun startScrollTo(position: Int, snapEnd: Boolean = false) {
        KitLog.debug(LOG_TAG, "startScrollTo position = $position")
        if (!isAdded || view == null) {
            KitLog.debug(LOG_TAG, "startScroll interrupted, isAdded = $isAdded, view = $view")
            return
        }
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        val scroller = context?.let { context ->
            SnapScroller(context, snapEnd)
        }

        if (scroller != null &&
            position >= 0 &&
            position < layoutManager.itemCount
        ) {
            scroller.targetPosition = position
            layoutManager.startSmoothScroll(scroller)
        }
    }

    /**
     * Status 0 starts a fresh run: it records whether the run came from the adjust flow, hides the
     * footer, clears the list, hides the dots and resets the margin. Status 1 clears the adjust
     * flag and shows the dots; other statuses are ignored here.
     */
    override fun onGeneratingContent(content: DallaTorMarkDown) {
        when (content.generateStatus) {
            0 -> {
                setGenerateStatus(0)
                isFromAdjustPage = markBackToSettings
                listAdapter?.setFooterVisible(false)
                replyManager.clearItems()
                updateUI(0)
                setOperationBarMargin(0f)
            }

            1 -> {
                setGenerateStatus(1)
                markBackToSettings = false
                updateUI(1)
            }
        }
    }
}
