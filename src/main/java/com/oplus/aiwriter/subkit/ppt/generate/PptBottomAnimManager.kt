/*
 * Switches the bottom PPT panel between a generating state and a finished state. showAnimation
 * posts the work to the control layout, then animateShow either sets the container to a fixed
 * height with the stop button shown and the controls gone, or runs an AnimatorSet that animates
 * the stop button's alpha from 1 to 0 and then the controls' alpha from 0 to 1. The set is kept in
 * currentAnimator so that a later call or cancelAnimation can stop it. Every view access goes
 * through the nullable binding.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import app.ui.binding2.PptBottomBinding
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout
import anim.AnimInterpolator
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.KitLog

class PptBottomAnimManager(
    val binding: PptBottomBinding?
) {

    companion object {
        private const val TAG = "PPTBottomAnimManager"
    }

    /**
     * Only the non-generating branch assigns this. The generating branch cancels it but never
     * clears it.
     */
    private var currentAnimator: Animator? = null

    fun showAnimation(isGenerating: Boolean) {
        KitLog.debug(TAG, "showAnm")
        // With no binding or control layout, nothing is scheduled.
        val layout = binding?.pptControl ?: return
        // Posting defers the work until after pending layout, so the measuredHeight read in
        // animateShow reflects the current content.
        layout.post { animateShow(layout, isGenerating) }
    }

    fun cancelAnimation() {
        KitLog.debug(TAG, "cancelAnm")
        // The child listeners' cancel callbacks set the same views and height as their end
        // callbacks.
        currentAnimator?.cancel()
    }

    private fun animateShow(layout: LinearLayout, isGenerating: Boolean) {
        // Stops any earlier transition so that two sets never write alpha or height at the same
        // time.
        currentAnimator?.cancel()

        val context = AppContextProvider.appContext
        val collapsedHeight = context.resources.getDimensionPixelSize(R.dimen.dp_92)
        // A measuredHeight of 0 means the layout has no measured size, and the fixed dp_72
        // dimension is used instead. Otherwise dp_32 is added: a measured 120 px with dp_32
        // resolving to 96 px gives 216 px.
        var expandedHeight = layout.measuredHeight
        if (expandedHeight == 0) {
            expandedHeight = context.resources.getDimensionPixelSize(R.dimen.dp_72)
        } else {
            expandedHeight += context.resources.getDimensionPixelSize(R.dimen.dp_32)
        }

        if (isGenerating) {
            // The generating state is applied at once, without animation.
            setHeight(collapsedHeight)
            setVisibilityAndAlpha(binding?.btnStop, true, 1f)
            setVisibilityAndAlpha(binding?.pptControl, false, 1f)
        } else {
            // Fade out the stop button while fading in the controls
            val animatorSet = AnimatorSet()
            // The expanded height is captured here and applied only when the stop animator ends or
            // is cancelled, not frame by frame.
            val stopAnim = createStopButtonAnimator(expandedHeight)
            val contentAnim = createContentAnimator()
            animatorSet.playTogether(stopAnim, contentAnim)
            animatorSet.start()
            currentAnimator = animatorSet
        }
    }

    private fun setHeight(height: Int) {
        KitLog.debug(TAG, "setHeight height:$height")
        val layoutParams = binding?.containerLayout?.layoutParams
        layoutParams?.height = height
        // Reassigning layoutParams requests a new layout; changing the height field alone would
        // not be applied.
        binding?.containerLayout?.layoutParams = layoutParams
    }

    private fun setVisibilityAndAlpha(view: View?, visible: Boolean, alpha: Float) {
        view?.apply {
            // Hidden views use GONE, so they take no space in their parent.
            this.visibility = if (visible) View.VISIBLE else View.GONE
            this.alpha = alpha
        }
    }

    private fun createStopButtonAnimator(expandedHeight: Int): Animator {
        KitLog.debug(TAG, "createStopButtonAnim")
        return ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation ->
                updateStopButtonAlpha(animation)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    KitLog.debug(TAG, "createStopButtonAnim onAnimationEnd")
                    setVisibilityAndAlpha(binding?.btnStop, false, 0f)
                    // End and cancel run the same steps, so the container reaches the expanded
                    // height however the animator stops.
                    setHeight(expandedHeight)
                }

                override fun onAnimationStart(animation: Animator) {
                    KitLog.debug(TAG, "createStopButtonAnim onAnimationStart")
                    setVisibilityAndAlpha(binding?.btnStop, false, 1f)
                }

                override fun onAnimationCancel(animation: Animator) {
                    KitLog.debug(TAG, "createStopButtonAnim onAnimationCancel")
                    setVisibilityAndAlpha(binding?.btnStop, false, 0f)
                    setHeight(expandedHeight)
                }
            })
            // Durations are in milliseconds.
            duration = 200
            interpolator = AnimInterpolator()
        }
    }

    private fun createContentAnimator(): Animator {
        KitLog.debug(TAG, "createContentAnim")
        return ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                updateContentAlpha(animation)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    KitLog.debug(TAG, "createContentAnim onAnimationEnd")
                    setVisibilityAndAlpha(binding?.pptControl, true, 1f)
                }

                override fun onAnimationStart(animation: Animator) {
                    KitLog.debug(TAG, "createContentAnim onAnimationStart")
                    setVisibilityAndAlpha(binding?.pptControl, false, 0f)
                }

                override fun onAnimationCancel(animation: Animator) {
                    KitLog.debug(TAG, "createContentAnim onAnimationCancel")
                    setVisibilityAndAlpha(binding?.pptControl, true, 1f)
                }
            })
            duration = 200
            // Under playTogether, this delay places the controls after the 200 ms stop animator:
            // the stop button runs from 0 to 200 ms and the controls from 220 to 420 ms.
            startDelay = 220
            interpolator = AnimInterpolator()
        }
    }

    private fun updateStopButtonAlpha(animation: ValueAnimator) {
        // The cast holds because the animator was built with ofFloat.
        binding?.btnStop?.alpha = animation.animatedValue as Float
    }

    private fun updateContentAlpha(animation: ValueAnimator) {
        binding?.pptControl?.alpha = animation.animatedValue as Float
    }
}
