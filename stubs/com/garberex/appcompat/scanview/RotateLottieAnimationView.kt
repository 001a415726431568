// Stand-in for the device maker's UI library scan-view icon (RotateLottieAnimationView): a Lottie
// animation view (the real one also turns with the device's orientation).
package com.garberex.appcompat.scanview

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

open class RotateLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LottieAnimationView(context, attrs)
