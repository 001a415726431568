package animparams

import android.animation.TimeInterpolator

/**
 * 说明：class Param<T>(
 *     val name: String,
 *     val defaultValue: T,
 *     val interpolator: TimeInterpolator,
 *     val duration: Long = 0L,
 *     val startDelay: Long = 0L
 * )
 * 作用：动画参数，一系列信息
 * 关系：1.class Param<T>构造方法
 *       2.AnimatedParam<T>, FloatAnimatedParam, IntAnimatedParam  抽象类构造方法会使用
 */
data class Param<T>(
    var name: String,
    var defaultValue: T,
    var interpolator: TimeInterpolator,
    val duration: Long = 0L,
    val startDelay: Long = 0L
)
