/*
 * Drives a popup's show and hide with spring animations on its content view's alpha and scale.
 * startEnterAnimation sets the view to faded and 80% size and builds the enter springs, and
 * resumeEnterAnimation then runs them toward 1. prepareExitAnimation builds the exit springs.
 * handleHide(true) runs them, and when the alpha spring ends, the window closes through the base
 * dismiss, unless a type 0 popup had its enter resumed in the meantime. isExiting and
 * hideCancelled carry that state between the start of the hide, the resume and the end callback.
 */
package com.oplus.aiwriter.runtimeinterface.customtextselector

import android.content.Context
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.oplus.aiwriter.utils.KitLog

/**
 * 动画气泡
 */
open class CommonAnimationTextSelectPopup(
    private val context: Context,
    /**
     * 动画类型。0时退出动画同时包含透明度和缩放，其他类型退出时只有透明度动画
     */
    private val animationType: Int
) : COUIPopupWindow(context) {
    private val enterAlphaSpring = SpringForce()
    private val enterScaleXSpring = SpringForce()
    private val enterScaleYSpring = SpringForce()
    private val exitAlphaSpring = SpringForce()
    private val exitScaleXSpring = SpringForce()
    private val exitScaleYSpring = SpringForce()
    private var enterAlphaAnimation: SpringAnimation? = null
    private var enterScaleXAnimation: SpringAnimation? = null
    private var enterScaleYAnimation: SpringAnimation? = null
    private var exitAlphaAnimation: SpringAnimation? = null
    private var exitScaleXAnimation: SpringAnimation? = null
    private var exitScaleYAnimation: SpringAnimation? = null
    /**
     * Held so onExitAnimationEnd can detach exactly the listener it was called through.
     */
    private var exitEndListener: DynamicAnimation.OnAnimationEndListener? = null
    private var dismissListener: DismissListener? = null
    /**
     * True from startExitAnimation until the exit alpha spring ends.
     */
    private var isExiting = false
    /**
     * Set when resumeEnterAnimation runs during an exit. For type 0 it makes the end of the exit
     * keep the window open, and it is then cleared.
     */
    private var hideCancelled = false

    /**
     * Builds the three enter springs but starts none of them; nothing moves until
     * resumeEnterAnimation calls animateToFinalPosition(1f). Type 0 gives all three springs one
     * damping and stiffness pair. Other types give alpha its own pair and share a second pair
     * between the two scales. Example: alpha runs from 0 to 1 and scale from 0.8 to 1.
     */
    fun startEnterAnimation() {
        // The start values below are read from these fields, so these must be set first.
        contentView.alpha = 0f
        contentView.scaleX = 0.8f
        contentView.scaleY = 0.8f

        if (animationType == 0) {
            enterAlphaSpring.setDampingRatio(ANIMATION_DAMPING_RATIO_ENTER_SCALE).setStiffness(ANIMATION_STIFFNESS_SCALE_ENTER)
        } else {
            enterAlphaSpring.setDampingRatio(ANIMATION_DAMPING_RATIO_2).setStiffness(ANIMATION_ALPHA_STIFFNESS_2)
        }

        enterAlphaAnimation = SpringAnimation(contentView, DynamicAnimation.ALPHA).apply {
            setSpring(enterAlphaSpring)
        }.also { it.setStartValue(contentView.alpha) }

        if (animationType == 0) {
            enterScaleXSpring.setDampingRatio(ANIMATION_DAMPING_RATIO_ENTER_SCALE).setStiffness(ANIMATION_STIFFNESS_SCALE_ENTER)
        } else {
            enterScaleXSpring.setDampingRatio(ANIMATION_DAMPING_RATIO_2_ENTER_SCALE).setStiffness(ANIMATION_STIFFNESS_2_SCALE_ENTER)
        }

        enterScaleXAnimation = SpringAnimation(contentView, DynamicAnimation.SCALE_X).apply {
            // The scale springs treat changes below 0.002 as invisible, which decides when they
            // settle.
            setMinimumVisibleChange(ANIMATION_DEFAULT_VALUE_THRESHOLD)
        }.also {
            it.setSpring(enterScaleXSpring)
            it.setStartValue(contentView.scaleX)
        }

        if (animationType == 0) {
            enterScaleYSpring.setDampingRatio(ANIMATION_DAMPING_RATIO_ENTER_SCALE).setStiffness(ANIMATION_STIFFNESS_SCALE_ENTER)
        } else {
            enterScaleYSpring.setDampingRatio(ANIMATION_DAMPING_RATIO_2_ENTER_SCALE).setStiffness(ANIMATION_STIFFNESS_2_SCALE_ENTER)
        }

        enterScaleYAnimation = SpringAnimation(contentView, DynamicAnimation.SCALE_Y).apply {
            setMinimumVisibleChange(ANIMATION_DEFAULT_VALUE_THRESHOLD)
        }.also {
            it.setSpring(enterScaleYSpring)
            it.setStartValue(contentView.scaleY)
        }
    }

    /**
     * Clears the listener first, so a dismiss() call during or after this hide no longer reaches
     * the caller. Does nothing when the window is not showing.
     */
    open fun dismissWithAnimation(isAnim: Boolean) {
        dismissListener = null
        if (isShowing) {
            handleHide(isAnim)
        }
    }

    /**
     * Does not close the window. It only forwards to the listener, and only for type 0; the window
     * actually closes when handleHide(false) calls the base dismiss.
     */
    override fun dismiss() {
        KitLog.debug(TAG, "dismiss")
        if (animationType == 0) {
            dismissListener?.onDismiss()
        }
    }

    /**
     * With an animation, closing is left to the end callback of the exit alpha spring. Without
     * one, the window closes at once.
     */
    fun handleHide(isHasAnim: Boolean) {
        KitLog.debug(TAG, "handleHide isHasAnim:$isHasAnim")
        if (isHasAnim) {
            startExitAnimation()
        } else {
            super.dismiss()
        }
    }

    /**
     * Attaches the end listener before starting, so even an alpha spring that is already running
     * closes the window when it stops. If prepareExitAnimation has not run, exitAlphaAnimation is
     * null: no listener is added and the window stays shown. Type 0 also shrinks to 0.9 while
     * fading to 0; other types only fade.
     */
    private fun startExitAnimation() {
        isExiting = true

        exitAlphaAnimation?.let { animation ->
            exitEndListener = DynamicAnimation.OnAnimationEndListener { _, _, _, _ ->
                onExitAnimationEnd(this)
            }.also {
                animation.addEndListener(it)
            }
        }
        // Skipped when the spring is already running, so a repeated hide does not restart the fade
        // from the current alpha.
        exitAlphaAnimation?.takeIf { !it.isRunning }?.let {
            it.setStartValue(contentView.alpha)
            it.animateToFinalPosition(ACTION_ANIMATION_VALUE)
        }

        if (animationType == 0) {
            exitScaleXAnimation?.takeIf { !it.isRunning }?.let {
                it.setStartValue(contentView.scaleX)
                it.animateToFinalPosition(defaultScale)
            }
            exitScaleYAnimation?.takeIf { !it.isRunning }?.let {
                it.setStartValue(contentView.scaleY)
                it.animateToFinalPosition(defaultScale)
            }
        }
    }

    /**
     * Must run after contentView is set and before any animated hide; type 2 fades with its own
     * spring, other types above 2 keep the spring defaults.
     */
    fun prepareExitAnimation() {
        when (animationType) {
            0 -> exitAlphaSpring.setDampingRatio(ANIMATION_DAMPING_RATIO).setStiffness(ANIMATION_DAMPING_RATIO)
            1 -> exitAlphaSpring.setDampingRatio(ANIMATION_DAMPING_RATIO).setStiffness(ANIMATION_DAMPING_RATIO)
            2 -> exitAlphaSpring.setDampingRatio(ANIMATION_DAMPING_RATIO_ENTER_SCALE).setStiffness(0.15f)
        }
        exitAlphaAnimation = SpringAnimation(contentView, DynamicAnimation.ALPHA).apply {
            setSpring(exitAlphaSpring)
        }

        if (animationType == 0) {
            exitScaleXSpring.setDampingRatio(ANIMATION_DAMPING_RATIO).setStiffness(ANIMATION_DAMPING_RATIO)
            exitScaleXAnimation = SpringAnimation(contentView, DynamicAnimation.SCALE_X).apply {
                setSpring(exitScaleXSpring)
            }

            exitScaleYSpring.setDampingRatio(ANIMATION_DAMPING_RATIO).setStiffness(ANIMATION_DAMPING_RATIO)
            exitScaleYAnimation = SpringAnimation(contentView, DynamicAnimation.SCALE_Y).apply {
                setSpring(exitScaleYSpring)
            }
        }
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    fun interface DismissListener {
        fun onDismiss()
    }

    /**
     * Starts each enter spring that is not already running toward full alpha and scale. Called
     * during an exit, it marks the hide as cancelled so that a type 0 popup stays open when the
     * fade ends.
     */
    fun resumeEnterAnimation() {
        if (isExiting) {
            hideCancelled = true
        }
        enterAlphaAnimation?.takeIf { !it.isRunning }?.let {
            it.animateToFinalPosition(1f)
        }
        enterScaleXAnimation?.takeIf { !it.isRunning }?.let {
            it.animateToFinalPosition(1f)
        }
        enterScaleYAnimation?.takeIf { !it.isRunning }?.let {
            it.animateToFinalPosition(1f)
        }
    }

    companion object {
        private const val ANIMATION_DAMPING_RATIO = 0.2f
        private const val ANIMATION_DAMPING_RATIO_2 = 0.4f
        private const val ANIMATION_DAMPING_RATIO_ENTER_SCALE = 0.3f
        private const val ANIMATION_DAMPING_RATIO_2_ENTER_SCALE = 0.4f
        private const val ANIMATION_STIFFNESS_SCALE_ENTER = 0.2f
        private const val ANIMATION_STIFFNESS_2_SCALE_ENTER = 0.3f
        private const val ANIMATION_ALPHA_STIFFNESS = 0.0f
        private const val ANIMATION_ALPHA_STIFFNESS_2 = 0.3f
        private const val ANIMATION_DEFAULT_VALUE_THRESHOLD = 0.002f
        private const val TAG = "CommonAnimationOnTextSelectPopup"
        private const val defaultScale = 0.9f
        private const val ACTION_ANIMATION_VALUE = 0f

        /**
         * Runs once the exit alpha spring stops. It detaches the listener and clears isExiting.
         * Then, for type 0 only, it consumes the cancel flag; in every other case it closes the
         * window without animation. For types other than 0, the window closes even if the enter
         * was resumed.
         */
        @JvmStatic
        private fun onExitAnimationEnd(
            popup: CommonAnimationTextSelectPopup
        ) {
            // Removing it means a later exit on the same spring fires only the listener that exit
            // attaches.
            popup.exitEndListener?.let { listener ->
                popup.exitAlphaAnimation?.removeEndListener(listener)
            }
            popup.exitEndListener = null
            popup.isExiting = false
            if (popup.animationType == 0 && popup.hideCancelled) {
                popup.hideCancelled = false
            } else {
                popup.handleHide(false)
            }
        }
    }
}
