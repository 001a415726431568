/*
 * Shows generated reply suggestions in a vertical list, with a horizontal strip of writing styles
 * below it and an operation bar for retrying and for paging through earlier results. The view
 * model drives the fragment through LiveData. An index change starts startAddItem, a background
 * loop that pulls items with nextReplyItem and adds them to the adapter one at a time on the main
 * thread. finishedLiveData moves the panel to its finished look, and cacheLiveData and
 * replyListLiveData restore earlier results. updateUI switches the panel between STREAMING_REPLY,
 * GENERATING and COMPLETE on the main scope, and each switch first hides every state view through
 * clearUI. The flags isAddingItem, isScrollingUp and isGenerateRetry are shared between the loop,
 * the scroll listener, the click handlers and getBundleArgs.
 */
package com.oplus.aiwriter.subkit.calrato

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.os.Bundle
import android.graphics.drawable.Drawable
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.bridge.Bridges
import app.bridge.SubkitTrack
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.base.widgets.GradientBorderFrameLayout
import com.oplus.aiwriter.common.base.widgets.GradientBorderRender
import com.oplus.aiwriter.R
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BasePanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.MaxDialogFlag
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TimeUtils
import databinding.ReplyChatBottomBinding
import databinding.ReplyChatPanelBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import calrato.model.CalraToItem
import calrato.model.StyleItem
import calrato.ui.CalraToAdapter
import ui.CalraToStyleAdapter

/**
 * 回复
 */
class CalraToPanelFragment : BasePanelFragment<CalraToViewModel, CalraToViewModel.Factory>() {

    /**
     * Kept in a field because it is registered with observeForever, which is not tied to a
     * lifecycle. onDestroyView needs this reference to remove it.
     */
    private var generatingObserver: Observer<Int?>? = null
    private var panelBinding: ReplyChatPanelBinding? = null
    private var bottomBinding: ReplyChatBottomBinding? = null
    private var replyAdapter: CalraToAdapter? = null
    private var styleAdapter: CalraToStyleAdapter? = null
    /**
     * True while the startAddItem loop runs, so a second index update cannot start a second loop.
     * It is cleared by an index of -1, by the end of the stream, by the 60 s timeout, by a retry
     * and by an unhandled error code.
     */
    private var isAddingItem = false

    // 跟踪用户是否在上滚
    private var isScrollingUp = false

    /**
     * Counts how often a fling has settled to idle with the last item in view after generation
     * finished. Only the first such stop is ignored by onScrollStateChanged.
     */
    private var lastItemVisibleCount = 0
    /**
     * Holds the previous RecyclerView scroll state, so a SETTLING to IDLE transition can be
     * detected.
     */
    private var lastScrollState = 0

    // 内部状态
    private var isAtTop = false
    /**
     * Set only by onSlideStateChanged. Lets updateScrollFlags treat a short list in an expanded
     * panel as being at the top.
     */
    private var isPanelExpanded = false

    /**
     * Number shown on the operation bar. It is derived from the view model's cache count and kept
     * at or below MAX_RETRY_COUNT by regenerateCalraTo.
     */
    private var retryCount = 1
    @Volatile
    private var isGenerateRetry = false

    /**
     * The three status values are the only ones updateUI handles. MAX_RETRY_COUNT caps the
     * generations counted in the cache, and TIPS_DELAY is in milliseconds.
     */
    companion object {
        private const val KIT_NAME = "aiCalraTo"
        private const val KEY_IS_GENERATE_RETRY = "is_generate_retry"
        private const val MAX_RETRY_COUNT = 10
        private const val STREAMING_REPLY = 0
        private const val GENERATING = 1
        private const val COMPLETE = 2
        private const val TIPS_DELAY = 500L
    }

    override fun getKitName(): String {
        return KIT_NAME
    }

    override fun createViewModelConfig(context: Context): CalraToViewModel.Factory {
        return CalraToViewModel.Factory(context, getKitName())
    }

    override fun viewModelClass(): Class<CalraToViewModel> {
        return CalraToViewModel::class.java
    }

    /**
     * Panel events go to the kit context held by CalraToManager, so the result is null when the
     * manager has none.
     */
    override fun getPanelEventTarget(): KitContext? {
        KitLog.debug("CalraToPanelFragment", "getKitContext()")
        return CalraToManager.getKitContext()
    }

    /**
     * Calls moveCacheSide with an offset of zero; the previous and next buttons use the same call
     * with -1 and 1.
     */
    override fun onDialogDismissed() {
        viewModel?.moveCacheSide(0)
    }

    /**
     * Page content comes from the manager's kit context, using this fragment's arguments and kit
     * name. It is null when no context is registered.
     */
    override suspend fun loadPageContent(): PageContentBean? {
        KitLog.debug("CalraToPanelFragment", "getPageContent()")
        return CalraToManager.getKitContext()?.getPageContent(arguments, getKitName())
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_RESULT
    }

    override fun initPanelContainer(container: FrameLayout): View {
        KitLog.debug("CalraToPanelFragment", "initPanelContainer()")
        // Inflates the panel layout straight into the container (attachToRoot is true), so the
        // returned root is already attached.
        panelBinding = ReplyChatPanelBinding.inflate(layoutInflater, container, true)
        return panelBinding!!.root
    }

    /**
     * super runs first, then the bottom bar is inflated into the same container, and only then are
     * the views wired. initViews needs both bindings; with a null binding its ?. calls do nothing.
     */
    override fun onContainerReady(container: FrameLayout) {
        super.onContainerReady(container)
        KitLog.debug("CalraToPanelFragment", "initBottomContainer()")
        bottomBinding = ReplyChatBottomBinding.inflate(layoutInflater, container, true)
        initViews()
    }

    override fun onPanelReset() {
        // The flag is set before super.onPanelReset, so any getBundleArgs call made during the
        // reset already reads true.
        isGenerateRetry = true
        super.onPanelReset()
    }

    override fun getBundleArgs(): Bundle? {
        // Copies the arguments so the extra key does not touch the fragment's own Bundle. The flag
        // is consumed here, so only the first bundle built after a retry carries true.
        val bundle = Bundle(arguments)
        bundle.putBoolean(KEY_IS_GENERATE_RETRY, isGenerateRetry)
        isGenerateRetry = false
        return bundle
    }

    private fun initViews() {
        // The adapters are created before the observers are attached, because LiveData can deliver
        // a value as soon as it is observed and the observers write into these adapters.
        initRecyclerView()
        initCalraToStyle()
        initObserve()
        initEvent()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initObserve() {
        // Without a view model no observer is attached and no generation starts.
        val viewModel = this.viewModel ?: return

        // 流式回复过程中，获取当前流式回复的“未完成item”
        generatingObserver = Observer { calraToDataCount ->
            if (calraToDataCount == null) return@Observer
            KitLog.debug("CalraToPanelFragment", "generating, calraToDataCount=$calraToDataCount")
            if (calraToDataCount == -1) {
                isAddingItem = false
                return@Observer
            }
            if (!viewModel.getStopClicked()) {
                startAddItem()
            }
        }
        // Registered forever rather than on viewLifecycleOwner, and removed by hand in
        // onDestroyView.
        viewModel.indexLiveData.observeForever(generatingObserver!!)

        //  回复完成后，last item 高度自适应
        viewModel.finishedLiveData.observe(viewLifecycleOwner) { isDisplayTips ->
            KitLog.debug("CalraToPanelFragment", "isDisplayTips:$isDisplayTips")
            // Ignored while the adapter is empty. Otherwise it switches to COMPLETE and sets the
            // watermark from isDisplayTips.
            val itemSize = replyAdapter?.itemCount ?: 0
            KitLog.debug("CalraToPanelFragment", "itemSize:$itemSize")
            if (itemSize > 0) {
                updateUI(COMPLETE)
                // A pending footer is added with false as the second argument, and the pending
                // flag is cleared so the next finish uses the default.
                if (viewModel?.isFooterPending() == true) {
                    addFooterView(isDisplayTips!!, false)
                    viewModel?.setFooterPending(false)
                } else {
                    addFooterView(isDisplayTips!!)
                }

                replyAdapter?.notifyDataSetChanged()

                // Stamps the view model's tracker with the finish time and kit name before it is
                // pushed to the timeline.
                val tracker = viewModel?.tracker
                if (tracker != null) {
                    tracker.finishTime = TimeUtils.currentTimestamp()
                    tracker.function = getKitName()
                    SubkitTrack.pushTimeLine(tracker)
                }
            }
        }

        // 本地缓存回复实时数据监听
        val cacheCalraToList = viewModel.replyListLiveData.value
        KitLog.debug("CalraToPanelFragment", "getReplyCacheChatListLiveData:$cacheCalraToList")
        if (!cacheCalraToList.isNullOrEmpty()) {
            viewModel?.setReplyList(cacheCalraToList as MutableList<CalraToItem>)

            //已经有回复直接更新ui
            replyAdapter?.replaceItems(cacheCalraToList as MutableList<CalraToItem>)
            viewModel.setHasReplyList(true)

            addFooterView(true, true)
            updateUI(COMPLETE)
        } else {
            startGenerate()
        }

        // 本地缓存渲染结果变更 (逐段/历史记录)
        viewModel.cacheLiveData.observe(viewLifecycleOwner) { markdownCache ->
            KitLog.debug("CalraToPanelFragment", "getCacheResultLiveData:$markdownCache")
            // A null list returns early without resetting the cache. An empty list only resets the
            // cache. A non-empty list replaces the shown replies and moves to COMPLETE.
            val list = viewModel?.getCacheData(markdownCache.content)
            KitLog.debug("CalraToPanelFragment", "getCacheResultLiveData list size:" + list?.size)
            if (list == null) {
                return@observe
            }
            if (list.isNotEmpty()) {
                replyAdapter?.replaceItems(list)
                viewModel.setHasReplyList(true)
                addFooterView(true, false)
                updateUI(COMPLETE)
            }
            //重置缓存监听 避免重复设置回复导致页面数据展示异常
            viewModel?.resetCacheResult()
        }

        // 监听写作风格变更
        viewModel.writeStyleLiveData.observe(viewLifecycleOwner) { writeStyle ->
            KitLog.debug("CalraToPanelFragment", "getWriteStyle:$writeStyle")
            // Marks the style in the strip, then after 100 ms scrolls the strip to that style's
            // index, found by getStyleScrollToPosition.
            styleAdapter?.selectStyle(writeStyle!!)
            bottomBinding?.styleRecyclerView?.postDelayed({
                bottomBinding?.styleRecyclerView?.smoothScrollToPosition(getStyleScrollToPosition(writeStyle!!))
            }, 100)
        }

        // 风格列表变更监听
        viewModel.displayStyleListLiveData.observe(viewLifecycleOwner) { chatStyleDisplayList ->
            KitLog.debug("CalraToPanelFragment", "getChatStyleDisplayList:" + chatStyleDisplayList.size)
            // The current style is reapplied after the list is replaced, so the selection carries
            // over to the new items. A null or empty current style skips it.
            val styleItem = viewModel?.writeStyleLiveData?.value ?: ""
            styleAdapter?.replaceItems(chatStyleDisplayList!!)
            if (styleItem.isNotEmpty()) {
                styleAdapter?.selectStyle(styleItem)
            }
        }
    }

    fun initTips(tips: String?) {
        // The toast is posted 200 ms later through the reply list. A null tips string shows
        // nothing, and no post happens while the list binding is null.
        panelBinding?.replyRecyclerView?.postDelayed({
            if (tips != null) {
                tipsHelper?.showToast(tips)
            }
        }, 200)
    }

    /**
     * The stop button, the reply tips and the style strip are only shown when isCalraTo2Supported
     * is true. Without a view model the result is false.
     */
    private fun isReplyTipsVisible(): Boolean {
        val viewModel = this.viewModel
        return viewModel?.isCalraTo2Supported() ?: false
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initRecyclerView() {
        KitLog.debug("CalraToPanelFragment", "initRecyclerView()")
        val borderLayout: GradientBorderFrameLayout? = panelBinding?.borderLayout

        if (borderLayout != null) {
            borderLayout.setPadding(
                borderLayout.paddingLeft,
                borderLayout.paddingTop,
                borderLayout.paddingRight,
                borderLayout.paddingBottom
            )

            // The border animation is enabled before any data arrives; updateUI later sets its
            // color for each state.
            borderLayout.setBorderAnimEnable(true)
        }

        val layoutManager = LinearLayoutManager(requireContext())
        panelBinding?.replyRecyclerView?.layoutManager = layoutManager
        // 添加分割线
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // Each reply is separated by the spacing drawable. If the drawable cannot be loaded,
        // DividerItemDecoration keeps its default divider.
        val drawable: Drawable? = requireContext().getDrawable(R.drawable.kit_ai_chat_item_spacing)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        panelBinding?.replyRecyclerView?.addItemDecoration(dividerItemDecoration)
        replyAdapter = CalraToAdapter()
        panelBinding?.replyRecyclerView?.adapter = replyAdapter

        // 设置AdapterListener点击事件逻辑
        replyAdapter?.setListener(object : CalraToAdapter.CalraToListener {
            // Taps on a reply that is still animating in are ignored. A finished reply's content
            // is passed with the arguments to replaceThirdPartyData, and the tap is tracked with a
            // 1-based position, so position 0 is tracked as "1".
            override fun onReplyClick(position: Int, reply: CalraToItem) {
                val item = replyAdapter?.getItem(position)
                if (item?.isFinished == false) {
                    KitLog.debug("CalraToPanelFragment", "animState: " + item.animateState + ", position: " + position + " reply: " + reply)
                    return
                }
                KitLog.debug("CalraToPanelFragment", "position: $position reply: $reply")
                viewModel?.replaceThirdPartyData(reply.content, arguments)
                viewModel?.trackSubFunction("click_generate_text", (position + 1).toString())
            }

            override fun onCopyStateChanged(position: Int, hasCopy: Boolean) {
                KitLog.debug("CalraToPanelFragment", "position: $position hasCopy: $hasCopy")
                viewModel?.setHasCopyOrExport(hasCopy)
            }
        })

        panelBinding?.replyRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // A fling that settles to idle is checked for the last item. If the view model's last
            // index is the last completely visible position and generation has finished, the
            // counter goes up. On the first such stop (count 0 to 1) the method returns before
            // saving the state, so lastScrollState stays SETTLING. From the second stop on (count
            // 2 and higher) the state is saved normally.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast holds because initRecyclerView installs a LinearLayoutManager on this
                // list.
                val layoutManager = panelBinding?.replyRecyclerView?.layoutManager as LinearLayoutManager
                if (lastScrollState == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    val totalItem = layoutManager.itemCount
                    if (viewModel?.getLastIndex() == lastCompletelyVisibleItemPosition) {
                        // 底部停留
                        if (viewModel?.getFinished() == true) {
                            lastItemVisibleCount++
                            KitLog.debug("CalraToPanelFragment", "onScrollStateChanged: newState, totalItem:" + totalItem + ", lastItemVisibleCount:" + lastItemVisibleCount)
                            if (lastItemVisibleCount <= 1) {
                                return
                            }
                        }
                    }
                }
                lastScrollState = newState
            }

            // Any upward scroll (dy below 0) sets isScrollingUp, which stops startAddItem from
            // auto-scrolling to new items. Only regenerateCalraTo and retryGenerate clear it
            // again.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 检查滚动方向和位置
                updateScrollFlags(recyclerView)

                // 如果用户手动上滚
                if (dy < 0 && !isScrollingUp) {
                    isScrollingUp = true
                }
            }
        })
    }

    /**
     * isAtTop becomes true when the first item is fully visible, or when the panel is expanded and
     * the whole list fits on screen. It goes back to false only when the first item stops being
     * fully visible. A null last index from the view model counts as 0.
     */
    private fun updateScrollFlags(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()

        // 判断是否在顶部状态
        val isNowAtTop = firstCompletelyVisiblePosition == 0
        // 列表没有满屏幕的情况
        val isListFitScreen = isPanelExpanded && lastVisiblePosition == (viewModel?.getLastIndex()?:0)
                && firstVisiblePosition == 0

        if (!isAtTop && (isNowAtTop || isListFitScreen)) {
            isAtTop = true
        } else if (isAtTop && !isNowAtTop) {
            isAtTop = false
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initCalraToStyle() {
        KitLog.debug("CalraToPanelFragment", "initCalraToStyle")
        val layoutManager = LinearLayoutManager(requireContext())
        // The style strip scrolls horizontally and uses the same spacing drawable as the reply
        // list, here as a vertical divider between styles.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        bottomBinding?.styleRecyclerView?.layoutManager = layoutManager
        //添加分隔线
        val itemDecorationStyle = DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL)
        val drawableStyle: Drawable? = requireContext().getDrawable(R.drawable.kit_ai_chat_item_spacing)
        if (drawableStyle != null) {
            itemDecorationStyle.setDrawable(drawableStyle)
        }
        bottomBinding?.styleRecyclerView?.addItemDecoration(itemDecorationStyle)
        // The style adapter is built with the application context, not the fragment's.
        styleAdapter = CalraToStyleAdapter(AppContextProvider.appContext)
        styleAdapter?.setListener(object : CalraToStyleAdapter.StyleClickListener {
            override fun onStyleClick(styleItem: StyleItem, position: Int) {
                KitLog.debug("CalraToPanelFragment", "onWriteType tabItem: $styleItem, position: $position")
                // The style is saved only when the network is available. Regeneration is still
                // attempted either way, and regenerateCalraTo shows the network tip itself when
                // offline.
                if (NetworkMonitor.checkConnected()) {
                    viewModel?.updateWriteStyle(styleItem.styleCode)
                }
                // Marks the next bundle as a retry, because a style change regenerates the
                // replies.
                isGenerateRetry = true
                regenerateCalraTo()
            }
        })
        bottomBinding?.styleRecyclerView?.adapter = styleAdapter
    }

    private fun initEvent() {
        panelBinding?.operationBar?.setRetryClickListener {
            // Retry runs the same path as a style change: cache count, max-retry check, then
            // regeneration.
            regenerateCalraTo()
            isGenerateRetry = true
        }
        panelBinding?.operationBar?.setOnPreviousClickListener {
            KitLog.debug("CalraToPanelFragment", "setOnPreviousClickListener")
            // moveCacheSide returns the cached reply list for the previous or next entry. Previous
            // slides it in from the left and next from the right.
            val previousItem = viewModel?.moveCacheSide(-1)
            showReplyList(previousItem, false)
        }
        panelBinding?.operationBar?.setOnNextClickListener {
            KitLog.debug("CalraToPanelFragment", "setOnNextClickListener")
            val nextItem = viewModel?.moveCacheSide(1)
            showReplyList(nextItem, true)
        }
        // The stop button does the same work as dealStopGenerate and also tracks a "stop" event.
        bottomBinding?.floatingButton?.setFloatingButtonClickListener {
            KitLog.debug("CalraToPanelFragment", "stop generate")
            val calraToList = viewModel?.stopGenerateCalraTo()
            // With no list from the view model, the panel goes back instead of showing a result.
            if (calraToList == null) {
                goBack()
                return@setFloatingButtonClickListener
            }
            KitLog.debug("CalraToPanelFragment", "stop generate list size: " + calraToList.size)
            if (calraToList.isEmpty()) {
                val curRetry: Int = viewModel?.getCacheCount() ?: 0
                // An empty stop result raises the count by one only while it is below
                // MAX_RETRY_COUNT. For example 3 becomes 4, and 10 stays 10. A non-empty result is
                // shown and the count is copied as it is.
                retryCount = if (curRetry < MAX_RETRY_COUNT) curRetry + 1 else curRetry
            } else {
                showReplyList(calraToList, true)
                retryCount = viewModel?.getCacheCount() ?: 0
            }
            updateUI(COMPLETE)
            viewModel?.trackSubFunction("stop", "")
        }
    }

    /**
     * Called from shouldHandleError, so every error stops generation and leaves the panel in
     * COMPLETE or sends it back.
     */
    private fun dealStopGenerate() {
        KitLog.debug("CalraToPanelFragment", "dealStopGenerate()")
        val calraToList = viewModel?.stopGenerateCalraTo()
        if (calraToList == null) {
            KitLog.debug("CalraToPanelFragment", "stop generate list is null")
            goBack()
            return
        }
        KitLog.debug("CalraToPanelFragment", "stop generate list size: " + calraToList.size)
        if (calraToList.isEmpty()) {
            val curRetry: Int = viewModel?.getCacheCount() ?: 0
            retryCount = if (curRetry < MAX_RETRY_COUNT) curRetry + 1 else curRetry
        } else {
            showReplyList(calraToList, true)
            retryCount = viewModel?.getCacheCount() ?: 0
        }
        updateUI(COMPLETE)
    }

    /**
     * Always stops generation and returns true. If super handles the code, nothing more is done.
     * Otherwise: 1002 shows the network tip; 100021 and 100022 show the unsupported-language tip;
     * 100023 finishes the kit and shows the language tip in the finish callback; any other code
     * also clears isAddingItem and shows the network tip.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        KitLog.debug("CalraToPanelFragment", "dealErrorCode errorCode: $errorCode")
        var result = super.shouldHandleError(errorCode)
        if (result) {
            KitLog.debug("CalraToPanelFragment", "super.dealErrorCode return true")
            dealStopGenerate()
            return true
        }
        KitLog.debug("CalraToPanelFragment", "super.dealErrorCode return false")
        dealStopGenerate()
        result = true
        when (errorCode) {
            1002 -> {
                showNetworkError()
            }
            100021, 100022 -> showTips(CommonR.string.contains_unsupported_language)
            100023 -> {
                CalraToManager.getKitContext()?.finishSelf(true) { showTips(CommonR.string.language_not_support) }
            }
            else -> {
                isAddingItem = false
                showNetworkError()
            }
        }
        return result
    }

    private fun showReplyList(
        cacheLiveDataList: List<CalraToItem>?,
        isNext: Boolean
    ) {
        // The list is cleared, then filled, then scrolled to the top, so the entry animation
        // starts from the first reply.
        replyAdapter?.clearItems()
        replyAdapter?.replaceItems(cacheLiveDataList as MutableList<CalraToItem>)
        viewModel?.setHasReplyList(true)
        addFooterView(true, false)
        panelBinding?.replyRecyclerView?.scrollToPosition(0)
        // 创建进入动画
        val animation = if (isNext) {
            // isNext picks the slide direction: true enters from the right and false from the
            // left.
            AnimationUtils.loadAnimation(getContext(), R.anim.kit_calrato_rv_right_enter_anim)
        } else {
            AnimationUtils.loadAnimation(getContext(), R.anim.kit_calrato_rv_left_enter_anim)
        }
        panelBinding?.replyRecyclerView?.startAnimation(animation)
    }

    private fun showNetworkError() {
        showTips(CommonR.string.network_connected_exception)
    }

    /**
     * The retry is tracked first, even when offline. Offline shows the platform network tip and
     * stops here. Login is checked at once, and the work then runs on the main thread; a
     * signed-out user gets no regeneration.
     */
    private fun regenerateCalraTo() {
        KitLog.debug("CalraToPanelFragment", "regenerateCalraTo()")
        viewModel?.trackSubFunction("retry", "")
        if (!NetworkMonitor.checkConnected()) {
            getContext()?.let { NetworkMonitor.showNetworkErrorTip(it) }
            return
        }
        val context = getContext() ?: return
        AccountManager.isAccountAvailable(context).let { isLogin: Boolean ->
            KitLog.debug("CalraToPanelFragment", "isLogin: $isLogin")
            lifecycleScope.launch(Dispatchers.Main) {
                if (isLogin) { // 已登录
                    // The count is the cache count plus one. For example a cache of 10 gives 11.
                    // If the max dialog has not been shown, it opens and the count becomes 10 with
                    // no generation. If it has been shown, 11 is clamped to 10 and generation
                    // starts.
                    retryCount = (viewModel?.getCacheCount() ?: 0) + 1
                    KitLog.debug("CalraToPanelFragment", "MAX_RETRY_COUNT: $MAX_RETRY_COUNT TipsManager.hasShowMaxDialog: ${MaxDialogFlag.showMaxDialog}")
                    if (retryCount > MAX_RETRY_COUNT && !MaxDialogFlag.showMaxDialog) {
                        showMaximumDialog()
                        retryCount = MAX_RETRY_COUNT
                    } else {
                        if (retryCount >= MAX_RETRY_COUNT) {
                            retryCount = MAX_RETRY_COUNT
                        }
                        isScrollingUp = false
                        replyAdapter?.clearItems()
                        startGenerate(true)
                        panelBinding?.operationBar?.refreshOperationBar(retryCount)
                    }
                }
            }
        }
    }

    /**
     * Same reset as the logged-in branch of regenerateCalraTo, but without recomputing or checking
     * retryCount.
     */
    override fun retryGenerate() {
        isScrollingUp = false
        replyAdapter?.clearItems()
        startGenerate(true)
        panelBinding?.operationBar?.refreshOperationBar(retryCount)
    }

    private fun setWaterMarkVisible(isShow: Boolean) {
        AppContextProvider.mainScope.launch {
            // INVISIBLE keeps the watermark's layout space, so hiding it does not shift other
            // views. The change is posted to the main scope because callers may run off the main
            // thread.
            val visible = if (isShow) View.VISIBLE else View.INVISIBLE
            uiHelper.getWatermarkView().visibility = visible
        }
    }

    private fun isLastItemFullyVisible(recyclerView: RecyclerView): Boolean {
        // Returns false when there is no layout manager, no adapter, no items, or the last item
        // has no laid-out view.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
        val adapter = recyclerView.adapter ?: return false
        val itemCount = adapter.itemCount
        if (itemCount == 0) return false

        val lastPosition = itemCount - 1
        val lastVisibleView = layoutManager.findViewByPosition(lastPosition) ?: return false

        // 获取Item可见区域尺寸
        val top = lastVisibleView.top - recyclerView.paddingTop
        val bottom = lastVisibleView.bottom + recyclerView.paddingTop
        val recyclerBottom = recyclerView.height

        KitLog.debug("CalraToPanelFragment", "top:$top,bottom:$bottom,recyclerBottom:$recyclerBottom")
        // 判断Item是否完全进入可视范围
        val fullyVisible = top >= 0 && bottom < recyclerBottom

        return fullyVisible
    }

    /**
     * 右下角展示水印
     */
    private fun addFooterView(isDisplay: Boolean, isScrollToBottom: Boolean = true) {
        // Runs on the main scope. The watermark follows isDisplay only when the list has items; an
        // empty list always hides it.
        AppContextProvider.mainScope.launch {
            val itemSize = replyAdapter?.itemCount ?: 0
            KitLog.debug("CalraToPanelFragment", "isScrollUp:$isScrollingUp itemSize:$itemSize")
            if (itemSize > 0) {
                setWaterMarkVisible(isDisplay)
            } else {
                setWaterMarkVisible(false)
            }
        }
    }

    /**
     * Item添加逻辑，将来中新增Item放到显示时添加
     */
    private fun startAddItem() {
        KitLog.debug("CalraToPanelFragment", "startAddItem addCalraToItem:$isAddingItem")
        // A second call while the loop runs does nothing, because isAddingItem is also what keeps
        // the loop going.
        if (isAddingItem) {
            return
        }
        isAddingItem = true
        // 更新UI到流式回复状态
        updateUI(GENERATING)

        val lifecycleOwner = viewLifecycleOwner
        // Polls the view model on IO under a 60 s limit for the whole loop. At 900 ms per item,
        // about 67 items reach the limit, and the panel is then forced into COMPLETE.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val result = withTimeoutOrNull(60_000L) {
                while (isAddingItem) {
                    updateUI(GENERATING)
                    KitLog.debug("CalraToPanelFragment", "startAddItem while recycle.")
                    val item = viewModel?.nextReplyItem()
                    if (item != null) {
                        //  生成数据和adapter分割控制
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            replyAdapter?.addItem(item)
                            val itemSize = replyAdapter?.itemCount ?: 0
                            KitLog.debug("CalraToPanelFragment", "startAddItem isScrollUp:$isScrollingUp itemSize:$itemSize")
                            // 未上滚时滚动到最新item
                            if (!isScrollingUp && itemSize > 0) {
                                startScrollTo(itemSize - 1)
                            }
                        }
                        // Spaces items 900 ms apart so each one is shown before the next arrives.
                        delay(900)
                    } else {
                        // When the stream is done and no item is left, the last item is finished
                        // and isAddingItem is cleared on the main thread. The continue then
                        // re-checks the while condition, which ends the loop.
                        if (viewModel?.getFinished() == true) { // 数据流结束，保留未回复item显示状态
                            KitLog.debug("CalraToPanelFragment", "startAddItem while recycle end!!! ")
                            withContext(Dispatchers.Main) {
                                replyAdapter?.finishLastItem()
                                isAddingItem = false
                                val itemSize = replyAdapter?.itemCount ?: 0
                                if (!isScrollingUp && itemSize > 0) {
                                    startScrollTo(itemSize)
                                }
                            }
                            continue
                        }
                        // While nothing is ready and the stream is not finished, the loop polls
                        // again every 10 ms.
                        delay(10)
                    }
                }
            }
            if (result == null) {
                isAddingItem = false
                updateUI(COMPLETE)
                KitLog.warn("CalraToPanelFragment", "startAddItem timeout after 60000 ms")
            }
        }
    }

    /**
     * 开始生成回复
     *
     * @param isRetry 是否为重试
     */
    private fun startGenerate(isRetry: Boolean = false) {
        KitLog.debug("CalraToPanelFragment", "startGenerate")
        // resetGenerate runs before the loading state is shown.
        viewModel?.resetGenerate()

        // 更新UI到加载状态
        updateUI(STREAMING_REPLY)

        var calraToList = viewModel?.shownListLiveData?.value
        KitLog.debug("CalraToPanelFragment", "startGenerate getCalraToDisplayListLiveData:" + calraToList?.size)
        if (!isRetry) {//startGenerate不是重试
            KitLog.debug("CalraToPanelFragment", "startGenerate not is retry")
            calraToList = viewModel?.shownListLiveData?.value
            // A first run with 1 to 4 shown replies (1..<5) displays them instead of generating.
            // For example 3 are displayed, while 0 or 5 start a new generation through the
            // two-argument startGenerate.
            if ((calraToList?.size ?: 0) in 1..<5) {
                //如果流式生成的回复小于规定数量，展示再流式生成的结果
                replyAdapter?.replaceItems(viewModel?.shownListLiveData?.value as MutableList<CalraToItem>)
            } else {
                //否则走正常生成流程
                startGenerate(false, false)
            }
        } else {//重试
            KitLog.debug("CalraToPanelFragment", "startGenerate is retry")
            // A retry clears isAddingItem so the next index update can start a fresh item loop.
            isAddingItem = false
            startGenerate(true, false)
        }
    }

    private fun startScrollTo(scrollPosition: Int) {
        KitLog.debug("CalraToPanelFragment", "startScrollTo position = $scrollPosition")

        // A scroll posted after the view is gone is dropped.
        if (!isAdded || view == null) {
            KitLog.debug("CalraToPanelFragment", "startScroll interrupted, isAdded = $isAdded, view = $view")
            return
        }
        val layoutManager = panelBinding?.replyRecyclerView?.layoutManager as LinearLayoutManager

        val isLastItemFullyVisible = panelBinding?.replyRecyclerView?.let { isLastItemFullyVisible(it) } ?: false
        KitLog.debug("CalraToPanelFragment", "startScroll isLastItemFullyVisible = $isLastItemFullyVisible")
        // No scroll happens when the last item is already fully visible, so a short reply list
        // stays where it is.
        if (isLastItemFullyVisible) {
            return
        }

        // Uses the slower ReplySmoothScroller. With no context attached, the method returns
        // without scrolling.
        val smoothScroller = ReplySmoothScroller(
            context ?: return
        )
        smoothScroller.targetPosition = scrollPosition
        layoutManager.startSmoothScroll(smoothScroller)
    }

    private fun updateBottomData() {
        KitLog.debug("CalraToPanelFragment", "updateBottomData")
        val totalCount: Int = viewModel?.getCacheCount() ?: 0
        // Without a cache index the last position is used. For example a total of 3 gives index 2,
        // and with no view model it is -1.
        val currentIndex: Int = viewModel?.getCacheIndex() ?: (totalCount-1)
        KitLog.debug("CalraToPanelFragment", "updateBottomData totalCount:$totalCount,currentIndex:$currentIndex")

        panelBinding?.operationBar?.updateIndex(totalCount, currentIndex)
        // Resets the cache result, then reapplies the current write style through
        // updateWriteStyle; an empty string is passed when no style is set.
        viewModel?.resetCacheResult()
        val writeStyle = viewModel?.writeStyleLiveData?.value ?: ""
        viewModel?.updateWriteStyle(writeStyle)
    }

    /**
     * 状态
     * STREAMING_REPLY:流式回复生成中，输出的是loading的状态
     * GENERATING:回复生成时，正在输出的状态
     * COMPLETE:回复完成后，静态显示
     */
    private fun updateUI(status: Int) {
        KitLog.debug("CalraToPanelFragment", "status:$status ")
        // Posted to the main scope because startAddItem calls this from an IO coroutine. Each
        // state first hides all four state views with clearUI.
        AppContextProvider.mainScope.launch {
            when (status) {
                STREAMING_REPLY -> {
                    clearUI()// 隐藏所有
                    //回复理解悬浮
                    panelBinding?.borderLayout?.setBorderAnimEnable(true)
                    panelBinding?.borderLayout?.setBorderColor(GradientBorderRender.BorderColor.COLOR_FULL)
                    // Only the loading state shows the understanding tip with its text.
                    panelBinding?.tipsView?.visibility = View.VISIBLE
                    panelBinding?.understandingText?.text = AppContextProvider.appContext.getString(CommonR.string.kit_reply_chat_understanding_screen_content)
                    if (isReplyTipsVisible()) {
                        bottomBinding?.floatingButton?.visibility = View.VISIBLE
                    }
                    setWaterMarkVisible(false)
                }
                GENERATING -> {
                    clearUI()// 隐藏所有
                    //正在回复悬浮
                    panelBinding?.borderLayout?.setBorderAnimEnable(true)
                    panelBinding?.borderLayout?.setBorderColor(GradientBorderRender.BorderColor.COLOR_FULL)
                    if (isReplyTipsVisible()) {
                        bottomBinding?.floatingButton?.visibility = View.VISIBLE
                    }
                    setWaterMarkVisible(false)
                }
                // Only the finished state turns the border grey, refreshes the operation bar
                // through updateBottomData and shows the watermark. The stop button stays hidden
                // here.
                COMPLETE -> {
                    clearUI()// 隐藏所有
                    if (isReplyTipsVisible()) {
                        panelBinding?.replyTipsView?.visibility = View.VISIBLE
                        bottomBinding?.styleRecyclerView?.visibility = View.VISIBLE
                    }
                    //回复完成(固定边框颜色不动)
                    panelBinding?.borderLayout?.setBorderColor(GradientBorderRender.BorderColor.GREY)
                    updateBottomData()
                    setWaterMarkVisible(true)
                }
            }
        }
    }

    /**
     * Hides the four views that updateUI shows one state at a time.
     */
    private fun clearUI() {
        KitLog.debug("CalraToPanelFragment", "clearUI")
        panelBinding?.tipsView?.visibility = View.GONE
        panelBinding?.replyTipsView?.visibility = View.GONE
        bottomBinding?.floatingButton?.visibility = View.GONE
        bottomBinding?.styleRecyclerView?.visibility = View.GONE
    }

    /**
     * 获取上次选择的回复风格的滚动位置
     *
     * @param writeStyleCode 上次选择的回复风格的Id
     * @return 回复风格的滚动位置索引
     */
    private fun getStyleScrollToPosition(writeStyleCode: String): Int {
        KitLog.debug("CalraToPanelFragment", "getStyleScrollToPosition writeStyleCode = $writeStyleCode")
        // 确保有风格列表数据
        val styleList: List<StyleItem>? = viewModel?.displayStyleListLiveData?.value
        if (styleList != null) {
            // 遍历风格列表，查找与上次选择的回复风格匹配的项
            for (i in styleList.indices) {
                val styleItem = styleList[i]
                if (styleItem.styleCode == writeStyleCode) {
                    KitLog.debug("CalraToPanelFragment", "getStyleScrollToPosition index = $i")
                    // 找到匹配项，返回其索引
                    return i
                }
            }
        }
        // 如果没有找到匹配项，返回默认滚动位置（例如第一个项）
        return 0
    }

    /**
     * Shows [tips] once the panel has had time to open; the view model calls this through
     * [CalraToManager] when it cuts the page text.
     */
    fun showTipsWithDelay(tips: String) {
        // Runs on the app-wide main scope, not the fragment's lifecycle, and shows the toast after
        // TIPS_DELAY, 500 ms.
        AppContextProvider.mainScope.launch {
            delay(TIPS_DELAY)
            tipsHelper?.showToast(tips)
        }
    }

    private fun showTips(tipsId: Int) {
        // Without an attached context the text cannot be resolved, and no toast is shown.
        val tipsText = getContext()?.resources?.getString(tipsId)
        if (tipsText != null) {
            tipsHelper?.showToast(tipsText)
        }
    }

    /**
     * 定义一个自定义的 SmoothScroller 类
     */
    private class ReplySmoothScroller(context: Context) : LinearSmoothScroller(context) {

        // 每像素滚动耗时
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            //控制滚动速度
            return 60f / displayMetrics.densityDpi
        }

        /**
         * Triples the deceleration time LinearSmoothScroller computes, so the scroll eases out
         * over a longer stretch as it nears the target.
         */
        override fun calculateTimeForDeceleration(dx: Int): Int {
            //控制减速速度
            return super.calculateTimeForDeceleration(dx) * 3
        }
    }

    override fun setupToolbar(couiToolbar: COUIToolbar) {
        KitLog.debug("CalraToPanelFragment", "initToolBar()")
        // The toolbar title is set from a shared string resource.
        couiToolbar.setTitle(getString(CommonR.string.kit_back_to_chat))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the forever observer. Without this it would keep receiving index updates and
        // calling startAddItem after the view is destroyed.
        generatingObserver?.let {
            viewModel?.indexLiveData?.removeObserver(it)
        }
    }

    override fun onDestroy() {
        // Unregisters from CalraToManager so the manager does not keep a destroyed fragment;
        // onCreate registers it.
        CalraToManager.setPanelFragment(null)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers with CalraToManager, which calls showTipsWithDelay on this instance.
        CalraToManager.setPanelFragment(this)
        KitLog.debug("CalraToPanelFragment", "onCreate() arguments:$arguments")
    }

    override fun onSlideStateChanged(slideState: Int) {
        super.onSlideStateChanged(slideState)
        KitLog.debug("CalraToPanelFragment", "onPanelStateChanged, slideState = $slideState")
        // 面板展开
        if (slideState == 3) {
            isPanelExpanded = true
            //>>手动滑动到顶部时重新判断可显示区域的返回状态
            panelBinding?.replyRecyclerView?.let { updateScrollFlags(it) }
        } else {
            isPanelExpanded = false
        }
    }

    /**
     * Left empty; streamed content reaches the list through the view model's LiveData instead.
     */
    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        //do nothing
    }
}
