/*
 * Tells whether the calling thread is the main looper's thread.
 */
package com.oplus.aiwriter.utils

import android.os.Looper

object ThreadUtils {

    @JvmStatic
    fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }
}
