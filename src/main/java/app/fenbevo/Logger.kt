package app.fenbevo

import android.util.Log

/**
 * Logger of the mind-map file writer: the [LogHooks] hooks written to the platform log.
 */
object Logger : LogHooks {
    override fun logThrowable(tag: String, msg: String, tr: Throwable?) {
        // Throwables log at error level; plain messages log at info level.
        Log.e(tag, msg, tr)
    }

    override fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
