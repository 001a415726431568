// Stand-in for the AI client core's logger as the summary SDK names it (logging.Logger).
package logging

import android.util.Log

object Logger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
