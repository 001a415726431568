/*
 * Shows the supported-languages settings screen, fed by MultilingualViewModel through three
 * LiveData streams: the language list, an error code and a load status. onCreateView sets up the
 * toolbar, then initView wires the app bar, the list and the observers. onResume asks the view
 * model to load data every time the screen resumes, and clicking the service-error view does the
 * same. The error view appears only while the adapter holds no items, and any list that arrives
 * hides it again. After the app bar's first layout, its measured height becomes the list's top
 * margin so the list starts below the bar.
 */
package com.oplus.aiwriter.entrance.setting.multilingual

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.aiwriter.common.resources.R.dimen as kitDimen
import com.oplus.aiwriter.common.resources.R.string as kitString
import com.oplus.aiwriter.entrance.R
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.aiwriter.utils.ActivityLauncher
import com.support.appcompat.R.color
import com.support.appcompat.R.drawable

import darkmode.DarkModeUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own global layout listener so it can size the list once the app bar has been
 * measured.
 */
class MultilingualFragment : Fragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * These view references stay null until onCreateView and initView fill them, and they are
     * reached through safe calls.
     */
    private var rootView: View? = null
    private var toolbar: COUIToolbar? = null
    private var empty_state_view: COUIEmptyStateView? = null
    private var loadingView: FrameLayout? = null
    private var recyclerView: COUIRecyclerView? = null
    private var appBarLayout: AppBarLayout? = null
    private var adapter: MultilingualAdapter? = null

    /**
     * Scoped to the fragment rather than its view, so the view model outlives view recreation and
     * is released in onDestroy.
     */
    private val viewModel: MultilingualViewModel by lazy {
        ViewModelProvider(this)[MultilingualViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KitLog.debug("MultilingualFragment", "onCreateView: start")
        rootView = LayoutInflater.from(context).inflate(R.layout.entrance_fragment_multilingual, container, false)
        toolbar = rootView?.findViewById(R.id.toolbar)
        toolbar?.apply {
            title = getString(kitString.kit_supported_languages)
            setBackgroundResource(color.coui_transparence)
            setNavigationIcon(drawable.coui_back_arrow)
            setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
            setNavigationOnClickListener {
                onNavigationClick(it)
            }
        }
        initView()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    private fun onNavigationClick(v: View?) {
        activity?.finish()
    }

    /**
     * Posts the change through lifecycleScope on the main dispatcher, so it runs on the main
     * thread whichever thread calls it.
     */
    private fun showLoading() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadingView?.visibility = FrameLayout.VISIBLE
        }
    }

    private fun hideLoading() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadingView?.visibility = FrameLayout.GONE
        }
    }

    private fun initView() {
        loadingView = rootView?.findViewById(R.id.layout_loading)
        empty_state_view = rootView?.findViewById(R.id.error_view_group)

        appBarLayout = rootView?.findViewById(R.id.appbar_layout)  // 初始化 appBarLayout
        if (appBarLayout != null) {
            val statusBarView = createPlaceholderView()
            // Index 0 puts the status-bar-height placeholder above the toolbar inside the app bar.
            appBarLayout?.addView(statusBarView, 0, statusBarView.layoutParams)
            appBarLayout?.setTouchscreenBlocksFocus(false)
            // Triggers onGlobalLayout, which copies the bar's height into the list's top margin.
            appBarLayout?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        }

        recyclerView = rootView?.findViewById(R.id.recycler_view)
        recyclerView?.addItemDecoration(itemDecoration)
        adapter = MultilingualAdapter()
        recyclerView?.apply {
            setPadding(0, dimenPx(R.dimen.dp_12), 0, 0)
            this.adapter = this@MultilingualFragment.adapter
            layoutManager = LinearLayoutManager(this@MultilingualFragment.context)
            setBackgroundResource(R.drawable.entrance_coui_window_background_with_card_selector)
            DarkModeUtils.applyDarkMode(this, true)
            ViewCompat.setNestedScrollingEnabled(this, true)
        }

        // Each new list replaces the adapter contents and hides any error view shown earlier.
        viewModel.getLanguages().observe(viewLifecycleOwner) { data: List<String>? ->
            lifecycleScope.launch(Dispatchers.Main) {
                adapter?.submitList(data)
                empty_state_view?.visibility = View.GONE
            }
        }

        viewModel.getErrorCode().observe(viewLifecycleOwner) { errorCode: Int? ->
            // 只有当发生错误时才显示错误页面
            adapter?.let { adapter ->
                if (adapter.itemCount == 0) {
                    when (errorCode) {
                        // 10 表示网络不可用
                        10 -> showNetworkError()
                        else -> showServiceError(errorCode!!)
                    }
                }
            }
        }

        viewModel.getStatus().observe(viewLifecycleOwner) { status: MultilingualStatus? ->
            // 直接跳转到主线程
            lifecycleScope.launch(Dispatchers.Main) {
                // Any status other than STATUS_LOADING, null included, hides the loading view.
                when (status) {
                    MultilingualStatus.STATUS_LOADING -> {
                        showLoading()
                    }
                    else -> {
                        hideLoading()
                    }
                }
            }
        }

    }

    /**
     * A full-width ImageView whose height equals the status bar, used only to reserve that space.
     */
    private fun createPlaceholderView(): View {
        return ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(context)
            )
        }
    }

    private val itemDecoration by lazy { SpacingDecoration() }

    /**
     * Adds the dp_4 gap above every item except adapter position 0, so three items get offsets of
     * 0, dp_4 and dp_4.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = view.dimenPx(kitDimen.dp_4)
            }
        }
    }

    /**
     * If the bar measures 200 px, the list's top margin becomes 200 px; the cast only takes effect
     * when the list sits in a FrameLayout.
     */
    override fun onGlobalLayout() {

        appBarLayout?.let {
            val height = it.measuredHeight
            if (recyclerView?.layoutParams != null) {
                val layoutParams = recyclerView?.layoutParams as? FrameLayout.LayoutParams
                layoutParams?.topMargin = height
                recyclerView?.layoutParams = layoutParams
            }
            KitLog.info("MultilingualFragment", "appBarLayout height=$height")
            // Runs once: removing the listener keeps later layout passes from adjusting the margin
            // again.
            it.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Network-error state, whose action button opens the system settings screen.
     */
    private fun showNetworkError() {
        empty_state_view?.apply {
            visibility = View.VISIBLE
            setSubtitle(kitString.check_the_network_condition)
            setTitleText(kitString.kit_network_error_title)
            setActionText(com.oplus.aiwriter.common.resources.R.string.setting)
            setOnButtonClickListener(this@MultilingualFragment::openSystemSettings)
        }
    }

    private fun openSystemSettings(view: View) {
        Intent(Settings.ACTION_SETTINGS).apply {
            // NEW_TASK and CLEAR_TOP start the settings screen in its own task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.let {
            ActivityLauncher.startActivity(activity, it, null)
        }
        KitLog.trace("MultilingualFragment", "Jump to system setting page")
    }

    /**
     * Service-error state; clicking the view calls retryLoad, which reloads through the view
     * model.
     */
    private fun showServiceError(code: Int) {
        empty_state_view?.apply {
            visibility = View.VISIBLE
            setSubtitle(kitString.kit_retry_btn)
            setTitleText(kitString.kit_service_exception_title)
            setActionText(com.oplus.aiwriter.common.resources.R.string.try_again_button)
            setOnClickListener(this@MultilingualFragment::retryLoad)
        }
    }

    private fun retryLoad(v: View) {
        reloadData()
    }

    /**
     * Because onResume reloads, coming back from system settings fetches the list again.
     */
    override fun onResume() {
        super.onResume()
        KitLog.debug("MultilingualFragment", "onResume")
        reloadData()
    }

    /**
     * Shared by onResume and retryLoad, so both paths reload through the view model's loadData.
     */
    private fun reloadData() {
        viewModel.loadData()
    }

    companion object
}
