package anim

import android.view.animation.PathInterpolator

/**
 * Curve of the mind map's move to a clicked node in the half-expanded panel animation.
 */
class HalfExpandInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
