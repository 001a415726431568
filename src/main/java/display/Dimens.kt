/*
 * Converts dp to pixels using the system display density, rounding to the nearest value by adding
 * 0.5 before truncating.
 */
package display

import android.content.res.Resources
import kotlin.jvm.JvmStatic

/**
 * Dimen utilities.
 */
object Dimens {
    private val density = Resources.getSystem().displayMetrics.density

    /**
     * dp to px.
     */
    @JvmStatic
    fun dpToPx(dpValue: Int): Int {
        return (dpValue * density + 0.5f).toInt()
    }
}
