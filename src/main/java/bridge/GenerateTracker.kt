package bridge

import com.oplus.aiwriter.utils.KitLog

/**
 * Marks the end of a generation and the use of its result in the log; the reports themselves go
 * through app.bridge.
 */
object GenerateTracker {
    /**
     * JvmStatic lets Java call GenerateTracker.onGenerateEnd() without INSTANCE.
     */
    @JvmStatic
    fun onGenerateEnd() = KitLog.debug("GENERATE", "onGenerateEnd()")

    @JvmStatic
    fun onResultApplied() = KitLog.debug("GENERATE", "onResultApplied()")
}
