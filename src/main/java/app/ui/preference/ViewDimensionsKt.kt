/*
 * Reads a dimension resource through the view's context and returns it in whole pixels.
 */
package app.ui.preference

import android.view.View

/**
 * 读取视图尺寸。
 */
fun resolveDimension(view: View, i: Int): Int = view.getDimensionPixelSize2(i)

/**
 * Throws Resources.NotFoundException when resId does not exist.
 */
private fun View.getDimensionPixelSize2(resId: Int): Int {
  return context.resources.getDimensionPixelSize(resId)
}
