/*
 * Forwards dialog exposures and clicks, keyed by page and card name, to the exposure and
 * page-click trackers after a "DIALOG" debug log; it keeps no state.
 */
package app.bridge

import com.oplus.aiwriter.utils.KitLog
import albedor.ExposureTracker
import albedor.PageClickTracker

object DialogTrack {
    @JvmStatic
    fun show(pageName: String): Unit {
        KitLog.debug("DIALOG", "show()")
        ExposureTracker.trackExposure(pageName)
    }

    @JvmStatic
    fun click(pageName: String, cardName: String): Unit {
        KitLog.debug("DIALOG", "click()")
        PageClickTracker.trackClick(pageName, cardName)
    }
}
