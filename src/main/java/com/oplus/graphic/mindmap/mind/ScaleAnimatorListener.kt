/*
 * Captures start and end scales, pivots, offsets and two FloatRef holders, then forwards every
 * frame, with the animator, to ScaleHelper's applyTapAnimation. The FloatRef holders are mutable
 * boxes, so each frame sees their current values.
 */
package com.oplus.graphic.mindmap.mind

import android.animation.ValueAnimator
import kotlin.jvm.internal.Ref

class ScaleAnimatorListener(val scaleHelper: ScaleHelper,
        val startScale: Float, val pivotX: Float,
        val startRef: Ref.FloatRef,
        val endScale: Float, val endRef: Ref.FloatRef, val pivotY: Float,
        val offsetX: Float, val offsetY: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        ScaleHelper.Companion.applyTapAnimation(scaleHelper,
                startScale, pivotX, startRef, endScale, endRef, pivotY, offsetX, offsetY, animator)
    }
}
