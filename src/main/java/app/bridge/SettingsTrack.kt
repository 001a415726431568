/*
 * Forwards settings page exposures by page name, and settings click beans, to the panel exposure
 * and click trackers, logging each call under the "SETTINGS" tag first.
 */
package app.bridge

import app.beans.SettingsClickBean
import com.oplus.aiwriter.utils.KitLog
import track.panel.ClickTracker
import track.panel.PageExposureTracker

object SettingsTrack {
    @JvmStatic
    fun show(pageName: String): Unit {
        KitLog.debug("SETTINGS", "show()")
        PageExposureTracker.trackPageExposure(pageName)
    }

    @JvmStatic
    fun click(input: SettingsClickBean): Unit {
        KitLog.debug("SETTINGS", "click()")
        ClickTracker.trackClick(input)
    }
}
