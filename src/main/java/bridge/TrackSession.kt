package bridge

import com.oplus.aiwriter.utils.KitLog

/**
 * Marks the start of a tracked session in the log; the reports themselves go through app.bridge.
 */
object TrackSession {
    /**
     * JvmStatic lets Java call TrackSession.begin() without going through INSTANCE.
     */
    @JvmStatic
    fun begin() = KitLog.debug("SESSION", "begin()")
}
