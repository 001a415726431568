package insets

import android.view.WindowInsets

/**
 * Receives the window insets from [InsetsApplyListener] (a one-shot dispatch) and from
 * [InsetsAnimationCallback] (every frame of an inset animation).
 */
interface WindowInsetsAnimationListener {

    fun onInsetsChanged(callFromAnimation: Boolean, windowInsets: WindowInsets)

    /**
     * True while an inset animation watched by an [InsetsAnimationCallback] runs.
     */
    fun isAnimating(): Boolean = InsetsAnimationCallback.runningCount > 0
}
