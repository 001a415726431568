// Stand-in for the device maker's animation library drawable (com.oplus.anim.EffectiveAnimationDrawable):
// a Lottie drawable under the library's short member names that the callers use.
package com.oplus.anim

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable

class EffectiveAnimationDrawable : LottieDrawable() {
    /** Sets the loaded composition. */
    fun x0(composition: LottieComposition) = setComposition(composition)

    /** Sets the repeat mode (ValueAnimator.RESTART or REVERSE). */
    fun T0(mode: Int) {
        repeatMode = mode
    }

    /** Sets the repeat count (ValueAnimator.INFINITE for endless). */
    fun S0(count: Int) {
        repeatCount = count
    }

    /** Starts playing. */
    fun q0() = playAnimation()
}
