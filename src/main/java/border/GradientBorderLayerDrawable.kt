package border

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View

/**
 * The background of a bordered view (its own background under the border); while scaling is
 * enabled the view shrinks slightly while pressed.
 */
class GradientBorderLayerDrawable(layers: Array<Drawable>) : LayerDrawable(layers) {

    private var target: View? = null
    private var scalePercent = 0

    /** Pressing [view] scales it down by [percent] %. */
    fun enableScale(view: View, percent: Int) {
        target = view
        scalePercent = percent
    }

    fun disableScale() {
        // Restores full size before dropping the view, so it is not left shrunk.
        setPressedState(false)
        target = null
    }

    fun setPressedState(pressed: Boolean) {
        // With scaling disabled there is no target, and press changes do nothing.
        val view = target ?: return
        // At 5 % pressed gives 0.95; released always goes back to 1.
        val scale = if (pressed) 1f - scalePercent / 100f else 1f
        view.animate().scaleX(scale).scaleY(scale).setDuration(PRESS_DURATION).start()
    }

    companion object {
        private const val PRESS_DURATION = 200L
    }
}
