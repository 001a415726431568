/*
 * Cross-fades between an input view and a prompt view. switchInputView turns a boolean into a
 * target visibility. animateToVisibility then makes both views visible at their starting alpha and
 * plays two alpha animators together in an AnimatorSet. Each child animator's listener writes the
 * final visibility and alpha of its own view. The set's listener clears a view tag on inputView
 * that marks a switch in progress, and the running set is kept in animator so cancelAnimation can
 * stop it.
 */
package com.oplus.aiwriter.subkit.topic.generate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import anim.AnimInterpolator
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

class TopicWritingReplyManager(
    private val inputView: View?,
    private val promptView: View?
) {
    /**
     * Last AnimatorSet started by animateToVisibility; null until the first switch and still held
     * after it finishes.
     */
    private var animator: Animator? = null

    /**
     * 动画监听器替代者，用于统一动画前后的状态处理
     */
    inner class InputAnimListener(private val isShow: Boolean) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            KitLog.debug(TAG, "[Switch_Anim] start inputButton anim, isShow=$isShow")
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isShow) {
                applyViewState(inputView, View.VISIBLE, 1f)
            } else {
                applyViewState(inputView, View.GONE, 0f)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            if (isShow) {
                applyViewState(inputView, View.VISIBLE, 1f)
            } else {
                applyViewState(inputView, View.GONE, 0f)
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Works like InputAnimListener but for promptView, and its hidden state is INVISIBLE, so the
     * prompt keeps its layout space while hidden.
     */
    inner class PromptAnimListener(private val isShow: Boolean) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            KitLog.debug(TAG, "[Switch_Anim] start prompt anim, isShow=$isShow")
        }

        override fun onAnimationEnd(animation: Animator) {
            if (isShow) {
                applyViewState(promptView, View.VISIBLE, 1f)
            } else {
                applyViewState(promptView, View.INVISIBLE, 0f)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            if (isShow) {
                applyViewState(promptView, View.VISIBLE, 1f)
            } else {
                applyViewState(promptView, View.INVISIBLE, 0f)
            }
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * The fade-in waits 317 ms and then runs for 200 ms, while the fade-out starts at once and
     * runs for 200 ms; played together, the outgoing view is fully faded at 200 ms before the
     * incoming one begins at 317 ms.
     */
    private fun createInputAnimator(isShow: Boolean): Animator {
        val animator = if (isShow) {
            // 入场动画
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { animation ->
                    inputView?.alpha = animation.animatedValue as Float
                }
                addListener(InputAnimListener(isShow))
                this.duration = 200
                this.interpolator = AnimInterpolator()
                this.startDelay = 317L
            }
        } else {
            // 出场动画
            ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener { animation ->
                    inputView?.alpha = animation.animatedValue as Float
                }
                addListener(InputAnimListener(isShow))
                this.duration = 200
                this.interpolator = AnimInterpolator()
            }
        }
        return animator
    }

    /**
     * Same timing as createInputAnimator, driving promptView's alpha.
     */
    private fun createPromptAnimator(isShow: Boolean): Animator {
        val animator = if (isShow) {
            // 入场动画
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    promptView?.alpha = value
                }
                addListener(PromptAnimListener(isShow))
                this.duration = 200
                this.interpolator = AnimInterpolator()
                this.startDelay = 317L
            }
        } else {
            // 出场动画
            ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    promptView?.alpha = value
                }
                addListener(PromptAnimListener(isShow))
                this.duration = 200
                this.interpolator = AnimInterpolator()
            }
        }
        return animator
    }

    /**
     * Null views are skipped, so the animators and listeners still work when either view is
     * absent.
     */
    private fun applyViewState(view: View?, tagVisibility: Int, tagAlpha: Float) {
        view?.let {
            it.visibility = tagVisibility
            it.alpha = tagAlpha
        }
    }

    /**
     * 在输入视图与提示视图之间切换，动画进行中或目标可见性已达到时不做处理
     */
    @SuppressLint("Recycle")
    private fun animateToVisibility(inputVisibility: Int) {
        // The tag on inputView is the in-progress flag: it is set to "switch_animating" below and
        // cleared only by the set's end or cancel callback, so calls made during a switch are
        // dropped.
        val tag = inputView?.getTag(R.id.panel_anim_id)
        if (tag == "switch_animating") {
            return
        }
        // Already at the target, so nothing is animated; if inputView is null the comparison is
        // false and the switch still runs on promptView alone.
        if (inputView?.visibility == inputVisibility) {
            return
        }
        inputView?.setTag(
            R.id.panel_anim_id,
            "switch_animating"
        )
        // Any earlier set is cancelled first; its cancel callbacks snap the views to that set's
        // targets, and the starting state below then overwrites them.
        cancelAnimation()
        val showInput = inputVisibility == View.VISIBLE

        // --- 1. 设置动画起始状态 ---
        // 动画期间两个视图都可见，只设置起始透明度
        if (showInput) {
            applyViewState(inputView, View.VISIBLE, 0f)
            applyViewState(promptView, View.VISIBLE, 1f)
        } else {
            applyViewState(inputView, View.VISIBLE, 1f)
            applyViewState(promptView, View.VISIBLE, 0f)
        }

        // --- 2. 创建动画序列 ---
        val set = AnimatorSet()
        if (showInput) {
            // 输入视图入场，提示视图出场
            set.playTogether(createInputAnimator(true), createPromptAnimator(false))
        } else {
            // 输入视图出场，提示视图入场
            set.playTogether(createInputAnimator(false), createPromptAnimator(true))
        }
        // The tag is cleared on both end and cancel, so cancelAnimation cannot leave the flag
        // stuck and block later switches.
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                inputView?.setTag(R.id.panel_anim_id, "")
            }

            override fun onAnimationCancel(animation: Animator) {
                inputView?.setTag(R.id.panel_anim_id, "")
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })

        // --- 3. 启动动画并处理结束状态 ---
        set.start()

        // 将创建好的动画集合赋值给成员变量，以便可以在别处调用 cancel()
        animator = set
    }

    /**
     * 取消当前正在执行的动画
     */
    fun cancelAnimation() {
        animator?.cancel()
    }

    /**
     * false maps to GONE, which is the state InputAnimListener writes after a hide, so the
     * equality check in animateToVisibility treats a finished hide as already done.
     */
    fun switchInputView(showInputView: Boolean) {
        val inputViewVisibility = if (showInputView) View.VISIBLE else View.GONE
        animateToVisibility(inputViewVisibility)
    }

    companion object {
        private const val TAG = "ButtonStatusSwitcher"
    }
}
