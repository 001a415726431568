/*
 * Converts pixels to dp by dividing by density and rounding half up, e.g. 47px at 3.0 gives 16.
 */
package com.oplus.aiwriter.utils

import android.content.Context

object DensityUtils {

    @JvmStatic
    fun pxToDp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

}
