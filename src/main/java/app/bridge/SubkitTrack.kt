/*
 * Reports sub-kit timelines, second-page panel exposures and sub-function use. A request id set
 * through setRequestId is stamped on every later sub-function report until it is replaced.
 * Second-page reports pick up the main page's current dataCollect.
 */
package app.bridge

import app.beans.RequestTimeLineBean
import app.beans.SecondPageBean
import app.beans.SubKitBean
import com.oplus.aiwriter.utils.KitLog
import track.writer.PanelExposureTracker
import track.writer.SubFunctionTracker
import track.writer.TimelineTracker

object SubkitTrack {
    private var requestId: String? = null
    @JvmStatic
    fun setRequestId(requestId: String?): Unit {
        KitLog.debug("SUBKIT", "setWarning()")
        this.requestId = requestId
    }

    @JvmStatic
    fun pushTimeLine(data: RequestTimeLineBean): Unit {
        KitLog.debug("SUBKIT", "requestTimeLine() ")
        TimelineTracker.trackRequestTimeline(data)
    }

    @JvmStatic
    fun requestTimeLine(data: SecondPageBean): Unit {
        KitLog.debug("SUBKIT", "requestTimeLine() ")
        // The main page itself is not reported as a second page
        if(data.function == "KitMainPage") return;
        // Read at report time, so it reflects the latest setDataCollect, or "" if that was never
        // called.
        data.dataCollect = MainAlbeDor.getDataCollect()
        PanelExposureTracker.trackPanelExposure(data)
    }

    @JvmStatic
    fun function(data: SubKitBean): Unit {
        KitLog.debug("SUBKIT", "function(): ${data}")
        // Overwrites any id already on the bean, null included.
        data.requestId = requestId
        SubFunctionTracker.trackSubFunctionUse(data)
    }

    /** Marks a retry in the log; the caller reports it through function(). */
    @JvmStatic
    fun onRetry(): Unit {
        KitLog.debug("SUBKIT", "onRetry()")
    }
}
