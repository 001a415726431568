/*
 * Switches a panel between two button states, the finish buttons versus a single stop button,
 * either by cross-fading alpha or, when enableAnim is false, by setting visibility and alpha
 * directly. updateStatus maps a status code to target visibilities for switchButtonStatus, which
 * plays one ValueAnimator per group in an AnimatorSet. The per-group listeners fix visibility at
 * start, end and cancel, while the update listeners write alpha. A tag on the stop button under
 * R.id.panel_anim_id marks a switch as running and blocks overlapping requests, and
 * runningAnimator keeps the last stored set so cancelAnim can stop it first.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import anim.AnimInterpolator
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

/**
 * Null entries in finishButtons and a null stopButton are tolerated everywhere; with a null
 * stopButton neither early-return check in switchButtonStatus can match, so every status request
 * animates.
 */
class ButtonStatusSwitcher(
    private val finishButtons: List<View?>,
    private val stopButton: View?,
    private val enableAnim: Boolean,
    private val onAnimationEnd: (() -> Unit)? = null
) {

    /**
     * Last set started by switchButtonStatus or startHideStopButtonAnim, read only by cancelAnim.
     */
    private var runningAnimator: Animator? = null

    /**
     * Fades all finish buttons over 200 ms, 0 to 1 to show and 1 to 0 to hide. The show direction
     * waits 317 ms, so in a switch the outgoing group fades during 0–200 ms and the incoming one
     * during 317–517 ms, with nothing visible in between.
     */
    private fun createFinishButtonsAnimator(isShow: Boolean): Animator {
        val animator = if (isShow) {
            ValueAnimator.ofFloat(0.0f, 1.0f)
        } else {
            ValueAnimator.ofFloat(1.0f, 0.0f)
        }

        animator.apply {
            addUpdateListener {
                updateFinishButtonsAlpha(it)
            }
            // Only alpha is animated; this listener sets visibility around the fade.
            addListener(OperateButtonAnimListener(isShow, this@ButtonStatusSwitcher))
            duration = 200
            interpolator = AnimInterpolator()

            if (isShow) {
                startDelay = 317
            }
        }

        return animator
    }

    private fun updateFinishButtonsAlpha(animator: ValueAnimator) {
        val transValue = animator.animatedValue as Float
        for (view in finishButtons) {
            // Null entries are skipped; the cast holds because the animator was built with
            // ofFloat.
            view ?: continue
            view.alpha = transValue
        }
    }

    /**
     * Same timing as the finish-button fade, but its listener ends a hide with GONE instead of
     * INVISIBLE.
     */
    private fun createStopButtonAnimator(isShow: Boolean): Animator {
        val animator = if (isShow) {
            ValueAnimator.ofFloat(0.0f, 1.0f)
        } else {
            ValueAnimator.ofFloat(1.0f, 0.0f)
        }

        animator.apply {
            addUpdateListener {
                updateStopButtonAlpha(it)
            }
            addListener(StopButtonAnimListener(isShow, this@ButtonStatusSwitcher))
            duration = 200
            interpolator = AnimInterpolator()

            if (isShow) {
                startDelay = 317
            }
        }

        return animator
    }

    private fun updateStopButtonAlpha(animator: ValueAnimator) {
        stopButton?.apply {
            alpha = animator.animatedValue as Float
        }
    }

    private fun setViewState(view: View?, tagVisibility: Int, tagAlpha: Float) {
        view?.apply {
            visibility = tagVisibility
            alpha = tagAlpha
        }
    }

    private fun setViewsState(views: List<View?>?, tagVisibility: Int, tagAlpha: Float) {
        views?.forEach {
            setViewState(it, tagVisibility, tagAlpha)
        }
    }

    /**
     * Applies the targets at once: VISIBLE gets alpha 1, and any other visibility is set as given
     * with alpha 0.
     */
    private fun setStatusWithoutAnim(operateBtnVisibility: Int, stopBtnVisibility: Int) {
        KitLog.info(
            TAG,
            "set status without anim! $operateBtnVisibility, $stopBtnVisibility"
        )
        if (operateBtnVisibility == View.VISIBLE) {
            setViewsState(finishButtons, View.VISIBLE, 1.0f)
        } else {
            setViewsState(finishButtons, operateBtnVisibility, 0.0f)
        }

        if (stopBtnVisibility == View.VISIBLE) {
            setViewState(stopButton, View.VISIBLE, 1.0f)
        } else {
            setViewState(stopButton, stopBtnVisibility, 0.0f)
        }
    }

    @SuppressLint("Recycle")
    private fun switchButtonStatus(operateBtnVisibility: Int, stopBtnVisibility: Int) {
        if (enableAnim) {
            // A switch already in progress wins: the new request is dropped, not queued.
            if (stopButton?.getTag(R.id.panel_anim_id) == SWITCH_ANIMATING_TAG) {
                KitLog.warn(TAG, "anim is in going!")
                return
            }

            // Only the stop button is compared, since updateStatus always pairs its target with
            // the opposite one for the finish buttons; e.g. a second updateStatus(2) after a
            // finished switch finds it GONE and returns here.
            if (stopButton?.visibility == stopBtnVisibility) {
                KitLog.warn(TAG, "visibility is not changed!")
                return
            }

            // Stops the previously stored set so two sets do not write alpha to the same views.
            cancelAnim()

            // Cleared on both end and cancel below, so a cancelled switch does not block later
            // ones.
            stopButton?.setTag(R.id.panel_anim_id, SWITCH_ANIMATING_TAG)
            KitLog.info(
                TAG,
                "start anim, v1=$operateBtnVisibility, v2=$stopBtnVisibility"
            )

            val animatorSet = AnimatorSet()
            // operateBtnVisibility is not read here; the direction follows from the stop button
            // target alone.
            if (stopBtnVisibility == View.VISIBLE) {
                animatorSet.playTogether(
                    createStopButtonAnimator(true),
                    createFinishButtonsAnimator(false)
                )
            } else {
                animatorSet.playTogether(
                    createStopButtonAnimator(false),
                    createFinishButtonsAnimator(true)
                )
            }
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    stopButton?.setTag(R.id.panel_anim_id, "")
                    onAnimationEnd?.invoke()
                }

                // Cancel does the same cleanup as end, so the tag and the callback do not depend
                // on how the set stops.
                override fun onAnimationCancel(animation: Animator) {
                    stopButton?.setTag(R.id.panel_anim_id, "")
                    onAnimationEnd?.invoke()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animatorSet.start()
            runningAnimator = animatorSet
        } else {
            // The callback runs synchronously here, right after the views are updated.
            setStatusWithoutAnim(operateBtnVisibility, stopBtnVisibility)
            onAnimationEnd?.invoke()
        }
    }

    fun cancelAnim() {
        runningAnimator?.cancel()
    }

    /**
     * Fades only the stop button out and does not invoke onAnimationEnd. It skips the in-progress
     * check, so it interrupts a running switch; that switch's cancel handler clears the tag, and
     * the tag is set only after cancelAnim so that clearing does not undo it.
     */
    fun startHideStopButtonAnim() {
        KitLog.info(TAG, "startHideStopButtonAnim")
        if (enableAnim) {
            cancelAnim()
            stopButton?.setTag(R.id.panel_anim_id, SWITCH_ANIMATING_TAG)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                createStopButtonAnimator(false)
            )
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    stopButton?.setTag(R.id.panel_anim_id, "")
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animatorSet.start()
            runningAnimator = animatorSet
        } else {
            // Finish buttons end INVISIBLE with alpha 1; the stop button's alpha is left as it is.
            setViewsState(finishButtons, View.INVISIBLE, 1.0f)
            stopButton?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    fun startJustShowPanelAnim() {
        KitLog.info(TAG, "startJustShowPanelAnim")
        if (enableAnim) {
            // A null entry counts as not visible (null != VISIBLE), so a list containing null
            // always animates.
            val isNeedShowAnim = finishButtons.any {
                it?.visibility != View.VISIBLE
            }
            if (isNeedShowAnim) {
                cancelAnim()
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(
                    createFinishButtonsAnimator(true)
                )
                animatorSet.addListener(EmptyAnimListener())
                animatorSet.start()
            }
        } else {
            setViewsState(finishButtons, View.VISIBLE, 1.0f)
            stopButton?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Status 0 or 1 shows the stop button and hides the finish buttons; 2 and every other value
     * show the finish buttons and set the stop button GONE.
     */
    fun updateStatus(status: Int) {
        val log = "status=$status"
        KitLog.info(TAG, log)

        when (status) {
            0, 1 -> switchButtonStatus(View.INVISIBLE, View.VISIBLE)
            2 -> switchButtonStatus(View.VISIBLE, View.GONE)
            else -> switchButtonStatus(View.VISIBLE, View.GONE)
        }
    }

    companion object {
        private const val TAG = "ButtonStatusSwitcher"
        /**
         * Stored on the stop button while a switch runs; overwritten with an empty string when it
         * ends.
         */
        private const val SWITCH_ANIMATING_TAG = "switch_animating"
    }

    /**
     * At start the finish buttons are made VISIBLE at the fade's starting alpha so the fade can be
     * seen; end and cancel write the same final state, so an interrupted fade never leaves the
     * buttons half transparent.
     */
    class OperateButtonAnimListener(
        private val isShow: Boolean,
        private val switcher: ButtonStatusSwitcher
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            KitLog.debug(TAG, "[Switch_Anim] start operateBtn anim, isShow=$isShow")
            if (isShow) {
                switcher.setViewsState(switcher.finishButtons, View.VISIBLE, 0.0f)
            } else {
                switcher.setViewsState(switcher.finishButtons, View.VISIBLE, 1.0f)
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isShow) {
                switcher.setViewsState(switcher.finishButtons, View.VISIBLE, 1.0f)
            } else {
                switcher.setViewsState(switcher.finishButtons, View.INVISIBLE, 0.0f)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            if (isShow) {
                switcher.setViewsState(switcher.finishButtons, View.VISIBLE, 1.0f)
            } else {
                switcher.setViewsState(switcher.finishButtons, View.INVISIBLE, 0.0f)
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Mirror of OperateButtonAnimListener for the stop button, except that a hide ends in GONE, so
     * the button no longer takes layout space.
     */
    class StopButtonAnimListener(
        private val isShow: Boolean,
        private val switcher: ButtonStatusSwitcher
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            KitLog.debug(TAG, "[Switch_Anim] start stopButton anim, isShow=$isShow")
            if (isShow) {
                switcher.setViewState(switcher.stopButton, View.VISIBLE, 0.0f)
            } else {
                switcher.setViewState(switcher.stopButton, View.VISIBLE, 1.0f)
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isShow) {
                switcher.setViewState(switcher.stopButton, View.VISIBLE, 1.0f)
            } else {
                switcher.setViewState(switcher.stopButton, View.GONE, 0.0f)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            if (isShow) {
                switcher.setViewState(switcher.stopButton, View.VISIBLE, 1.0f)
            } else {
                switcher.setViewState(switcher.stopButton, View.GONE, 0.0f)
            }
        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    /**
     * Does nothing; the visible states come from the listener of the child animator inside the
     * set.
     */
    class EmptyAnimListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }
}
