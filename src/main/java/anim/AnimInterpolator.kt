package anim

import android.view.animation.PathInterpolator

/**
 * Curve of the mind map's tap and double-tap scale animation.
 */
class AnimInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
