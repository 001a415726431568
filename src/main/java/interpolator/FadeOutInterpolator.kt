package interpolator

import android.view.animation.PathInterpolator

/**
 * Ease-out curve of the mind-map tip fade.
 */
class FadeOutInterpolator : PathInterpolator(0.33f, 0f, 0.67f, 1f)
