/*
 * Gives the current time as epoch milliseconds or formatted text.
 */
package com.oplus.aiwriter.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    @JvmStatic
    fun currentTimestamp(): String {
        return System.currentTimeMillis().toString()
    }

    @JvmStatic
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun formatCurrentDate(format: String?): String {
        // Builds a new formatter on each call, in the default locale. A null or invalid pattern
        // makes the constructor throw.
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return sdf.format(Date())
    }

}
