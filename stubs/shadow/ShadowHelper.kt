// Stand-in for the UI library's shadow helper (shadow.ShadowHelper): gives a view the elevation
// of a shadow level, which the framework draws as the view's outline shadow.
package shadow

import android.view.View

object ShadowHelper {
    private const val DP_PER_LEVEL = 4f

    /** Level 1 is the lightest shadow; each level adds [DP_PER_LEVEL] dp of elevation. */
    @JvmStatic
    fun applyShadow(view: View, level: Int) {
        view.elevation = level * DP_PER_LEVEL * view.resources.displayMetrics.density
    }

    /**
     * A shadow of [elevation] px in [color] (spot and ambient); the light position and blur are
     * the framework's own.
     */
    @JvmStatic
    fun applyShadow(view: View, elevation: Int, color: Int, lightY: Int, lightZ: Int, lightRadius: Int, blurRadius: Int) {
        view.elevation = elevation.toFloat()
        view.outlineSpotShadowColor = color
        view.outlineAmbientShadowColor = color
    }

    @JvmStatic
    fun setShadow(view: View, elevation: Int, color: Int, lightY: Int, lightZ: Int, lightRadius: Int, blurRadius: Int) =
        applyShadow(view, elevation, color, lightY, lightZ, lightRadius, blurRadius)
}
