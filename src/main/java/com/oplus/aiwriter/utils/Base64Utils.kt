/*
 * Converts between Base64 text and bytes, using android.util.Base64 for decoding and file encoding
 * and java.util.Base64 for byte and string encoding. Each helper logs failures and returns null,
 * or an empty string in the case of extractBase64Payload, instead of throwing.
 * extractBase64Payload strips a data-URI prefix so its result can be passed straight to
 * decodeBase64.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.util.Base64

import java.io.FileInputStream
import java.nio.charset.StandardCharsets

import kotlin.jvm.JvmStatic

object Base64Utils {
    private const val TAG = "Base64Utils"

    /**
     * 解码Base64字符串
     * @param base64Data Base64字符串
     * @return 解码后的字节数组
     */
    @JvmStatic
    fun decodeBase64(base64Data: String): ByteArray?{
        return runCatching {
            // Empty input returns null before decoding; the non-local return leaves decodeBase64
            // directly from the inline lambda.
            if(base64Data.isEmpty()){
                KitLog.debug(TAG,"base64Data is null")
                return null
            }
        // Malformed input makes Base64.decode throw IllegalArgumentException, which runCatching
        // turns into null.
        return@runCatching Base64.decode(base64Data, Base64.DEFAULT)
        }.onFailure {
            KitLog.error(TAG,it.localizedMessage)
        }.getOrNull()
    }

    /**
     * 对一个文件路径，进行读取文件内容，并转为Base64字符串
     */
    @JvmStatic
    fun fileToBase64(context: Context, imagePath: String?): String? {

        // A null or empty path returns null without touching the file system.
        if (imagePath.isNullOrEmpty()) {
            return null
        }

        var base64String: String? = null
        try {
            FileInputStream(imagePath).use { inputStream ->
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                base64String = Base64.encodeToString(buffer, Base64.NO_CLOSE)
            }
        } catch (e: Throwable) {
            // Any error, such as a missing file, leaves base64String null.
            KitLog.error(TAG, "convertUriToBase64 error: ${e.message}")
        }
        return base64String
    }

    @JvmStatic
    fun encodeStringToBase64(input:String): ByteArray? {
        return encodeBytesToBase64(input.toByteArray(StandardCharsets.UTF_8))
    }

    @JvmStatic
    fun encodeBytesToBase64(input:ByteArray): ByteArray? {
        // On success the return inside runCatching exits the function, so reaching the final null
        // means encoding threw.
        runCatching {
            return java.util.Base64.getEncoder().encode(input)
        }.onFailure {
            KitLog.errorWithThrowable(TAG,"encode, error",it)
        }
        return null
    }

    @JvmStatic
    fun encodeBytesToBase64String(input: ByteArray): String? {
        val base64 = encodeBytesToBase64(input)
        if(base64 == null){
            return null
        }
        // Base64 output is ASCII, so reading it as UTF-8 gives the same characters.
        return String(base64, StandardCharsets.UTF_8)
    }

    @JvmStatic
    fun extractBase64Payload(base64DataSource:String): String{
        return runCatching {
            // Example: in "data:image/png;base64,xyz" the marker starts at index 15, and 15 + 7
            // skips the seven characters of "base64," to give "xyz".
            val endIndex = base64DataSource.indexOf("base64,")
            if(endIndex!=-1){
                return base64DataSource.substring(endIndex + 7)
            }
            // Input without the marker yields an empty string rather than the input itself, so
            // bare Base64 without a prefix comes back empty.
            return ""
        }.onFailure {
            KitLog.error(TAG,it.localizedMessage)
        }.getOrDefault("")
    }

}
