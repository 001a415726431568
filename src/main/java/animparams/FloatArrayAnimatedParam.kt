/*
 * Animates a FloatArray value from the current array to the target, frame by frame, through
 * FloatArrayProperty.
 */
package animparams

import android.animation.FloatArrayEvaluator
import android.animation.ObjectAnimator

/**
 * float数组类型的动画参数
 */
class FloatArrayAnimatedParam(param: Param<FloatArray>, update: ValueUpdater) :
    AnimatedParam<FloatArray>(param, update) {

    override fun createAnimator(endValue: FloatArray): ObjectAnimator {
        //使用FloatArrayEvaluator
        val floatArrayEvaluator = FloatArrayEvaluator()
        // With no reuse array, the evaluator returns a new array each frame.
        return ObjectAnimator.ofObject(this, FloatArrayProperty(), floatArrayEvaluator, getValue(), endValue)
    }
}
