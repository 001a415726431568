/*
 * Turns Base64 text into a Bitmap, first through Base64Utils.decodeBase64 and then through
 * BitmapFactory, returning null whenever a step fails.
 */
package com.oplus.aiwriter.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import kotlin.jvm.JvmStatic

object BitmapUtils {
    private const val TAG = "BitmapUtils"
    /**
     * 将base64的图片转成bitmap
     */
    @JvmStatic
    fun base64ToBitmap(base64String: String): Bitmap? {
        return runCatching {
            val payloadBytes = Base64Utils.decodeBase64(base64String)
            // No data-URI prefix is stripped here, and a null from decoding passes through
            // byteArrayToBitmap as null.
            byteArrayToBitmap(payloadBytes)
        }.onFailure {
            KitLog.error(TAG,"base64StringToBitmap error=$it")
        }.getOrNull()
    }


    @JvmStatic
    fun byteArrayToBitmap(byteArray: ByteArray?):Bitmap?{
        if(byteArray==null){
            return null
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(byteArray,0,byteArray.size)
    }
}
