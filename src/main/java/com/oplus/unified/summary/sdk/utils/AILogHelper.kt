package com.oplus.unified.summary.sdk.utils

import android.util.Log

/**
 * Log helper of the unified summary SDK.
 */
object AILogHelper {
    /**
     * Both methods pass the tag and message unchanged to android.util.Log, so filtering by tag
     * works as with direct Log calls.
     */
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
