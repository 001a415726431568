package anim

import android.view.animation.PathInterpolator

/**
 * The panel's standard ease curve (fast start, soft landing), used by the fragment, button and
 * panel animations.
 */
class AnimInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
