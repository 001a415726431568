// Stand-in for the AI client core's logger as the multimodal SDK names it (logging.LogHelper).
package logging

import android.util.Log

object LogHelper {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
