/*
 * Forwards error beans and crash messages unchanged to the error tracker, logging each call under
 * the "OTHER" tag first.
 */
package app.bridge

import app.beans.ErrorExceptionBean
import com.oplus.aiwriter.utils.KitLog
import lanvotro.ErrorTracker

object LanvoTro {
    @JvmStatic
    fun reportError(bean: ErrorExceptionBean): Unit {
        KitLog.debug("OTHER", "lanvoTro()")
        ErrorTracker.trackError(bean)
    }

    @JvmStatic
    fun crash(message: String): Unit {
        KitLog.debug("OTHER", "crash()")
        ErrorTracker.trackCrash(message)
    }
}
