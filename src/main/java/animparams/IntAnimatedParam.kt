package animparams

import android.animation.ObjectAnimator

/**
 * 说明：class IntAnimatedParam(param: Param<Int>, update: ValueUpdater)
 * 功能：属性动画实现的具体类的实现
 */
class IntAnimatedParam(param: Param<Int>, update: ValueUpdater) : AnimatedParam<Int>(param, update) {
    //1.子类 接口1，创建属性动画对象
    override fun createAnimator(endValue: Int) = createIntAnimator(endValue)

    /**
     * 说明：构建属性动画
     */
    fun createIntAnimator(endValue: Int): ObjectAnimator =
        ObjectAnimator.ofInt(this, IntProperty(), getValue(), endValue)
}
