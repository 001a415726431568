/*
 * Holds one named, animatable value and drives it with an ObjectAnimator that the subclass builds
 * in createAnimator. animateTo replaces any earlier animator with one running from the current
 * value to the target and attaches start and end listeners. startAnimation or startWithDuration
 * must then be called to run it. On each frame the property setter calls setValueAndNotify, which
 * stores the value and reports it to the ValueUpdater under the param's name, but only when it
 * differs.
 */
package animparams

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

/**
 * 说明：abstract class AnimatedParam<T>
 * 功能：1.抽象类实现,AnimatorSource通用属性动画的接口
 * 关系：属于 属性和方法 的整合
 * 属性1：类型 ObjectAnimator，属性动画类型
 * 属性2：类型 ValueUpdater，updateValue广播 更新参数
 * --------------------属性----------------
 * 属性3：两个回调函数的动画监听者
 * 属性3.1：endCallback 结束动画，回调
 * 属性3.2：startCallback 开始动画，回调
 * --------------------方法----------------
 * 2.方法1：createAnimator，动画初始化
 * 3.方法2：animateTo，创建动画并添加开始、结束的监听
 * 4.官方方法集合：取消、设置属性值，获取属性动画以及属性值。
 */
abstract class AnimatedParam<T>(private val param: Param<T>, private val update: ValueUpdater) : AnimatorSource<T> {
    private var startCallback: (() -> Unit)? = null
    private var endCallback: (() -> Unit)? = null
    /**
     * Starts at the default, so the first animateTo runs from param.defaultValue.
     */
    private var value: T = param.defaultValue

    //当前的属性动画, 由createAnimator创建
    private var animator: ObjectAnimator? = null

    //设置结束回调
    override fun setEndCallback(cb: () -> Unit) {
        this.endCallback = cb
    }

    //3.方法2：animateTo，创建新的属性动画, 并在开始和结束时回调
    fun animateTo(endValue: T): AnimatedParam<T> {
        //Step1: 已有动画的时候, 新target来了，先cancel
        if (animator != null) {
            // Listeners are removed before cancel, so replacing an animation does not fire the old
            // end callback.
            cancelAnimation()
        }

        //Step2: 创建属性动画
        this.animator = createAnimator(endValue)
        //Step3: 监听动画的开始和结束
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endCallback?.invoke()
            }

            override fun onAnimationStart(animation: Animator) {
                startCallback?.invoke()
            }
        })
        return this
    }

    fun cancelAnimation() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    fun getAnimator() = animator

    fun getValue() = value
    fun setValue(value: T) {
        this.value = value
    }

    fun startAnimation() {
        // Only this path applies the interpolator, and startWithDuration alone keeps the
        // animator's own.
        animator?.interpolator = param.interpolator
        startWithDuration(param.duration)
    }
    fun startWithDuration(duration: Long) {
        animator?.duration = duration
        animator?.startDelay = param.startDelay
        animator?.start()
    }
    fun setValueAndNotify(value: T) {
        if (getValue() != value) {
            setValue(value)
            update.updateValue(param.name, value as Any)
        }
    }

}
