package animparams

import android.animation.ObjectAnimator

/**
 * 说明：interface AnimatorSource
 * 功能：描述：接口抽象--构建属性动画
 * 关系：使用AnimatorSource，依赖AnimatedParam，设计AnimatedParam抽象类中，创建属性动画的抽象接口
 */
interface AnimatorSource<T> {
    //1.创建属性动画 ObjectAnimator
    fun createAnimator(endValue: T): ObjectAnimator

    // 2.设置动画执行完毕后的回调
    fun setEndCallback(cb: () -> Unit)
}
