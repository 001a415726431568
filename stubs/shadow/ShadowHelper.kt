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
}
