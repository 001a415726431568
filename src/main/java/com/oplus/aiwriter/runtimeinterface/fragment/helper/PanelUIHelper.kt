/*
 * Builds and runs the UI of a bottom-sheet panel hosted by a BaseFragment. It inflates the panel
 * layout lazily and wires the toolbar menu, the sheet behavior, the loading, error and content
 * views, a bottom container and a watermark. It keeps their sizes and positions in step as the
 * sheet slides, the keyboard opens or the insets change. getRootView must be called first, because
 * its first call runs setupPanel, and every other member relies on that setup. Layout work flows
 * from layout listeners, onResumed and the sheet callback through postPanelLayoutUpdate to
 * applyPanelLayout, and these share panelHalfHeight, imeBottom, animator and lastAnimTime;
 * PanelLoader supplies the content, and PanelListener receives state changes, clicks and touches.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIPanelMultiWindowUtils
import com.garberex.appcompat.panel.COUIPanelPercentFrameLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.applyRoundCorners
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.fragment.BaseFragment
import com.oplus.aiwriter.utils.AiTipSpanUtil
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import anim.AnimInterpolator
import AppFeatureHub.ComponentBinder
import contracts.ConfigProvider
import annotations.KeepAnnotation
import shadow.ShadowHelper
import app.ui.binding.PanelErrorBinding
import app.ui.binding.PanelFragmentBinding
import app.ui.binding.PanelLoadingBinding

/**
 * 纯UI操作
 * 处理面板 UI 相关的逻辑
 */
class PanelUIHelper(
    private val fragment: BaseFragment,
    private val loader: PanelLoader,
    private val listener: PanelListener
) {

    /**
     * Half-panel height in pixels, taken from the dp_464 dimen in applyPanelLayout and capped at
     * the sheet's measured height by setHalfPanelHeight; it is the threshold used by
     * updateBottomContainerPosition and calculateContainerPanelHeight.
     */
    private var panelHalfHeight: Int = 0

    private var bottomSheetBehavior: COUIBottomSheetBehavior<COUIPanelPercentFrameLayout>? = null
    /**
     * Stays -1 until the sheet callback reports a settled expanded or half-expanded state;
     * collapsed and intermediate states never overwrite it, so it holds the last of those two.
     */
    private var lastPanelState = -1

    /**
     * Kept so updateMenuVisibility can toggle them; both are null until setupToolbar has run.
     */
    private var backMenuItem: MenuItem? = null
    private var expandMenuItem: MenuItem? = null

    /**
     * Guards setupPanel so it runs only once for the inflated binding; getRootView sets it to true
     * after setup.
     */
    private var initialized = false

    /**
     * The three views switched by setFragmentStatus; they are null before setupPanel, so earlier
     * status calls leave them untouched.
     */
    private var loadingView: View? = null
    private var errorView: View? = null
    private var contentView: View? = null

    /**
     * Creating the binding resets initialized, so the first getRootView call always runs
     * setupPanel on the fresh layout; inflation uses no parent, and the caller attaches the root.
     */
    private val binding: PanelFragmentBinding by lazy {
        initialized = false
        PanelFragmentBinding.inflate(layoutInflater, null, false)
    }

    /**
     * These getters read the fragment on every access, so context and resources are null whenever
     * the fragment is not attached.
     */
    private val context: Context? get() = fragment.context
    private val layoutInflater: LayoutInflater get() = fragment.layoutInflater
    private val resources: Resources? get() = context?.resources
    private val arguments: Bundle? get() = fragment.arguments

    private fun getStringRes(@StringRes res: Int) = fragment.getString(res)

    /**
     * Setting a click listener makes the sheet clickable, so taps on its empty area stop here and
     * are only logged.
     */
    private val bottomSheetLayout: COUIPanelPercentFrameLayout by lazy {
        binding.bottomSheetLayout.apply {
            setOnClickListener {
                KitLog.debug(TAG, "on click panel bottom sheet layout!")
            }
        }
    }

    // Watermark
    inner class WatermarkText(private val context: Context?) {

        /**
         * Starts null and is set only from outside by the ComponentBinder.bind call in init; while
         * it is null, getWatermarkText returns null.
         */
        @KeepAnnotation
        private var config: ConfigProvider? = null

        init {
            ComponentBinder.bind(this)
        }

        /**
         * Returns null when either the context or the bound config is missing; otherwise it
         * returns the config's label for the context.
         */
        fun getWatermarkText(): String? {
            val ctx = this.context ?: return null
            val cfg = this.config ?: return null
            return cfg.getLabel(ctx)
        }
    }

    /**
     * Builds the watermark span from the generate_end_tips string and the watermark label, which
     * becomes an empty string when null, using a throwaway TextView; with no context the text is
     * set to null. The result is the watermark view from the binding.
     */
    private val watermarkView: TextView by lazy {
        WatermarkText(context).let { text ->
            val span = context?.let { ct ->
                val view = TextView(ct)
                val tip = getStringRes(R.string.generate_end_tips)
                val txt = text.getWatermarkText() ?: ""
                AiTipSpanUtil.buildAiTipText(ct, view, tip, txt)
            }
            binding.watermark.apply {
                this.text = span
                KitLog.debug(TAG, "watermarkView initialized, text: ${this.text}")
            }
        }
    }

    /**
     * Order matters: the toolbar and the sheet behavior come first, then the loader's content goes
     * into the panel container ahead of the loading and error views, and the bottom content is
     * handed to the loader before its layout listener is added.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupPanel() {
        binding.toolBar.let { toolbar ->
            setupToolbar(toolbar)
            setupBottomSheet()
        }
        binding.panelContainer.let {
            contentView = loader.initPanelContainer(it)
            setupLoadingView(it)
            setupErrorView(it)
        }
        binding.bottomContainer.let { bc ->
            binding.bottomContent.let { content ->
                loader.onContainerReady(content)
                // Skips layouts while the fragment is hidden or when the bounds did not change; a
                // pure move posts a layout update without animation, and only a height change
                // animates.
                bc.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    if(!fragment.isVisible) {
                        KitLog.warn(TAG, "addOnLayoutChangeListener: fragment not visible!")
                        return@addOnLayoutChangeListener
                    }
                    if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                        KitLog.warn(TAG, "addOnLayoutChangeListener: position not change!")
                        return@addOnLayoutChangeListener
                    }
                    // Example: old top 100 and bottom 300 give height 200, new top 80 and bottom
                    // 300 give 220, so the update is posted with animation.
                    val newHeight = bottom - top
                    val oldHeight = oldBottom - oldTop
                    KitLog.debug(TAG, "bottom height changed, o=$oldHeight, n=$newHeight")
                    postPanelLayoutUpdate(newHeight != oldHeight)
                }
            }
        }
        // Reading the property forces the lazy watermarkView to build, so its text is set during
        // setup and not on first use.
        watermarkView.visibility
    }

    private fun setupBottomSheet() {
        bottomSheetLayout.apply {
            applyRoundCorners(R.dimen.dp_24)
            // Shadow alpha is out of 255: 80 on a phone, 30 on any other device.
            val shadowAlpha = if (ScreenUtils.isPhone(context)) 80 else 30
            val shadowEle = context.resources.getDimensionPixelSize(
                com.support.appcompat.R.dimen.coui_shadow_elevation_default
            )
            ShadowHelper.applyShadow(
                this, shadowEle, Color.argb(shadowAlpha, 0, 0, 0),
                resources.getDimensionPixelSize(com.support.appcompat.R.dimen.coui_shadow_light_y_level3),
                resources.getDimensionPixelSize(com.support.appcompat.R.dimen.coui_shadow_light_z_level3),
                resources.getDimensionPixelSize(com.oplus.aiwriter.runtimeinterface.R.dimen.default_panel_light_r),
                resources.getDimensionPixelSize(com.support.appcompat.R.dimen.coui_shadow_blur_r_level3),
            )
            setIsHandlePanel(true)
        }
        // Keeps the bottom container exactly as wide as the sheet; it requests layout only when
        // the width differs, so a relayout with the same width does not trigger another one.
        bottomSheetLayout.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            val newWidth = right - left
            binding.bottomContainer.apply {
                val lp = layoutParams
                if (lp.width != newWidth) {
                    KitLog.debug(TAG, "bottomSheetLayout width changed!")
                    lp.width = newWidth
                    requestLayout()
                }
            }
        }
        bottomSheetBehavior = COUIBottomSheetBehavior.from(bottomSheetLayout).apply {
            // Fit-to-contents is on only when isNormalLandScreen reports a normal landscape screen
            // for the current configuration.
            isFitToContents =
                COUIPanelMultiWindowUtils.isNormalLandScreen(context, resources?.configuration)
            isGestureInsetBottomIgnored = true
            setIsHandlePanel(true)
            setHalfExpandOffsetUseParentRootViewHeight(false)
            // The starting state comes from the fragment arguments; if the flag or the arguments
            // are missing, the sheet starts fully expanded.
            val isDefaultHalfPanel = arguments?.getBoolean(KEY_IS_HALF_PANEL) ?: false
            KitLog.debug(TAG, "start panel is default half panel=$isDefaultHalfPanel")
            if (isDefaultHalfPanel) {
                setPanelState(STATE_HALF_EXPANDED)
            } else {
                setPanelState(STATE_EXPANDED)
            }
            addBottomSheetCallback(object : COUIBottomSheetBehavior.COUIBottomSheetCallback() {
                // On every slide step the content height is recomputed without animation, the
                // bottom container is repositioned and the content fades by the slide offset.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    animateContainerHeight(false)
                    updateBottomContainerPosition()
                    updateContainerAlpha(slideOffset)
                }

                // Menu visibility and the listener follow every state, but only settled expanded
                // or half-expanded states are remembered.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == STATE_EXPANDED
                        || newState == STATE_HALF_EXPANDED
                    ) {
                        lastPanelState = newState
                    }
                    updateMenuVisibility(newState)
                    listener.onSlideStateChanged(newState)
                }
            })
        }
    }

    private fun setupErrorView(container: FrameLayout) {
        // Retry only notifies the listener; errorView keeps the root of the error layout so
        // setFragmentStatus can show or hide it.
        errorView = PanelErrorBinding.inflate(layoutInflater, container).apply {
            errorRetry.setOnClickListener {
                listener.onPanelReset()
            }
        }.errorLayout
    }

    private fun setupLoadingView(container: FrameLayout) {
        loadingView = PanelLoadingBinding.inflate(layoutInflater, container).loadingLayout
    }

    private fun setupToolbar(toolbar: COUIToolbar) {
        toolbar.setIsTitleCenterStyle(true)
        toolbar.setTitleTextSize(18F)
        toolbar.inflateMenu(com.oplus.aiwriter.runtimeinterface.R.menu.runtime_base_fragment_container_menu)
        toolbar.menu.findItem(com.oplus.aiwriter.runtimeinterface.R.id.cancel).apply {
            contentDescription = getStringRes(R.string.common_close)
            // Fast repeat clicks and clicks while the fragment is not resumed are consumed and
            // ignored; otherwise the listener hears of the close before the fragment closes.
            setOnMenuItemClickListener {
                if (ClickThrottle.isFastClick()) {
                    return@setOnMenuItemClickListener true
                }
                val hasResumed = fragment.isResumed
                KitLog.info(TAG, "OnMenuItemClick, isResumed=$hasResumed")
                if (!hasResumed) {
                    return@setOnMenuItemClickListener true
                }
                listener.onPanelClosed()
                fragment.close()
                true
            }
        }
        toolbar.menu.findItem(com.oplus.aiwriter.runtimeinterface.R.id.expand).apply {
            contentDescription = getStringRes(R.string.kit_expand_button)
            setOnMenuItemClickListener {
                // The expand item is shown only while collapsed (see updateMenuVisibility), so
                // this moves the sheet from collapsed to half-expanded.
                bottomSheetBehavior?.setPanelState(STATE_HALF_EXPANDED)
                true
            }
            expandMenuItem = this
        }

        toolbar.menu.findItem(com.oplus.aiwriter.runtimeinterface.R.id.back).apply {
            contentDescription = getStringRes(R.string.kit_return_previous)
            setOnMenuItemClickListener {
                listener.onBackClick()
                fragment.goBack()
                true
            }
            backMenuItem = this
        }
        // Without a back stack the back item stays in the menu and is still shown by
        // updateMenuVisibility, but it has no icon, is disabled and its click does nothing.
        if (!fragment.hasBackStack()) {
            //  若无法回退, 标记后退键为禁用(并无图标)
            backMenuItem?.apply {
                isEnabled = false
                icon = null
                setOnMenuItemClickListener { true }
            }
        }
        // The loader configures the toolbar last, so its changes apply on top of the menu set up
        // above.
        loader.setupToolbar(toolbar)
    }

    /**
     * The global visible rect is clipped at the root's measured height minus its bottom padding,
     * which applyInsets raises for the keyboard; e.g. root height 2000 and padding 600 clip the
     * bottom to 1400.
     */
    private fun getVisibleRect(tagView: View): Rect {
        // 获得主界面的可显示的区域
        return Rect().also {
            tagView.getGlobalVisibleRect(it)
            val systemBarsBottom = binding.root.paddingBottom
            val mainShowRectBottom = binding.root.measuredHeight - systemBarsBottom
            if (it.bottom > mainShowRectBottom) {
                it.bottom = mainShowRectBottom
            }
        }
    }

    /**
     * Posting defers the work until after the current layout pass, so measured sizes are up to
     * date.
     */
    private fun postPanelLayoutUpdate(shouldAnim: Boolean) {
        bottomSheetLayout.post {
            applyPanelLayout(shouldAnim)
        }
    }

    /**
     * Keyboard bottom inset from the last applyInsets call that had IME insets; 0 means no
     * keyboard height.
     */
    private var imeBottom: Int = 0

    /**
     * Does nothing unless resumed. While the keyboard is up, the height is set at once and the
     * posted pass never animates; without the keyboard the posted pass animates only if asked. A
     * collapsed sheet pushes the bottom container below the root and hides the content.
     */
    private fun applyPanelLayout(shouldAnim: Boolean) {
        if (!fragment.isResumed) return

        val halfPanelHeight = resources?.getDimensionPixelSize(R.dimen.dp_464) ?: 0
        setHalfPanelHeight(halfPanelHeight)
        if (imeBottom != 0) {
            animateContainerHeight(false)
        }
        bottomSheetLayout.post {
            val needAnimate = shouldAnim && imeBottom == 0
            animateContainerHeight(needAnimate)
        }

        val slideState = bottomSheetBehavior?.state
        if (slideState == STATE_COLLAPSED) {
            binding.bottomContainer.translationY = binding.root.measuredHeight.toFloat()
            updateContainerAlpha(0F)
        }
        // With no behavior the state falls back to 0, which takes the non-collapsed branch.
        updateMenuVisibility(slideState ?: 0)
    }

    private fun updateBottomContainerPosition() {
        // Example: half height 1200 and a visible sheet height of 900 move the container down by
        // 300; at or above the half height it stays at 0.
        val bsh = getVisibleRect(bottomSheetLayout).height()
        binding.bottomContainer.run {
            val pos = if (bsh < panelHalfHeight) {
                (panelHalfHeight - bsh).toFloat()
            } else {
                0F
            }
            KitLog.info(TAG, "setBottomContainerPosition: translationY=$pos")
            translationY = pos
        }
    }

    /**
     * Collapsed shows only the expand item and makes the content transparent; any other state
     * shows back and hides expand.
     */
    private fun updateMenuVisibility(slideState: Int) {
        if (slideState == STATE_COLLAPSED) {
            backMenuItem?.isVisible = false
            expandMenuItem?.isVisible = true
            binding.panelContainer.alpha = 0F
        } else {
            backMenuItem?.isVisible = true
            expandMenuItem?.isVisible = false
        }
    }

    /**
     * Set only by onResumed; height animations are refused until 500 ms after it.
     */
    private var lastAnimTime = 0L
    private var animator: Animator? = null

    /**
     * The target height comes from calculateContainerPanelHeight, and -1 means no change. An
     * animation runs from the current measured height to the target over 200 ms; otherwise any
     * running animation is cancelled and the height snaps. The animator field is cleared on end or
     * cancel.
     */
    private fun animateContainerHeight(needAnimate: Boolean) {
        val src = calculateContainerPanelHeight()
        if (src < 0) return
        binding.panelContainer.apply {
            if (needAnimate && System.currentTimeMillis() - lastAnimTime > 500L) {
                animator?.cancel()
                val dst = measuredHeight
                animator = ValueAnimator.ofInt(dst, src).apply {
                    addUpdateListener {
                        layoutParams.height = it.animatedValue as Int
                        requestLayout()
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            animator = null
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            animator = null
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    interpolator = AnimInterpolator()
                    duration = 200
                    start()
                }
                KitLog.debug(TAG, "[Switch_Anim] height $dst -> $src")
            } else {
                animator?.cancel()
                layoutParams.height = src
                requestLayout()
            }
        }
    }

    /**
     * Example: half 1200 and a sheet height of 2000 give a ratio of 0.6. A half height over 2000
     * is clamped to 2000, which gives ratio 1 and sets 0.99. With an unmeasured sheet (0) the raw
     * value is stored and the behavior is left unchanged.
     */
    private fun setHalfPanelHeight(halfPanelHeight: Int) {
        panelHalfHeight = halfPanelHeight
        val allPanelHeight = bottomSheetLayout.measuredHeight
        KitLog.debug(TAG, "setHalfPanelHeight: all=$allPanelHeight, half=$halfPanelHeight")
        if (allPanelHeight == 0) return
        if (halfPanelHeight > allPanelHeight) {
            panelHalfHeight = allPanelHeight
        }
        // 计算占比
        val bottomRatio = panelHalfHeight * 1f / allPanelHeight
        KitLog.warn(TAG, "setHalfPanelHeight: bottomRatio($bottomRatio), $bottomSheetBehavior")
        if (bottomRatio <= 0) {
            KitLog.warn(TAG, "bottomRatio < 0, do nothing")
        } else if (bottomRatio >= 1) {
            bottomSheetBehavior?.halfExpandedRatio = 0.99f
        } else {
            bottomSheetBehavior?.halfExpandedRatio = bottomRatio
        }
        bottomSheetLayout.requestLayout()
    }

    private fun updateContainerAlpha(slideOffset: Float) {
        // 设置界面内容区的透明度渐变
        val alpha = if (slideOffset > 0.2f) {
            1f
        } else {
            slideOffset / 0.2f
        }
        binding.panelContainer.alpha = alpha
    }

    /**
     * Returns -1 when the coordinator's visible height is below the half height (e.g. 1000 <
     * 1200). Otherwise it returns the gap between the visible tops of the panel container and the
     * bottom container; e.g. tops 300 and 1500 give 1200.
     */
    fun calculateContainerPanelHeight(): Int {
        // 获取可显示内容面板的大小
        binding.coordinatorLayout.let {
            val bsh = getVisibleRect(it).height()
            KitLog.info(TAG, "setContainerPanelHeight: bsh=$bsh, half=$panelHalfHeight")
            // 面板只有半屏的情况，默认不填充了
            if (bsh < panelHalfHeight) {
                return -1
            }
        }
        binding.panelContainer.run {
            val top = getVisibleRect(this).top
            val newHeight = binding.bottomContainer.let { p -> getVisibleRect(p).top } - top
            return newHeight
        }
    }

    /**
     * Returns -1 before any settled expanded or half-expanded state has been reported.
     */
    fun getPanelState() = lastPanelState

    val isFull: Boolean
        get() = lastPanelState == STATE_EXPANDED

    /**
     * The full-height dimen is returned only while the behavior is currently expanded; it is null
     * in any other state or before setup.
     */
    fun getFullPanelHeight(): Int? {
        bottomSheetBehavior?.let {
            if (it.state == STATE_EXPANDED) {
                return fragment.resolveDimenSize(com.oplus.aiwriter.runtimeinterface.R.dimen.default_panel_height_full)
            }
        }
        return null
    }

    // Interface PanelLoader
    interface PanelLoader {
        /**
         * Called once from setupPanel; the returned view becomes contentView, which
         * setFragmentStatus toggles.
         */
        fun initPanelContainer(container: FrameLayout): View
        fun setupToolbar(couiToolbar: COUIToolbar)
        /**
         * Receives the bottom content frame before the bottom container's layout listener is
         * attached.
         */
        fun onContainerReady(container: FrameLayout)
    }

    fun getListener() = listener

    fun getBottomContainer(): View {
        return binding.bottomContainer
    }

    fun getBottomSheet(): View = binding.bottomSheetLayout

    fun getWatermarkView(): View = watermarkView

    // Interface PanelListener
    interface PanelListener {
        /**
         * Receives every state reported by the sheet callback, not only settled ones.
         */
        fun onSlideStateChanged(slideState: Int)
        fun onBackClick()
        fun onPanelClosed()
        fun onPanelReset()
        /**
         * Fed from the root view's dispatch hook installed in getRootView.
         */
        fun onPanelTouchEvent(event: MotionEvent)
    }

    enum class FragmentStatus {
        LOADING,
        DISPLAYING,
        ERROR
    }

    /**
     * Stamps lastAnimTime so height animations are suppressed for the next 500 ms, and posts an
     * unanimated layout update.
     */
    fun onResumed() {
        lastAnimTime = System.currentTimeMillis()
        postPanelLayoutUpdate(false)
    }

    /**
     * Does nothing until setupBottomSheet has created the behavior.
     */
    fun setBehaviorState(panelState: Int) {
        bottomSheetBehavior?.setPanelState(panelState)
    }

    /**
     * Hidden content and the bottom container use INVISIBLE and are disabled, so they keep their
     * layout space while the loading or error view shows.
     */
    fun setFragmentStatus(panelStatus: FragmentStatus) {
        KitLog.debug(TAG, "set panel status=$panelStatus")
        when (panelStatus) {
            FragmentStatus.ERROR -> {
                loadingView?.visibility = View.GONE
                errorView?.visibility = View.VISIBLE
                contentView?.apply {
                    visibility = View.INVISIBLE
                    isEnabled = false
                }
                binding.bottomContainer.apply {
                    visibility = View.INVISIBLE
                    isEnabled = false
                }
            }

            FragmentStatus.DISPLAYING -> {
                loadingView?.visibility = View.GONE
                errorView?.visibility = View.GONE
                contentView?.apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                }
                binding.bottomContainer.apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                }
            }

            FragmentStatus.LOADING -> {
                loadingView?.visibility = View.VISIBLE
                errorView?.visibility = View.GONE
                contentView?.apply {
                    visibility = View.INVISIBLE
                    isEnabled = false
                }
                binding.bottomContainer.apply {
                    visibility = View.INVISIBLE
                    isEnabled = false
                }
            }
        }
    }

    /**
     * Example: nav bar bottom 100, ignoreImeHeight 200 and keyboard bottom 900 give a root bottom
     * padding of 600; a keyboard bottom of 250, below 300, clears the padding. With null IME
     * insets, imeBottom keeps its previous value.
     */
    fun applyInsets(systemBarInsets: Insets, imeInsets: Insets?, ignoreImeHeight: Int) {
        val bottomPadding = systemBarInsets.bottom
        binding.bottomContainer.setPadding(
            0, 0, 0, bottomPadding,
        )
        // Peek height is the nav bar inset plus dp_64, read through the application context so it
        // does not depend on the fragment being attached.
        AppContextProvider.appContext.resources.apply {
            val peek = bottomPadding + getDimensionPixelSize(R.dimen.dp_64)
            bottomSheetBehavior?.setPanelPeekHeight(peek)
        }
        val imeInset = imeInsets ?: return
        imeBottom = imeInset.bottom
        // 键盘消失的场景是需要底部内容区跟随键盘往下动
        if (imeInset.bottom < bottomPadding + ignoreImeHeight) {
            binding.root.setPadding(0, 0, 0, 0)
        } else {
            binding.root.setPadding(
                0, 0, 0, imeInset.bottom - (bottomPadding + ignoreImeHeight)
            )
        }
    }

    /**
     * The first call builds the panel; each call installs the dispatch hook again, so the listener
     * sees every touch dispatched to the root.
     */
    fun getRootView(): View {
        return binding.root.apply {
            if (!initialized) {
                setupPanel()
                initialized = true
            }
            setOnDispatchEvent {
                listener.onPanelTouchEvent(it)
            }
        }
    }

    /**
     * A cancel also clears the animator field through its listener.
     */
    fun cancelAnim() {
        animator?.cancel()
    }

    /**
     * Returns the same view as getBottomSheet, but through the lazy property, so the logging click
     * listener is installed.
     */
    fun getBottomSheetView(): View = bottomSheetLayout

    companion object {
        private const val TAG = "PanelUIHelper"
        private const val KEY_IS_HALF_PANEL = "is_half_panel"

        // Bottom sheet panel states
        private const val STATE_EXPANDED = 3
        private const val STATE_COLLAPSED = 4
        private const val STATE_HALF_EXPANDED = 6
    }
}
