/*
 * Filters image URIs on the IO dispatcher and keeps those not judged near-solid. An image counts
 * as solid only if two tests agree. First, its luma spread, taken from a decode of at most about
 * 48 pixels per side, must be at most 200. Second, its edge ratio, taken from a grayscale decode
 * of at most about 150 pixels per side, must be below 0.8 percent. The cheap luma test runs first,
 * and a wide spread skips the second decode.
 */
package com.oplus.aiwriter.subkit.copywriting.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

object GrayscaleGradientFilter {
    private const val TAG = "GrayscaleGradientFilter"

    suspend fun filterNonSolidImages(
        context: Context,
        uriList: List<Uri>,
    ): List<Uri> {
        return withContext(Dispatchers.IO) {
            val realUriList = ArrayList<Uri>()
            try {
                // Any Throwable stops the loop, including non-IO errors that escape
                // decodeSampledBitmap, so only the URIs accepted before the error are returned.
                uriList.forEach { uri ->
                    if (!checkSolidImage(context, uri)) {
                        realUriList.add(uri)
                    }
                }
            } catch (e: Throwable) {
                KitLog.error(TAG, "filterNonSolidImages: ${e.message}")
            }
            realUriList
        }
    }

    private fun checkSolidImage(context: Context, uri: Uri): Boolean {
        if (!hasNarrowLumaRange(context, uri)) return false
        return isSmoothImage(context, uri)
    }

    private fun hasNarrowLumaRange(context: Context, uri: Uri): Boolean {
        // A failed decode returns false, so the image is treated as not solid and kept.
        val rgbBitmap = decodeSampledBitmap(context, uri, 48) ?: return false
        val (min, max) = getLumaRange(rgbBitmap)
        rgbBitmap.recycle()
        // For example, luma from 20 to 230 spreads 210, which is above 200, so the range is not
        // narrow.
        return (max - min) <= 200
    }

    private fun isSmoothImage(context: Context, uri: Uri): Boolean {
        // Here a failed decode returns true, so an image that passed the luma test is treated as
        // smooth and dropped.
        val bitmap = loadGrayscaleBitmap(context, uri) ?: return true
        if (bitmap.width < 3 || bitmap.height < 3) {
            bitmap.recycle()
            return true
        }
        val edgeRatio = computeEdgeRatio(bitmap)
        bitmap.recycle()
        // edgeRatio is a percentage. On a 150 by 100 bitmap the interior is 148 × 98 = 14504
        // pixels, so 116 edge pixels give 0.7998 and count as smooth, while 117 give 0.8067 and do
        // not.
        return edgeRatio < 0.8f
    }

    private fun loadGrayscaleBitmap(context: Context, uri: Uri): Bitmap? {
        val rgbBitmap = decodeSampledBitmap(context, uri, 150) ?: return null
        val gray =
            Bitmap.createBitmap(rgbBitmap.width, rgbBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(gray)
        val paint = Paint()
        // Zero saturation makes red, green and blue equal, which lets computeEdgeRatio read the
        // gray value from the low byte.
        val matrix = ColorMatrix().apply { setSaturation(0f) }
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        canvas.drawBitmap(rgbBitmap, 0f, 0f, paint)
        rgbBitmap.recycle()
        return gray
    }

    private fun decodeSampledBitmap(
        context: Context,
        uri: Uri,
        maxSize: Int,
    ): Bitmap? =
        try {
            // The first pass fills only outWidth and outHeight. The stream is opened again because
            // the first pass consumes it.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, options)
            }
            options.inSampleSize = calculateSampleSize(options, maxSize, maxSize)
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.RGB_565
            context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, options)
            }
        } catch (_: IOException) {
            null
        }

    private fun calculateSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val (height, width) = options.outHeight to options.outWidth
        var inSampleSize = 1
        // The sample size doubles until both sides fit. A 4000 × 3000 image with a limit of 48
        // stops at 128, giving 31 × 23; with a limit of 150 it stops at 32, giving 125 × 93.
        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    private fun getLumaRange(bitmap: Bitmap): Pair<Int, Int> {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        var min = 255
        var max = 0
        for (pixel in pixels) {
            val luma =
                (Color.red(pixel) * 0.299f + Color.green(pixel) * 0.587f + Color.blue(pixel) * 0.114f)
                    .toInt()
            if (luma < min) min = luma
            if (luma > max) max = luma
        }
        return min to max
    }

    // Percentage of interior pixels whose vertical or horizontal neighbour difference exceeds 15
    private fun computeEdgeRatio(bitmap: Bitmap): Float {
        val width = bitmap.width
        val height = bitmap.height
        // Border pixels lack a neighbour on some side, so they are left out of both the count and
        // the denominator.
        val totalPixels = (width - 2) * (height - 2)
        if (totalPixels <= 0) return 0f

        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var edgeCount = 0
        for (y in 1 until height - 1) {
            for (x in 1 until width - 1) {
                val index = y * width + x
                // Each pixel is judged by comparing its upper and lower neighbours and its left
                // and right neighbours, not by its own value.
                val gv = pixels[index - width] and 0xFF
                val gv2 = pixels[index + width] and 0xFF
                val gh = pixels[index - 1] and 0xFF
                val gh2 = pixels[index + 1] and 0xFF
                val diffV = kotlin.math.abs(gv - gv2)
                val diffH = kotlin.math.abs(gh - gh2)
                if (diffV > 15 || diffH > 15) {
                    edgeCount++
                }
            }
        }
        return edgeCount.toFloat() / totalPixels * 100
    }
}
