/*
 * Formats strings for display and logging. maskMiddle keeps a few characters at each end, and
 * applyForegroundColor wraps a string in a colour span over its whole length. TextFormatUtils
 * exposes the masking under several names for nullable arguments.
 */
package com.oplus.aiwriter.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * Get a hidden string,
 * such as the original string "12345678", after processing a string like "12**78--[len=8]"
 */
fun String.maskMiddle(
    startLen: Int = 2,
    endLen: Int = 2
): String {
    val length = this.length
    // Strings no longer than startLen + endLen are returned unmasked, for example "abcd" with 2
    // and 2.
    if (length <= startLen + endLen) {
        return this
    }
    val start = this.substring(0, startLen)
    val end = this.substring(length - endLen, length)
    val builder = StringBuilder().append(start)
    // Always two asterisks, whatever the hidden length: "abcdefghij" gives "ab**ij--[len=10]".
    repeat(2) {
        builder.append('*')
    }
    builder.append(end)
    builder.append("--[len=$length]")
    return builder.toString()
}

fun String.applyForegroundColor(@ColorInt color: Int): CharSequence {
    // On any throwable the receiver string is returned without styling, so the caller always gets
    // text back.
    return try {
        val span = SpannableString(this)
        span.setSpan(
            ForegroundColorSpan(color),
            0, // 起始位置（包含）
            length, // 结束位置（不包含）
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 不包含起始和结束位置的新插入文本
        )
        span
    } catch (e: Throwable) {
        // 设置失败时返回原文本
        this
    }
}

/**
 * Log-safe forms of text; callers reach [maskMiddle] under several names.
 */
object TextFormatUtils {
    /**
     * A null text becomes the four-letter string "null" rather than a null result.
     */
    @JvmStatic
    fun maskMiddle(text: String?, startLen: Int = 2, endLen: Int = 2): String =
        text?.maskMiddle(startLen, endLen) ?: "null"

    fun maskEnds(text: String?, startLen: Int, endLen: Int) = maskMiddle(text, startLen, endLen)
    /**
     * These pass the defaults 2 and 2, so truncate("abcdef") returns "ab**ef--[len=6]", the same
     * as mask or preview.
     */
    fun mask(text: String?) = maskMiddle(text)
    fun truncate(text: String?) = maskMiddle(text)
    fun truncateText(text: String?) = maskMiddle(text)
    fun abbreviate(text: String?) = maskMiddle(text)
    fun preview(text: String?) = maskMiddle(text)
    fun formatForLog(text: String?) = maskMiddle(text)
}
