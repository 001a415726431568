/*
 * Builds a bottom-sheet panel from one WrapContentFragmentBinding that is inflated lazily, and the
 * lazy initializer sizes its containers to getContentHeight(). onCreateView forwards the root's
 * events to dispatchMotionEvent. The first time a given root is seen, it sets up the sheet
 * (rounded corners, shadow, an expanded sheet that can't be dragged, an optional background) and
 * the toolbar's close and back items, then passes the inner container to onFragmentContainerReady.
 * Window insets pad the container by the system bar and pad the root by however far the IME
 * reaches beyond the system bar. Subclasses customize the panel through the open hooks.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Insets
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIPanelMultiWindowUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.oplus.aiwriter.common.base.applyRoundCorners
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.aiwriter.utils.BundleUtils
import app.image.ImageViewLoader
import app.ui.binding.WrapContentFragmentBinding
import shadow.ShadowHelper

/**
 * Base fragment compact with content height.
 */
abstract class BaseWrapContentFragment : BaseFragment() {

    companion object {
        private const val LOG_TAG = "BaseFragment-BaseWrapContentFragment"
        /**
         * Called from the lazy binding initializer, so the height is applied once, on first access
         * and before any setup in onCreateView. It also means a subclass's getContentHeight
         * override runs at that moment.
         */
        private val initBinding: (fragment: BaseWrapContentFragment, viewBinding: WrapContentFragmentBinding) -> Unit = { fragment, viewBinding ->
            fragment.applyContentHeight(viewBinding)
        }

        private val onBottomSheetClick: (View) -> Unit = {
            KitLog.debug(LOG_TAG, "on click wrap content bottom sheet layout!")
        }

        /**
         * The close is only carried out while the fragment is resumed, but the click is reported
         * as handled (true) in both cases.
         */
        private val onCloseItemClick: (fragment: BaseWrapContentFragment, MenuItem) -> Boolean = { fragment, _ ->
            val isResumed = fragment.isResumed
            KitLog.info(LOG_TAG, "OnMenuItemClick, isResumed=$isResumed")
            if (isResumed) {
                fragment.onCloseRequested()
                fragment.close()
            }
            true
        }

        private val onBackItemClick: (BaseWrapContentFragment, MenuItem) -> Boolean = { fragment, _ ->
            fragment.goBack()
            true
        }

        /**
         * Installed once the back item is disabled; returning true consumes the click so nothing
         * else acts on it.
         */
        private val onDisabledBackClick: (MenuItem) -> Boolean = {
            true
        }
    }

    /**
     * Inflated without a parent and kept for the fragment's whole life, so later onCreateView
     * calls return the same root view instead of a new one.
     */
    private val binding: WrapContentFragmentBinding by lazy {
        val wrapContentFragmentBinding =
            WrapContentFragmentBinding.inflate(layoutInflater, null, false)
        initBinding(this, wrapContentFragmentBinding)
        return@lazy wrapContentFragmentBinding
    }

    /**
     * The root that setup has already run for, compared in onCreateView so setup runs only once
     * per root.
     */
    private var rootView: View? = null
    /**
     * Stays null until setupBottomSheet runs during the first onCreateView.
     */
    private var bottomSheet: View? = null
    private var animator: Animator? = null

    /**
     * Reading the container forces the lazy inflation if it has not happened yet.
     */
    override fun getPanelView(): View? = binding.bottomSheetContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KitLog.debug(
            LOG_TAG,
            "onCreate, arguments: ${BundleUtils.toLogString(arguments)}"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local shadows the property; only the root's event hook is set here.
        val binding = binding.apply {
            root.setOnDispatchEvent{ event ->
                dispatchMotionEvent(event)
            }
        }
        val wrapContentRootView = binding.root
        // Because the binding is reused, this branch runs only on the first call. Subclasses get
        // the container last, after the sheet and toolbar are configured.
        if (rootView != wrapContentRootView) {
            rootView = wrapContentRootView
            setupBottomSheet()
            setupToolbar()
            onFragmentContainerReady(binding.fragmentContainer)
        }
        return wrapContentRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call does nothing when no animator was set.
        animator?.cancel()
    }

    /**
     * Called when the fragment container is ready.
     *
     * @param view the [FrameLayout] container of fragment
     */
    open fun onFragmentContainerReady(view: ViewGroup) {}

    /**
     * Retrieve required content height that can assist [BaseFragment] to adjust its height.
     *
     * @see [ViewGroup.LayoutParams.MATCH_PARENT]
     * @see [WRAP_CONTENT]
     * @return the required content height
     */
    open fun getContentHeight(): Int = WRAP_CONTENT

    /**
     * Check if the [COUIToolbar] of this fragment is customized.
     *
     * @param toolbar the [COUIToolbar] of this fragment
     * @return `true` if the [COUIToolbar] is customized; `false` otherwise
     */
    open fun isToolbarCustomized(toolbar: COUIToolbar): Boolean = false

    /**
     * Called when the close action is requested.
     */
    open fun onCloseRequested() {}

    /**
     * Returns string resource id of title.
     */
    open fun getTitleResId() = 0

    /**
     * Returns should show background.
     */
    open fun shouldShowBackground() = false

    /**
     * Returns the bottom sheet view.
     */
    protected fun getBottomSheetLayout(): View? {
        // Null until the first onCreateView has run setupBottomSheet.
        return bottomSheet
    }

    /**
     * All three heights get the same value. For example, WRAP_CONTENT makes the whole panel hug
     * its content, while a pixel value fixes all three at that size. These are direct field writes
     * made before the view is attached.
     */
    private fun applyContentHeight(binding: WrapContentFragmentBinding) {
        val contentHeight = getContentHeight()
        binding.fragmentContainer.layoutParams.height = contentHeight
        binding.linearLayoutContainer.layoutParams.height = contentHeight
        binding.bottomSheetContainer.layoutParams.height = contentHeight
    }

    private fun setupBottomSheet() {
        binding.bottomSheetContainer.apply {
            setOnClickListener { view ->
                onBottomSheetClick(view)
            }
            bottomSheet = this
            setOnSizeChangeListener { w, h ->
                onPanelSizeChanged(w, h)
            }
            applyRoundCorners(R.dimen.dp_24)
            // Alpha is on a 0–255 scale, so the black shadow is light on phones (80) and fainter
            // elsewhere (30).
            val shadowColorAlpha = if (ScreenUtils.isPhone(context)) {
                80
            } else {
                30
            }
            ShadowHelper.setShadow(
                this, this.context.resources.getDimensionPixelSize(
                    com.support.appcompat.R.dimen.coui_shadow_elevation_default
                ),
                Color.argb(
                    shadowColorAlpha, 0, 0, 0
                ),
                this.resources.getDimensionPixelSize(
                    com.support.appcompat.R.dimen.coui_shadow_light_y_level3
                ),
                this.resources.getDimensionPixelSize(
                    com.support.appcompat.R.dimen.coui_shadow_light_z_level3
                ),
                this.resources.getDimensionPixelSize(
                    com.oplus.aiwriter.runtimeinterface.R.dimen.default_panel_light_r
                ),
                this.resources.getDimensionPixelSize(
                    com.support.appcompat.R.dimen.coui_shadow_blur_r_level3
                )
            )
            setIsHandlePanel(true)

            // The sheet fits its contents only in normal landscape. It starts expanded and is not
            // draggable, so the user cannot swipe it down.
            val behavior = COUIBottomSheetBehavior.from(this).apply {
                isFitToContents = COUIPanelMultiWindowUtils.isNormalLandScreen(
                    this@BaseWrapContentFragment.context,
                    this@BaseWrapContentFragment.resources.configuration
                )
                isGestureInsetBottomIgnored = true
                halfExpandOffsetUseParentRootViewHeight = false
                setIsHandlePanel(false)
                setPanelState(BottomSheetBehavior.STATE_EXPANDED)
                isDraggable = false
            }

            // When this is false, the background view keeps whatever visibility the layout gives
            // it.
            if (shouldShowBackground()) {
                binding.panelBackgroundView.apply {
                    visibility = View.VISIBLE
                    with(ImageViewLoader) { loadResource(R.drawable.common_panel_background) }
                }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setupToolbar() {
        binding.fragmentToolbar.apply {
            setTitleTextSize(18.0f)
            // A customized toolbar only gets the text size: no menu is inflated, the close and
            // back items are not wired, and no title is set.
            if (!isToolbarCustomized(this)) {
                setIsTitleCenterStyle(true)
                inflateMenu(R.menu.res_container_menu)

                val cancelMenuItem = menu.run {
                    findItem(R.id.cancel)
                }.apply {
                    setIcon(R.drawable.common_close_icon)
                    setOnMenuItemClickListener { item ->
                        onCloseItemClick(this@BaseWrapContentFragment, item)
                    }
                    contentDescription = context.getString(R.string.common_close)
                }

                val backMenuItem = menu.run {
                    findItem(R.id.back)
                }.apply {
                    setOnMenuItemClickListener { item ->
                        onBackItemClick(this@BaseWrapContentFragment, item)
                    }
                    contentDescription = context.getString(R.string.common_back)
                }

                // The title comes from the subclass's resource id.
                setTitle(getTitleResId())

                // With no back stack, the back item is disabled and loses its icon, and its
                // listener is replaced with one that just consumes clicks.
                if (!hasBackStack()) {
                    backMenuItem.apply {
                        isEnabled = false
                        icon = null
                        setOnMenuItemClickListener { item ->
                            onDisabledBackClick(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: a system bar bottom of 100 with an IME bottom of 900 gives container padding 100
     * and root padding 800, so together they lift the content by the full 900. With the IME hidden
     * (bottom 0), the root padding is 0.
     */
    override fun onApplyWindowInsets(systemBarInsets: Insets, imeInsets: Insets?) {
        KitLog.debug(
            LOG_TAG,
            "onApplyWindowInsets, systemBarInsets=$systemBarInsets, imeInsets=$imeInsets"
        )
        val systemBarBottom = systemBarInsets.bottom
        binding.fragmentContainer.setPadding(0, 0, 0, systemBarBottom)

        // In this case the container padding is still updated, but the root padding keeps its
        // previous value.
        if (shouldIgnoreImeInsets()) {
            KitLog.debug(
                LOG_TAG,
                "ignoreImeWindowInsetsChange"
            )
            return
        }

        // A null imeInsets also leaves the root padding unchanged.
        imeInsets ?: return
        val imeBottom = imeInsets.bottom
        if (imeBottom < systemBarBottom) {
            setRootPadding(0)
        } else {
            setRootPadding(imeBottom - systemBarBottom)
        }
    }

    /**
     * Returns `true` if the fragment should ignore changes of IME window insets impact.
     * Default to `false`.
     *
     * @return ignore changes of IME window insets impact
     */
    open fun shouldIgnoreImeInsets(): Boolean {
        return false
    }

    private fun setRootPadding(bottomPadding: Int) {
        binding.root.setPadding(0, 0, 0, bottomPadding)
    }

}
