package insets

import android.view.WindowInsets
import android.view.WindowInsetsAnimation

/**
 * Forwards each frame of an animation of the watched inset types to [listener], and counts the
 * running animations so [WindowInsetsAnimationListener.isAnimating] can tell.
 */
class InsetsAnimationCallback(
    private val persistentTypes: Int,
    private val deferredTypes: Int,
    dispatchMode: Int,
    private val listener: WindowInsetsAnimationListener
) : WindowInsetsAnimation.Callback(dispatchMode) {

    companion object {
        @Volatile
        var runningCount = 0
            private set
    }

    private fun isWatched(animation: WindowInsetsAnimation): Boolean =
        animation.typeMask and (persistentTypes or deferredTypes) != 0

    override fun onPrepare(animation: WindowInsetsAnimation) {
        if (isWatched(animation)) {
            runningCount++
        }
    }

    override fun onProgress(
        insets: WindowInsets,
        runningAnimations: MutableList<WindowInsetsAnimation>
    ): WindowInsets {
        if (runningAnimations.any { isWatched(it) }) {
            listener.onInsetsChanged(true, insets)
        }
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimation) {
        if (isWatched(animation) && runningCount > 0) {
            runningCount--
        }
    }
}
