package dallator

import android.util.Log
import kotlin.jvm.JvmStatic

object DallaTorLog {
    private const val TAG = "DallaTorLog"

    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        // Every message goes under the single DallaTorLog tag, with the caller's tag and the thread
        // name put in front of the text.
        Log.d(TAG, "[$tag](${Thread.currentThread().name}) $message")
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        Log.i(TAG, "[$tag](${Thread.currentThread().name}) $message")
    }
}
