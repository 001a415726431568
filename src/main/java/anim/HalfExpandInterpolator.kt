package anim

import android.view.animation.PathInterpolator

/**
 * Ease curve for a panel sliding to or from its half-expanded height.
 */
class HalfExpandInterpolator : PathInterpolator(0.2f, 0f, 0f, 1f)
