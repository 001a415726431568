package anim

import android.view.animation.PathInterpolator

/**
 * Curve of the mind map's scale badge fade-out animation.
 */
class HideInterpolator : PathInterpolator(0.33f, 0f, 0.67f, 1f)
