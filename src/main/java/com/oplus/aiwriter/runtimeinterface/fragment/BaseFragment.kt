/*
 * Base for panel fragments, which tracks the latest navigation-bar and keyboard heights from
 * window insets and uses them to size the slide animations it builds in onCreateAnimation.
 * Subclasses supply the kit name, fragment type, event target and panel view. The base reports
 * back and close actions to the subkit bridge before ending the activity. It forwards touch
 * events, navigation requests and keep-screen-on requests to the host, and those only take effect
 * when the host is a KitPanelActivity. Insets arrive through listeners registered in
 * onViewCreated, so the two height fields stay 0 until the first insets are dispatched.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

import android.graphics.Insets
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.animation.Animation
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import anim.AnimInterpolator
import com.oplus.aiwriter.utils.BundleUtils
import app.beans.SecondPageBean
import app.beans.SubKitBean
import app.bridge.Bridges
import com.garberex.appcompat.searchview.u_2
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ActivityExitRecorder
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ExitReason
import com.oplus.aiwriter.runtimeinterface.fragment.helper.DispatchEventHelper
import com.oplus.aiwriter.runtimeinterface.fragment.helper.FragmentAnimHelper
import com.oplus.aiwriter.runtimeinterface.fragment.helper.TipsHelper
import com.oplus.aiwriter.utils.KitLog
import insets.InsetsAnimationCallback
import insets.InsetsApplyListener
import insets.WindowInsetsAnimationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment() {

    /**
     * Created in onCreate only when an activity is attached, so it stays null for a fragment
     * created while detached.
     */
    protected var tipsHelper: TipsHelper? = null
        private set

    /**
     * Written by insetsListener and read by onCreateAnimation to offset enter and exit animations.
     */
    private var navBarHeight: Int = 0
    private var imeHeight: Int = 0

    companion object {
        private const val TAG = "BaseFragment"
    }

    /**
     * One listener serves both the apply-insets path and the insets-animation path registered in
     * registerInsetsListeners.
     */
    private val insetsListener = object : WindowInsetsAnimationListener {
        override fun onInsetsChanged(callFromAnimation: Boolean, windowInsets: WindowInsets) {
            val systemBarInsets: Insets = windowInsets.getInsets(WindowInsets.Type.systemBars())
            val imeInsets: Insets = windowInsets.getInsets(WindowInsets.Type.ime())
            navBarHeight = systemBarInsets.bottom
            imeHeight = imeInsets.bottom
            // During an animation frame the changing IME inset is passed through. On a plain apply
            // while isAnimating() reports true, null is passed instead, so subclasses skip the
            // keyboard inset.
            if (callFromAnimation) {
                onApplyWindowInsets(systemBarInsets,imeInsets)
            } else {
                onApplyWindowInsets(systemBarInsets, if (isAnimating()) null else imeInsets)
            }
        }
    }

    fun goBack() {
        KitLog.debug(TAG, "back fragment!")
        // The subkit bridge is told which kind of back happened before the activity handles the
        // back press.
        val type = getFragmentType().backValue
        Bridges.subkit.function(SubKitBean(0, getKitName(), type))
        activity?.onBackPressed()
    }

    open fun close(forceClose: Boolean = false, closeFun: (() -> Unit)? = null) {
        KitLog.debug(TAG, "close fragment! forceClose $forceClose")
        // The exit reason is recorded before finish() so the recorder sees a user exit. closeFun
        // runs before the activity finishes.
        ActivityExitRecorder.setExitReason(activity, ExitReason.EXIT_BY_USER)
        val type = getFragmentType().closeValue
        Bridges.subkit.function(SubKitBean(0, getKitName(), type))
        if (closeFun != null) {
            closeFun.invoke()
        }
        activity?.finish()
    }

    protected fun dispatchMotionEvent(event: MotionEvent) {
        if (!shouldDispatchEvents()) {
            return
        }
        // Dispatches a copy made by MotionEvent.obtain rather than the caller's instance, which
        // the framework may recycle after its own dispatch.
        val clone = MotionEvent.obtain(event)
        DispatchEventHelper.getInstance()
            .dispatch(getPanelEventTarget(),clone)
    }

    abstract fun getPanelEventTarget(): KitContext?

    fun getPanelHeight(): Float {
        val panelView = getPanelView()

        if (panelView != null) {
            val rect = Rect()
            // The visible height is 0 when the panel is laid out off screen or not yet measured.
            // In that case the default dimension is used instead.
            panelView.getGlobalVisibleRect(rect)
            val panelHeight = rect.height()
            return if (panelHeight != 0) {
                panelHeight.toFloat()
            } else {
                getDefaultPanelHeight().toFloat()
            }
        }

        return getDefaultPanelHeight().toFloat()
    }

    /**
     * Resolves to 0 while the fragment has no context, through resolveDimenSize.
     */
    open fun getDefaultPanelHeight() = resolveDimenSize(R.dimen.default_panel_height_mid)

    open fun getPanelView(): View? = null

    open fun canSlideToClose() = false

    open fun onPanelSizeChanged(w: Int, h: Int) { }

    open fun onApplyWindowInsets(systemBarInsets: Insets, imeInsets: Insets?) { }

    open suspend fun shouldAnimateShow(isShow: Boolean): Boolean {
        return false
    }

    fun setKeepScreenOn(isKeepScreenOn: Boolean) {
        // Posting to the main dispatcher on lifecycleScope lets callers use this from any thread.
        // The request is dropped once the fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            when (val currentActivity = activity) {
                is KitPanelActivity -> {
                    KitLog.debug(TAG, "keep screen, isKeepScreenOn=$isKeepScreenOn")
                    currentActivity.setKeepScreenOn(isKeepScreenOn)
                }
            }
        }
    }

    abstract fun getFragmentType(): KitFragmentType

    open fun shouldDispatchEvents() = true

    fun showSoftInputAnimation() {
        // Any failure is logged instead of thrown, including requireActivity() on a detached
        // fragment. A null insets controller simply skips the call.
        try {
            val controller = u_2(
                true,
                450,
                AnimInterpolator()
            )
            val requireActivity = requireActivity()
            val windowInsetsController = requireActivity.window.decorView.windowInsetsController
            windowInsetsController?.controlWindowInsetsAnimation(
                WindowInsets.Type.ime(),
                450L,
                AnimInterpolator(),
                null, controller
            )
        } catch (e: Throwable) {
            KitLog.error(TAG, "showSoftInputAnimation error:" + e)
        }
    }

    fun openFragment(fragment: Fragment, args: Bundle?) {
        val currentActivity = activity
        // Both open methods do nothing when the host is not a KitPanelActivity.
        if (currentActivity is KitPanelActivity) {
            currentActivity.showFragment(fragment, args)
        }
    }

    fun openFragmentClass(fragment: Class<out Fragment>, args: Bundle?) {
        val currentActivity = activity
        if (currentActivity is KitPanelActivity) {
            currentActivity.showFragmentClass(fragment, args)
        }
    }

    fun isThirdPartyOperation(): Boolean {
        val bundle = arguments
        val isThirdParty = BundleUtils.useThirdPartyOperation(bundle)
        KitLog.debug(TAG, "useThirdPartyOperation: $isThirdParty")
        return isThirdParty
    }

    fun resolveDimenSize(@DimenRes id: Int): Int {
        return context?.resources?.getDimensionPixelSize(id) ?: 0
    }

    fun getFragmentName(): String = this::class.java.simpleName

    fun hasBackStack(): Boolean {
        // More than one entry is needed: with a count of 1 this returns false. The inner return
        // exits the function directly, and a detached fragment also yields false.
        return activity?.let { currentActivity ->
            if (currentActivity is FragmentActivity) {
                val fragmentManager = currentActivity.supportFragmentManager
                val backStackEntryCount = fragmentManager.backStackEntryCount
                return backStackEntryCount > 1
            }
            false
        } ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KitLog.info(TAG, "[panel-lifecycle] fragment-${getFragmentName()} create kitName=${getKitName()}")
        activity?.let {
            tipsHelper = TipsHelper(it)
        }
        // The timeline request is sent only on first creation, not when the fragment is recreated
        // from saved state.
        if (savedInstanceState == null) {
            Bridges.subkit.requestTimeLine(SecondPageBean(getKitName(), getFragmentName()))
        }
    }

    override fun onResume() {
        super.onResume()
        KitLog.info(TAG, "[panel-lifecycle] fragment-${getFragmentName()} resume")
    }

    override fun onPause() {
        super.onPause()
        KitLog.info(TAG, "[panel-lifecycle] fragment-${getFragmentName()} pause")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KitLog.info(TAG, "[panel-lifecycle] fragment-${getFragmentName()} view created")
        registerInsetsListeners(view)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = super.onCreateAnimation(transit, enter, nextAnim)
        // A custom slide is built only when the transition asks for the anim_enable resource. For
        // example, with panel 800, nav 100 and IME 300, enter travels 900 and exit travels 1200,
        // since exit also clears the keyboard.
        if (nextAnim == CommonR.anim.anim_enable) {
            val panelHeight = getPanelHeight()
            val transformAnimation = if (enter) {
                FragmentAnimHelper.createEnterAnimation(navBarHeight + panelHeight)
            } else {
                FragmentAnimHelper
                    .createExitAnimation(imeHeight + panelHeight + navBarHeight)
            }
            KitLog.info(
                TAG, "[Fragment_Anim] ${if (enter) "enter" else "exit"}, " +
                        "name=${getFragmentName()}, height=${panelHeight}, duration=${transformAnimation.duration}, " +
                        "startOffset=${transformAnimation.startOffset}, ime=$imeHeight, nav=$navBarHeight"
            )
            return transformAnimation
        } else if (nextAnim == 0) {
            FragmentAnimHelper.resetStartOffset()
        }
        return animation
    }

    private fun registerInsetsListeners(view: View) {
        view.setOnApplyWindowInsetsListener(
            InsetsApplyListener(
                WindowInsets.Type.systemBars(),
                WindowInsets.Type.ime(),
                insetsListener
            )
        )
        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views keep receiving the insets animation
        // after this callback.
        view.setWindowInsetsAnimationCallback(
            InsetsAnimationCallback(
                WindowInsets.Type.systemBars(),
                WindowInsets.Type.ime(),
                WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
                insetsListener
            )
        )
    }

    abstract fun getKitName(): String
}
