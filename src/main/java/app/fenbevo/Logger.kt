package app.fenbevo

import android.util.Log

/**
 * Logger of the mind-map file writer: the [Logger2] hooks written to the platform log.
 */
object Logger : Logger2 {
    override fun logThrowable(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }

    override fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
