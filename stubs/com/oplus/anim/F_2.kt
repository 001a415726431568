// Stand-in for the device maker's animation library composition factory (com.oplus.anim.F_2):
// s(context, rawRes) loads a composition from a raw resource through Lottie, d(listener) hands it on.
package com.oplus.anim

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask

class F_2 private constructor(private val task: LottieTask<LottieComposition>) {
    /** Calls [listener] once the composition is loaded. */
    fun d(listener: (LottieComposition) -> Unit): F_2 {
        task.addListener { listener(it) }
        return this
    }

    companion object {
        /** Loads the composition held in the raw resource [rawRes]. */
        @JvmStatic
        fun s(context: Context, rawRes: Int): F_2 = F_2(LottieCompositionFactory.fromRawRes(context, rawRes))
    }
}
