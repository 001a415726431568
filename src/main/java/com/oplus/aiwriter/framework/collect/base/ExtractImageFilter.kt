/*
 * Screens extracted images by file size and by on-screen size, with the size limits given in dp
 * and turned into pixels from the system display metrics. The bounds check turns a Rect into an
 * absolute width and height and passes them to the size check, so both checks use the same limits.
 */
package com.oplus.aiwriter.framework.collect.base

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue

import com.oplus.aiwriter.utils.KitLog

import java.io.File

import kotlin.math.abs

object ExtractImageFilter {

  private const val TAG = "ExtractImageFilter"

  /**
   * dp转换为px:在屏幕像素密度为mdpi(160dpi)上，1px=1dp
   *
   * @param dp dp值
   * @return px
   */
  private fun dpToPx(dp: Int): Float {
    // Uses the system-wide display metrics rather than a context's. At density 2.0, 40dp gives
    // 80px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
        Resources.getSystem().displayMetrics)
  }

  /**
   * 过滤小于等于10kb的图片
   *
   * @param file 图片文件
   * @return 满足条件，返回true；否则，返回false。
   */
  fun passesFileLengthFilter(file: File): Boolean {
    // The comparison is strict, so a file of exactly 10240 bytes fails. A file that doesn't exist
    // reports length 0 and also fails.
    val result = file.length() > 10240
    KitLog.debug(TAG,
        "filterImageByFileLength, result=$result, path=${file.absolutePath} length=${file.length()}")
    return result
  }

  /**
   * 过滤小于40dp或大于360dp的图片
   *
   * @param width 区域宽度
   * @param height 区域高度
   * @return 满足条件，返回true；否则，返回false。
   */
  fun passesSizeFilter(width: Int, height: Int): Boolean {
    val minimumSize = dpToPx(40) //区域需要大于40dp
    val maximumSize = dpToPx(360) //区域需要小于360dp
    // Both limits are strict on each side. With an 80px minimum, a width of 80 fails and a width
    // of 81 passes.
    val greaterThanMinimumSize = width > minimumSize && height > minimumSize
    val lessThanMaximumSize = width < maximumSize && height < maximumSize
    val result = greaterThanMinimumSize && lessThanMaximumSize
    if (result) {
      KitLog.debug(TAG,
          "filterImageBySize, result=$result, width=$width, height=$height, minimumSize=$minimumSize, maximumSize=$maximumSize, greaterThanMinimumSize=$greaterThanMinimumSize, lessThanMaximumSize=$lessThanMaximumSize")
    }
    return result
  }

  /**
   * 通过屏幕区域的abs(left - right)/width, abs(top - bottom)/height，过滤小于40dp或大于360dp的图片
   *
   * @param boundsOnScreen 图片区域
   * @return 满足条件，返回true；否则，返回false。
   */
  fun passesBoundsFilter(boundsOnScreen: Rect): Boolean {
    return passesSizeFilter(
        abs(boundsOnScreen.right - boundsOnScreen.left),
        abs(boundsOnScreen.bottom - boundsOnScreen.top))
  }
}
