/*
 * Same dimension-to-pixel lookup, declared separately for the setting package.
 */
package com.oplus.aiwriter.flavors.domestic.setting

import android.view.View

fun View.getPixelSize(resId: Int): Int {
    return context.resources.getDimensionPixelSize(resId)
}
