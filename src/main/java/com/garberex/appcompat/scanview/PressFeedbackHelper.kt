/*
 * Drives a press-and-release scale animation on a View, shrinking it to 0.92 on press and growing
 * it back to 1 on release. executeScaleAnimator is the single entry point. It first lets
 * cancelRunningAnimation decide whether a running press is cut or left running. Then it builds
 * parameters through buildScaleParam and starts one ObjectAnimator, whose update listener writes
 * clamped values through applyScale. animator, canReverse and currentScale carry state from a
 * press call to the following release call, so one instance serves one view.
 */
package com.garberex.appcompat.scanview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.PathInterpolator

/**
 * 按压反馈通用逻辑，封装组件按压缩放动画的实现细节
 */
class PressFeedbackHelper {
    
    // 按压缩放动画器（按压/松开统一复用）
    private var animator: ObjectAnimator? = null 
    
    // 按压动画未越过阈值时松开，标记为待反转
    private var canReverse = false
    // 当前缩放值
    private var currentScale = 0f

    /**
     * Start and end values plus curve and length of one animation; buildScaleParam gives X and Y
     * the same values.
     */
    data class ScaleAnimParam(
        val scaleXStart: Float,
        val scaleXEnd: Float,
        val scaleYStart: Float,
        val scaleYEnd: Float,
        val interpolator: PathInterpolator,
        val duration: Long
    )

    companion object {
        // 组件统一按压缩放系数
        private const val SCALE_FACTOR = 0.92f
        // 按钮按压动画时长
        private const val PRESS_DURATION = 200L
        private const val OVERSHOOT_DURATION = 340L  // 松开动画时长
        
        // 缓动插值器配置
        private const val INTERPOLATOR_X1 = 0.4f
        /**
         * Cubic Bezier control points: press uses (0.4, 0), (0.2, 1), and release reuses Y1 as its
         * first x, giving (0, 0), (0.2, 1).
         */
        private const val INTERPOLATOR_Y1 = 0f
        private const val INTERPOLATOR_X2 = 0.2f
        private const val INTERPOLATOR_Y2 = 1f

        // 可反转动画过程中每帧检测阈值，超过即反转缩放动画
        private const val REVERSE_THRESHOLD = 0.4f

        // 创建按压插值器（用于手指按下时的缩放动画）
        fun createPressInterpolator() = PathInterpolator(INTERPOLATOR_X1, INTERPOLATOR_Y1, INTERPOLATOR_X2, INTERPOLATOR_Y2)

        // 创建松开插值器（用于手指松开时的缩放动画）
        fun createReleaseInterpolator() = PathInterpolator(INTERPOLATOR_Y1, INTERPOLATOR_Y1, INTERPOLATOR_X2, INTERPOLATOR_Y2)
    }

    private val pressInterpolator = createPressInterpolator()
    private val releaseInterpolator = createReleaseInterpolator()


    /**
     * 依据按压状态构建ObjectAnimator动画参数
     */
    private fun buildScaleParam(isPressed: Boolean): ScaleAnimParam {
        // A press runs 1 to 0.92 over 200 ms, and a release runs from the last sampled scale back
        // to 1 over 340 ms, so a release that interrupts a press does not jump.
        return if (isPressed) {
            ScaleAnimParam(1f, SCALE_FACTOR, 1f, SCALE_FACTOR, pressInterpolator, PRESS_DURATION)
        } else {
            ScaleAnimParam(currentScale, 1f, currentScale, 1f, releaseInterpolator, OVERSHOOT_DURATION)
        }
    }

    private fun applyScale(scaleValue: Float, view: View) {
        // Keeps the value within 0.92..1: 1.05 becomes 1 and 0.9 becomes 0.92.
        val clampedScale = SCALE_FACTOR.coerceAtLeast(1f.coerceAtMost(scaleValue))
        view.scaleX = clampedScale
        view.scaleY = clampedScale
        view.invalidate()
    }

    /**
     * 组件按压缩放动画执行，支持动画反转与结束回调监听
     */
    fun executeScaleAnimator(isPressed: Boolean, view: View, onAnimEnd: () -> Unit = {}) {
        // Cleared first so that only cancelRunningAnimation in this call can set it.
        canReverse = false
        cancelRunningAnimation(isPressed)
        
        // True only for a release arriving before a press has run 40% of its time; no release
        // animator is built then, and the running press reverses itself from its update listener.
        if (!canReverse) {
            val param = buildScaleParam(isPressed)
            animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, param.scaleXStart, param.scaleXEnd),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, param.scaleYStart, param.scaleYEnd)
            ).apply {
                interpolator = param.interpolator
                duration = param.duration
                addUpdateListener { animator ->
                    currentScale = animator.getAnimatedValue("scaleX") as Float
                    // With a 200 ms press, this fires on the first frame past 80 ms, cancelling
                    // the press and starting a release from currentScale.
                    if (canReverse && isPressed && animator.currentPlayTime > animator.duration * REVERSE_THRESHOLD) {
                        animator.cancel()
                        executeScaleAnimator(false, view)
                    } else {
                        applyScale(currentScale, view)
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) { onAnimEnd() }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
        }
    }

    private fun cancelRunningAnimation(isPressed: Boolean) {
        animator?.let { anim ->
            if (anim.isRunning) {
                val playTime = anim.currentPlayTime.toFloat()
                val halfDuration = anim.duration * 0.4f
                // Example: a release at 50 ms of a 200 ms press gives 50 < 80, so the press keeps
                // running; at 120 ms the press is cancelled and the release starts at once. A
                // press call never sets the flag.
                canReverse = !isPressed && playTime < halfDuration
                if (!canReverse) {
                    anim.cancel()
                }
            }
        }
    }
}
