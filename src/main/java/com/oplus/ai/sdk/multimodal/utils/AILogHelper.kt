package com.oplus.ai.sdk.multimodal.utils

import android.util.Log

/**
 * Log helper of the multimodal SDK. [filterSensitiveString] keeps only the ends of a text, so user
 * content reaches the log masked.
 */
object AILogHelper {
    private const val KEEP = 8

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun filterSensitiveString(text: String?): String {
        // Texts of 16 characters or fewer come back whole; null becomes empty.
        if (text == null || text.length <= KEEP * 2) return text ?: ""
        // E.g. 20 characters give the first 8, ***(20)***, then the last 8.
        return text.take(KEEP) + "***(${text.length})***" + text.takeLast(KEEP)
    }
}
