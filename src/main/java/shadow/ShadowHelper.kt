package shadow

import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt

/**
 * Puts a drop shadow under a view through the framework's elevation shadow: the elevation sets
 * the size, the colour sets the spot and ambient shadow colours. The light position and blur
 * radius are kept as given; the framework draws with its own light.
 */
object ShadowHelper {

    /** Elevations (px at density 1) and alphas of the preset levels used by [applyShadow]. */
    private val LEVEL_ELEVATION = floatArrayOf(0f, 4f, 8f, 16f)
    private val LEVEL_ALPHA = intArrayOf(0, 20, 30, 40)

    @JvmStatic
    fun setShadow(
        view: View,
        elevation: Int,
        @ColorInt color: Int,
        lightY: Int,
        lightZ: Int,
        lightRadius: Int,
        blurRadius: Int
    ) {
        view.elevation = elevation.toFloat()
        view.outlineSpotShadowColor = color
        view.outlineAmbientShadowColor = color
    }

    @JvmStatic
    fun applyShadow(
        view: View,
        elevation: Int,
        @ColorInt color: Int,
        lightY: Int,
        lightZ: Int,
        lightRadius: Int,
        blurRadius: Int
    ) = setShadow(view, elevation, color, lightY, lightZ, lightRadius, blurRadius)

    /**
     * Applies preset [level] (1 soft … 3 strong).
     */
    @JvmStatic
    fun applyShadow(view: View, level: Int) {
        val index = level.coerceIn(0, LEVEL_ELEVATION.size - 1)
        val density = view.resources.displayMetrics.density
        val color = Color.argb(LEVEL_ALPHA[index], 0, 0, 0)
        setShadow(view, (LEVEL_ELEVATION[index] * density).toInt(), color, 0, 0, 0, 0)
    }
}
