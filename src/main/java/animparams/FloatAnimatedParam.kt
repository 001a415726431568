/*
 * Float variant: createAnimator builds an ofFloat animator that moves this value through
 * FloatProperty from its current value to the target.
 */
package animparams

import android.animation.ObjectAnimator

/**
 * 说明：class FloatAnimatedParam(param: Param<Float>, update: ValueUpdater)
 * 功能：实现类
 */
class FloatAnimatedParam(param: Param<Float>, update: ValueUpdater) : AnimatedParam<Float>(param, update) {
    override fun createAnimator(endValue: Float) = createFloatAnimator(endValue)
    /**
     * 构造属性动画的对象，从当前值变化到endValue
     */
    fun createFloatAnimator(endValue: Float): ObjectAnimator =
        ObjectAnimator.ofFloat(this, FloatProperty(), getValue(), endValue)

}
