/*
 * Lets the user browse PPT templates by category tab, pick one, and then start or restart
 * generation with it. Categories, template pages, per-category "has more" flags, the current
 * category (pageAppTitle) and the selected template all live in PPTDataManager, so reopening the
 * panel reuses cached data and only requests what is missing. onFragmentContainerReady inflates
 * the binding, builds the thumbnail pager and the two-column template grid, and then calls
 * initData, which either shows cached data or requests categories and the first template page.
 * Replies arrive through callbacks, and every view change is launched on the main dispatcher. The
 * requestingCategory and requestingTemplate flags together decide when showPageComplete swaps the
 * loading view for the tabs, pager, grid and button.
 */
package com.oplus.aiwriter.subkit.ppt.template

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import app.bridge.Bridges
import app.bridge.SubkitTrack
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.appcompat.tablayout.c_2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.ai.sdk.multimodal.callback.GetPPTCategoryCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTTemplateCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTCategoryResult
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateItem
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWrapContentFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.subkit.ppt.R as PptR
import com.oplus.aiwriter.subkit.ppt.generate.GeneratePPTFragment
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.support.appcompat.R.attr
import databinding.ChangePPTTemplateBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import colorres.ColorResUtils

/**
 * Acts as its own GetPPTCategoryCallback: the onError and onSuccess overrides at the end receive
 * the reply to the category request that initData starts with this fragment as listener.
 */
class ChangePPTTemplateFragment: BaseWrapContentFragment(), GetPPTCategoryCallback {

    companion object {
        private const val TAG = "ChangePPTTemplateFragment"
        /**
         * Local codes that do not come from the service; requestTemplate's error listener passes
         * them to handleErrorCode to tell a failed load-more page from a failed first page.
         */
        private const val TEMPLATE_LOAD_MORE_ERR_CODE = 101
        private const val TEMPLATE_CATEGORY_ERR_CODE = 102
    }

    /**
     * Null until onFragmentContainerReady inflates it; every view access goes through a safe call,
     * so a callback that arrives before inflation touches no view.
     */
    private var binding: ChangePPTTemplateBinding? = null
    /**
     * Read once in onCreate and used by startGenerate to choose between opening the generate
     * screen and regenerating in place.
     */
    private var fromOutline = false

    private var thumbAdapter: ImageListAdapter? = null
    private var contentAdapter: PPTTemplateContentAdapter? = null

    /**
     * Each flag is true while its first request is pending; showPageComplete reveals the content
     * only when both are false.
     */
    private var requestingCategory = false
    private var requestingTemplate = false

    /**
     * Direction of the last onScrolled call, so an idle state reached by scrolling up does not
     * trigger a load-more request.
     */
    private var scrollingDown = false

    /**
     * Colours the cancel item's title with the primary label colour by wrapping the whole title in
     * a span, and routes its clicks to onCancelMenuClick.
     */
    override fun isToolbarCustomized(toolbar: COUIToolbar): Boolean {
        toolbar.visibility = View.VISIBLE
        toolbar.setIsTitleCenterStyle(true)
        toolbar.setTitleTextSize(18f)
        toolbar.setTitle(R.string.ptt_change_template)
        toolbar.inflateMenu(PptR.menu.ppt_template_menu)
        val item: MenuItem = toolbar.menu.findItem(PptR.id.cancel)
        val color: Int = ColorResUtils.getColor(toolbar.context, attr.couiColorLabelPrimary)
        val s: SpannableString = SpannableString(item.title)
        s.setSpan(ForegroundColorSpan(color), 0, s.length, 0)
        item.title = s
        item.setOnMenuItemClickListener(this::onCancelMenuClick)
        return true
    }

    override fun getContentHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_CHANGE_TEMPLATE

    override fun getKitName(): String = "ppt"

    override fun getPanelEventTarget(): KitContext? = PPTDataManager.runtime

    override fun getDefaultPanelHeight(): Int = resolveDimenSize(RuntimeR.dimen.default_panel_height_generate_ppt)

    /**
     * Launched on the main dispatcher because it is also reached from request callbacks; the toast
     * is shown first, then the panel is closed.
     */
    private fun closeAndToast(toastText: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            tipsHelper?.showToast(toastText)
            goBack()
        }
    }

    /**
     * Stops any pending template request and then closes the panel.
     */
    private fun onCancelMenuClick(menuItem: MenuItem): Boolean {
        PPTDataManager.stopRequestTemplate()
        goBack()
        return true
    }

    /**
     * Returns true when the code is handled here; callers fall back to showContentErrView on
     * false. Codes 100003 and 100004 close the panel with a toast, 101 restores the grid after a
     * failed load-more page without adding data, and 102 shows the error view.
     */
    private fun handleErrorCode(code: Int): Boolean {
        KitLog.debug(TAG, "dealError code:$code")
        when (code) {
            100003 -> {
                KitLog.debug(TAG, "dealError RISK_CONTENT")
                val text = resources.getString(R.string.language_not_support)
                closeAndToast(text)
                return true
            }

            100004 -> {
                KitLog.debug(TAG, "dealError LANGUAGE_NOT_SUPPORT")
                val text = resources.getString(R.string.language_not_support)
                closeAndToast(text)
                return true
            }

            TEMPLATE_LOAD_MORE_ERR_CODE -> {
                KitLog.debug(TAG, "dealError TEMPLATE_LOAD_MORE_ERR_CODE")
                // Because the data is null, the adapter is left as it is; only the grid is shown
                // again and the error and loading views are set from the visibility flag.
                updateContentRecyclerVisible(true, true, null)
                return true
            }

            TEMPLATE_CATEGORY_ERR_CODE -> {
                KitLog.debug(TAG, "dealError TEMPLATE_CATEGORY_ERR_CODE")
                showContentErrView()
                return true
            }

            else -> { }
        }
        return false
    }

    /**
     * Maps a category id to its tab label. Id -1 is the recommended entry that the category
     * onSuccess inserts, and any id outside -1 to 5 gives an empty label.
     */
    private fun getCategoryName(categoryId: Int): String {
        val categoryName = when (categoryId) {
            -1 -> resources.getString(R.string.tab_recommended)
            0 -> resources.getString(R.string.tab_simple_style)
            1 -> resources.getString(R.string.tab_business_style)
            2 -> resources.getString(R.string.tab_technology_style)
            3 -> resources.getString(R.string.tab_little_fresh_style)
            4 -> resources.getString(R.string.tab_cute_cartoon_style)
            5 -> resources.getString(R.string.tab_chinese_style)
            else -> ""
        }
        return categoryName
    }

    private fun getRecommendedCategoryName(): String {
        return resources.getString(R.string.tab_recommended_category)
    }

    /**
     * Scrolls the grid back up by 50dp on the main dispatcher after a load-more page fails or
     * cannot be sent.
     */
    private fun hideLoading() {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.contentRecyclerView?.smoothScrollBy(0, -resources.getDimensionPixelSize(R.dimen.dp_50))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initContentRecyclerView() {
        KitLog.debug(TAG, "initRecyclerView")
        // Returns early when the binding does not exist yet, which leaves contentAdapter null.
        val contentRecyclerView = binding?.contentRecyclerView ?: return
        contentRecyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        contentRecyclerView.itemAnimator = null

        val context = contentRecyclerView.context
        // A tapped template becomes the selection, and its thumbnails are sent to the pager.
        contentAdapter = PPTTemplateContentAdapter(context, mutableListOf()) {
            // The adapter hands on no item for a tap outside the template rows.
            it ?: return@PPTTemplateContentAdapter
            updateViewPagerData(it)
            KitLog.debug(TAG, "initRecyclerView click id:${it.template_id} name:${it.template_name}")
        }

        contentRecyclerView.setNestedScrollingEnabled(true)

        // 创建GridLayoutManager，设置spanCount
        val spanCount = 2
        val layoutManager = GridLayoutManager(contentRecyclerView.context, spanCount)
        contentRecyclerView.layoutManager = layoutManager

        val horizontalLargeSpacing = contentRecyclerView.context.resources.getDimensionPixelSize(R.dimen.dp_16)
        val horizontalSmallSpacing = contentRecyclerView.context.resources.getDimensionPixelSize(R.dimen.dp_12)
        contentRecyclerView.addItemDecoration(
            GridSpacingDecoration(
                horizontalLargeSpacing,
                horizontalSmallSpacing
            )
        )

        // With two spans, view type 2 fills the whole row and every other type takes one column,
        // so templates sit two to a row.
        layoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = contentAdapter?.getItemViewType(position)
                // 视图类型2占满整行
                return when(type) {
                    2 -> spanCount
                    else -> 1
                }
            }
        }

        // Stable ids must be set before the adapter is attached, because RecyclerView rejects the
        // change once the adapter has observers.
        contentAdapter?.setHasStableIds(true)
        contentRecyclerView.adapter = contentAdapter

        contentRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // More data is loaded only when the last item is fully visible and the
                        // last scroll moved down. For example, with 21 items, position 20 fully
                        // visible after a downward fling sends a request. A category with no
                        // loadedStates entry counts as having more.
                        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                        val itemCount: Int = layoutManager.getItemCount()
                        if (lastVisibleItem == itemCount - 1 && scrollingDown) {
                            val hasMore = PPTDataManager.loadedStates[PPTDataManager.pageAppTitle] ?: true
                            KitLog.debug(TAG, "loadMoreData hasMore:$hasMore itemCount:$itemCount category:${PPTDataManager.pageAppTitle}")
                            if (hasMore) {
                                // Sets load state 1 on the adapter before the request; the reply
                                // or the offline path later sets state 2 or 3.
                                contentAdapter?.setLoadState(1)
                                PPTDataManager.pageAppTitle?.let {
                                    loadMoreData(it)
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the sign of the latest vertical delta is kept; a zero delta counts as not
                // scrolling down.
                scrollingDown = dy > 0
            }
        })
    }

    /**
     * Falls back to the recommended category when no tab has been chosen yet. Cached templates are
     * shown at once, and the first one becomes the selection if none is set; otherwise the first
     * page is requested. Categories are requested only when none are cached.
     */
    private fun initData() {
        KitLog.debug(TAG, "initData")
        val category = PPTDataManager.pageAppTitle ?: getRecommendedCategoryName()

        val currentData = PPTDataManager.templatesByCategory[category]
        if (currentData.isNullOrEmpty()) {
            KitLog.debug(TAG, "initData requestTemplate")
            requestingTemplate = true
            requestTemplate(category, 0, false)
        } else {
            requestingTemplate = false
            updateContentRecyclerVisible(true, false, currentData)
            if (PPTDataManager.selectedTemplate == null) {
                updateViewPagerData(currentData[0])
            }
        }

        if (PPTDataManager.categories.isEmpty()) {
            KitLog.debug(TAG, "initData requestPPTCategory")
            requestingCategory = true
            PPTDataManager.requestCategory(this)
        } else {
            requestingCategory = false
            initTabs()
        }

        // Called even while requests are pending, so the loading view stays up until each reply
        // clears its flag and calls showPageComplete again.
        showPageComplete()
    }

    /**
     * Each cached category adds one tab, built from its label from getCategoryName and its tab
     * string. The tab whose string equals pageAppTitle is remembered during the loop and passed to
     * d0 afterwards.
     */
    private fun initTabs() {
        binding?.tabLayout?.apply {
            tabMode = 1
            var selectTab: c_2? = null
            PPTDataManager.categories.forEach {
                val name = getCategoryName(it.id)
                val newTab = X().apply {
                    p(name)
                    o(it.tab)
                }
                if (it.tab == PPTDataManager.pageAppTitle) {
                    selectTab = newTab
                }
                A(newTab)
            }

            selectTab?.let { d0(it) }

            z(object: COUITabLayout.c_2 {
                override fun a(tab: c_2?) {
                    KitLog.debug(TAG, "onTabUnselected")
                }

                override fun b(tab: c_2?) {
                    KitLog.debug(TAG, "onTabReselected")
                }

                // Uses the string form of tab.e() as the category key. When the account is
                // available, it becomes pageAppTitle and the grid scrolls to the top. Then either
                // the cached page is shown with load state 0 or 3 from loadedStates, or the grid
                // is hidden and offset 0 is requested.
                override fun c(tab: c_2?) {
                    KitLog.debug(TAG, "onTabSelected:${tab?.e()}")
                    val activity = context ?: return
                    val tabTag = tab?.e()?.toString() ?: return
                    AccountManager.isAccountAvailable(activity).let {
                        if (!it) {
                            return@let
                        }

                        contentAdapter?.setLoadState(2)

                        PPTDataManager.pageAppTitle = tabTag
                        val data = PPTDataManager.templatesByCategory[PPTDataManager.pageAppTitle]
                        val selectCategory = PPTDataManager.pageAppTitle
                        KitLog.debug(TAG, "onClick currentCategory:${selectCategory} data:${data?.size}")
                        binding?.contentRecyclerView?.scrollToPosition(0)

                        if (data.isNullOrEmpty()) {
                            updateContentRecyclerVisible(false, false, null)
                            PPTDataManager.pageAppTitle?.let { category -> requestTemplate(category, 0, false) }
                        } else {
                            val hasMore = PPTDataManager.loadedStates[tabTag] ?: true
                            val loadState = if (hasMore) {
                                0
                            } else {
                                3
                            }
                            contentAdapter?.replaceData(data, loadState)
                            binding?.loadingView?.visibility = View.GONE
                            binding?.errorView?.visibility = View.GONE
                            binding?.contentRecyclerView?.visibility = View.VISIBLE
                        }
                    }
                }

            })
        }
    }

    /**
     * ClickThrottle drops rapid repeat taps before generation starts.
     */
    private fun onGenerateClick(view: View) {
        if (ClickThrottle.isThrottled()) {
            return
        }
        startGenerate()
    }

    /**
     * Without categories, the whole initData sequence runs again; otherwise only the current
     * category's first page is requested again, with the loading view shown.
     */
    private fun onRetryClick(view: View) {
        KitLog.debug(TAG, "onRetry click")
        if (PPTDataManager.categories.isEmpty()) {
            initData()
        } else {
            binding?.loadingView?.visibility = View.VISIBLE
            binding?.errorView?.visibility = View.GONE
            PPTDataManager.pageAppTitle?.let { requestTemplate(it, 0, false) }
        }
    }

    @SuppressLint("WrongConstant")
    private fun initViewPager() {
        KitLog.debug(TAG, "initViewPage")
        binding?.apply {
            viewPager.apply {
                if (childCount != 0) {
                    val reyclerView = getChildAt(0)
                    reyclerView?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                }
                setNestedScrollingEnabled(true)
                thumbAdapter = ImageListAdapter(context, mutableListOf())
                setAdapter(thumbAdapter)
                setOffscreenPageLimit(3) // 设置预加载的页面数量
                val compositePageTransformer = CompositePageTransformer().apply {
                    addTransformer(ScalePageTransformer())
                    val pageMargin = resources.getDimensionPixelSize(R.dimen.dp_8)
                    addTransformer(MarginPageTransformer(pageMargin))
                }
                setPageTransformer(compositePageTransformer)
            }
        }
    }

    private fun isRecommendedCategory(category: String): Boolean {
        return category == getRecommendedCategoryName()
    }

    /**
     * Skips the request when taps are throttled, when the account is unavailable, when the user
     * has switched tabs since the scroll, or when nothing is cached, because the cached count is
     * the offset. For example, 20 cached templates give offset 20.
     */
    private fun loadMoreData(category: String) {
        if (ClickThrottle.isThrottled()) {
            return
        }
        val activity = context ?: return

        AccountManager.isAccountAvailable(activity).let {
            if (!it) {
                return@let
            }

            if (category != PPTDataManager.pageAppTitle) {
                KitLog.warn(TAG, "loadMoreData select category changed")
                return@let
            }

            val offset = PPTDataManager.templatesByCategory[category]?.size ?: 0
            if (offset == 0) {
                KitLog.warn(TAG, "loadMoreData offset err")
                return@let
            }

            requestTemplate(category, offset, true)
        }
    }

    /**
     * Sets load state 2 when more pages may follow and 3 when the category is exhausted.
     */
    private fun refreshComplete(hasMore: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            KitLog.debug(TAG, "refreshComplete hasMore:$hasMore")
            val loadState = if (hasMore) {
                2
            } else {
                3
            }
            contentAdapter?.setLoadState(loadState)
        }
    }

    /**
     * Requests one page for a category at the given offset; the recommended category goes through
     * loadMoreRecommend and the others through requestTemplate. isLoadMore chooses between
     * appending and replacing in the grid, and which local error code a failure maps to.
     */
    private fun requestTemplate(category: String, offset: Int, isLoadMore: Boolean) {
        // Offline, the request is not sent; the footer state is restored from loadedStates so the
        // loading footer does not stay stuck, and a first-page request shows the error view.
        if (!NetworkMonitor.checkConnected()) {
            NetworkMonitor.showNetworkErrorTip(AppContextProvider.appContext)
            if (isLoadMore) {
                hideLoading()
            } else {
                // Queued behind the pending page and list updates so the error view stays shown.
                lifecycleScope.launch(Dispatchers.Main) { showContentErrView() }
            }
            val hasMore = PPTDataManager.loadedStates[category] ?: true
            refreshComplete(hasMore)
            return
        }

        // A request for a category other than the current one first stops the request in flight.
        if (category != PPTDataManager.pageAppTitle) {
            PPTDataManager.stopRequestTemplate()
        }

        val listener = object : GetPPTTemplateCallback {
            // A load-more failure also scrolls the list back through hideLoading. handleErrorCode
            // returns true for both local codes, so the showContentErrView fallback never runs
            // here.
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                KitLog.error(TAG, "onError requestId:$requestId errorCode:$errorCode msg:$msg")
                val code = if (isLoadMore) {
                    hideLoading()
                    TEMPLATE_LOAD_MORE_ERR_CODE
                } else {
                    TEMPLATE_CATEGORY_ERR_CODE
                }
                if (!handleErrorCode(code)) {
                    showContentErrView()
                }
            }

            override fun onSuccess(requestId: String, ret: GeneratePPTTemplateResult) {
                val size = ret.items.size
                KitLog.debug(TAG, "onSuccess requestId:$requestId offset:$offset total:${ret.total} size:$size")
                // The page is cached even if the user has since switched tabs, so returning to
                // that tab shows it without a new request.
                val currentData = PPTDataManager.templatesByCategory.getOrPut(category) { mutableListOf() }
                // A reply whose offset is below the cached count repeats stored data and is
                // dropped before caching. For example, offset 20 with 40 already cached is
                // dropped.
                if (offset < currentData.size) {
                    KitLog.warn(TAG, "onSuccess data repeat!")
                    return
                }
                currentData.addAll(ret.items)
                // Marks the category exhausted on an empty page or when the cache reaches the
                // service total. For example, 40 cached plus 5 new with a total of 45 sets the
                // flag to false.
                if (size == 0 || currentData.size >= ret.total) {
                    PPTDataManager.loadedStates[category] = false
                }
                // A stale reply for another tab stops here, without touching the views or
                // requestingTemplate.
                if (PPTDataManager.pageAppTitle != null && category != PPTDataManager.pageAppTitle) {
                    KitLog.error(TAG, "requestTemplate category change, not update")
                    return
                }
                // Runs on an app-wide scope rather than lifecycleScope; the helpers it calls
                // launch their view work on lifecycleScope's main dispatcher themselves.
                AppContextProvider.defaultScope.launch {
                    // The grid is shown only when the category request is no longer pending.
                    updateContentRecyclerVisible(!requestingCategory, isLoadMore, ret.items)
                    // The first template of the first non-empty page becomes the selection only
                    // when nothing is selected yet; any reply counts the template request as
                    // finished.
                    if (PPTDataManager.selectedTemplate == null && size > 0) {
                        updateViewPagerData(ret.items[0])
                    }
                    requestingTemplate = false
                    showPageComplete()
                }
            }
        }

        KitLog.debug(TAG, "requestTemplate offset:$offset category:$category")
        if (isRecommendedCategory(category)) {
            PPTDataManager.loadMoreRecommend(listener, offset)
        } else {
            PPTDataManager.requestTemplate(listener, category, offset)
        }
    }

    /**
     * Does nothing once the fragment is detached; otherwise, on the main thread, it hides the grid
     * and the loading view and shows the error view.
     */
    private fun showContentErrView() {
        if (!this.isAdded) {
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            binding?.contentRecyclerView?.visibility = View.GONE
            binding?.loadingView?.visibility = View.GONE
            binding?.errorView?.visibility = View.VISIBLE
        }
    }

    /**
     * Reads both flags inside the launched block, so it uses their values at the time it runs on
     * the main thread, not when it is called. The error view is hidden in every case.
     */
    private fun showPageComplete() {
        if (!this.isAdded) {
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            val allSuccess = !requestingCategory && !requestingTemplate

            binding?.apply {
                viewPager.visibility = if (allSuccess) View.VISIBLE else View.GONE
                tabLayout.visibility = if (allSuccess) View.VISIBLE else View.GONE
                generateButton.visibility = if (allSuccess) View.VISIBLE else View.GONE
                contentRecyclerView.visibility =
                    if (allSuccess) View.VISIBLE else View.GONE
                errorView.visibility = View.GONE
                loadingView.visibility = if (allSuccess) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Offline, only the network tip is shown, and without an available account nothing happens.
     * Otherwise the selected template's id and name, or empty strings when nothing is selected,
     * are stored in taskPair before either branch runs.
     */
    private fun startGenerate() {
        val activity = context ?: return
        if (!NetworkMonitor.checkConnected()) {
            NetworkMonitor.showNetworkErrorTip(activity)
            return
        }

        AccountManager.isAccountAvailable(activity).let {
            if (!it) {
                return@let
            }

            val fromOutLine = fromOutline
            val templateItem = PPTDataManager.selectedTemplate
            KitLog.debug(TAG, "onClick fromOutLine:$fromOutLine null?${PPTDataManager.selectedTemplate == null}")

            val templateId = templateItem?.template_id ?: ""
            val templateName = PPTDataManager.selectedTemplate?.template_name ?: ""
            PPTDataManager.taskPair = Pair<String, String>(templateId, templateName)
            // From the outline step, a GeneratePPTFragment is opened with is_add_to_backstack set
            // to true. Otherwise, any existing GeneratePPTFragment in the parent manager is told
            // to regenerate, and this panel closes.
            if (fromOutline) {
                SubkitTrack.function(
                    PPTDataManager.createRequestParams(
                        "change_template_style_after_outline",
                        true
                    )
                )
                val args = Bundle()
                args.putBoolean("is_add_to_backstack", fromOutline)
                openFragmentClass(GeneratePPTFragment::class.java, args)
            } else {
                SubkitTrack.function(
                    PPTDataManager.createRequestParams(
                        "change_template_style_after_ppt",
                        true
                    )
                )

                val reGenerateFragment =
                    parentFragmentManager.fragments.firstOrNull { it is GeneratePPTFragment }
                reGenerateFragment?.let {
                    KitLog.debug(TAG, "startFragment reGenerateFragment")
                    (it as GeneratePPTFragment).reGenerate()
                }
                goBack()
            }
        }
    }

    /**
     * Derives the adapter load state from loadedStates of the current tab. For a load-more page it
     * is 2 when more remain and 3 otherwise; for a first page it is 0 when more remain and 3
     * otherwise. Null data changes only visibility.
     */
    private fun updateContentRecyclerVisible(
        contentIsVisible: Boolean,
        isLoadMore: Boolean,
        newData: MutableList<GeneratePPTTemplateItem>?
    ) {
        if (!this.isAdded) {
            return
        }

        lifecycleScope.launch(Dispatchers.Main) {
            KitLog.debug(TAG, "updateContentRecyclerVisible contentIsVisible:$contentIsVisible isLoadMore:${isLoadMore}")
            newData?.let {
                val hasMore = PPTDataManager.loadedStates[PPTDataManager.pageAppTitle] ?: true
                val loadState = if (isLoadMore) {
                    if (hasMore) {
                        2
                    } else {
                        3
                    }
                } else if (hasMore) {
                    0
                } else {
                    3
                }

                contentAdapter?.apply {
                    if (isLoadMore) {
                        addData(it, loadState)
                        // 没有数据，则跳到上一页数据
                        if (it.isEmpty() && itemCount >= 2) {
                            // For example, an empty page with an itemCount of 21 scrolls the list
                            // to position 19.
                            binding?.contentRecyclerView?.smoothScrollToPosition(itemCount - 2)
                        }
                    } else {
                        replaceData(it, loadState)
                    }
                }
            }
            // Posted to the list, so the visibility change runs in a later main-thread message
            // than the adapter update above. The error view is hidden in every case.
            binding?.contentRecyclerView?.post {
                binding?.loadingView?.visibility = if (contentIsVisible) View.GONE else View.VISIBLE
                binding?.apply {
                    contentRecyclerView.visibility = if (contentIsVisible) View.VISIBLE else View.GONE
                    errorView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Sets the selection at once, then on the main thread shows its thumbnails and returns the
     * pager to the first page.
     */
    private fun updateViewPagerData(data: GeneratePPTTemplateItem) {
        KitLog.debug(TAG, "updateViewPagerData")
        PPTDataManager.selectedTemplate = data
        lifecycleScope.launch(Dispatchers.Main) {
            thumbAdapter?.setData(data.thumbs)
            binding?.viewPager?.setCurrentItem(0)
        }
    }

    /**
     * Order matters here. The binding must exist before the init helpers, which return early
     * without it. The pager adapter is created before a cached selection is pushed into it, and
     * the grid adapter exists before initData fills it.
     */
    override fun onFragmentContainerReady(view: ViewGroup) {
        binding = ChangePPTTemplateBinding.inflate(layoutInflater, view, true)
        binding?.generateButton?.setNeedLimitMaxWidth(true)
        binding?.generateButton?.setOnClickListener(this::onGenerateClick)
        initViewPager()
        PPTDataManager.selectedTemplate?.let { updateViewPagerData(it) }
        binding?.retryButton?.setOnClickListener(this::onRetryClick)
        initContentRecyclerView()
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KitLog.debug(TAG, "onCreate")
        // A missing argument or key gives false, which sends startGenerate down the regenerate
        // branch.
        fromOutline = arguments?.getBoolean("from_outline", false) ?: false
    }

    /**
     * Stops a pending template request before the fragment is destroyed.
     */
    override fun onDestroy() {
        PPTDataManager.stopRequestTemplate()
        super.onDestroy()
    }

    /**
     * A failed category request goes through handleErrorCode, and any unhandled code shows the
     * error view. requestingCategory stays true in either case.
     */
    override fun onError(requestId: String, errorCode: Int, msg: String?) {
        KitLog.error(TAG, "requestTemplate onError requestId:$requestId errorCode:$errorCode msg:$msg")
        if (!handleErrorCode(errorCode)) {
            showContentErrView()
        }
    }

    override fun onSuccess(requestId: String, ret: GeneratePPTCategoryResult) {
        KitLog.debug(TAG, "onSuccess data:${JsonUtils.toJson(ret)}")
        PPTDataManager.categories.clear()
        // The recommended tab, with id -1, is put first only when no category or the recommended
        // category was chosen; clearing first keeps a repeated reply from adding duplicate tabs.
        if (PPTDataManager.pageAppTitle.let { it == null || isRecommendedCategory(it) }) {
            val recommendedId = -1
            val category = getRecommendedCategoryName()
            PPTDataManager.pageAppTitle = category
            PPTDataManager.categories.add(CategoryBean(recommendedId, category))
        }
        // Parses the category JSON string. A null or empty list clears everything, including the
        // recommended entry, and shows the error view while requestingCategory stays true.
        val styleList = JsonUtils.fromJson(ret.category, CategoryListBean::class.java)?.category
        if (styleList.isNullOrEmpty()) {
            PPTDataManager.categories.clear()
            showContentErrView()
            return
        } else {
            KitLog.debug(TAG, "onSuccess styleList cache success")
            PPTDataManager.categories.addAll(styleList)
            requestingCategory = false
        }
        // Tabs are built on the main thread only after the category list and pageAppTitle are
        // settled.
        lifecycleScope.launch(Dispatchers.Main) {
            initTabs()
            showPageComplete()
        }
    }
}
