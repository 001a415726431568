package log

import android.util.Log

/**
 * Debug logger of the mind-map view library.
 */
object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
