/*
 * Builds one pending main-page exposure record and sends it once. initExposure creates the record,
 * and setCardList, setCode, setPageStyle and setDataCollect fill it in. show sends the record to
 * the bubble exposure tracker and then drops it. Setters called before initExposure or after show
 * change nothing on the record, and a second show without a new initExposure sends nothing. Clicks
 * and timeline events skip the record and go straight to their trackers.
 */
package app.bridge

import app.beans.MainPageExposure
import app.beans.SubkitClickBean
import com.oplus.aiwriter.track.bean.ExitReasonModel
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.utils.KitLog
import garnero.BubblePanelTracker
import garnero.CardClickTracker
import garnero.TimelineTracker

object MainAlbeDor {
    var pageId: String? = null
    var source: String? = null
    var referrer: String? = null

    private var trackData: MainPageExposure? = null;
    var pageName: String =  "application_built"
    var exitReason = ExitReasonModel.CLOSE_EXIT
    /**
     * Starts empty, not null; SubkitTrack reads it for second-page reports.
     */
    private var dataCollect: String? = ""

    @JvmStatic
    fun getDataCollect(): String? {
        KitLog.debug("DR_MAINPAGE", "getDataCollect:${dataCollect}")
        return dataCollect
    }

    @JvmStatic
    fun setDataCollect(data: String): Unit {
        dataCollect = data
        KitLog.debug("DR_MAINPAGE", "setDataCollect:${data}")
        trackData?.dataCollect = dataCollect 
    }

    @JvmStatic
    fun show(): Unit {
        KitLog.debug("DR_MAINPAGE", "show()")
        trackData?.let { data ->BubblePanelTracker.trackBubbleExposure(data) }
        trackData = null
    }

    @JvmStatic
    fun initExposure(): Unit {
        KitLog.debug("DR_MAINPAGE", "initMainPageExposure")
        // Uses a fixed "3" rather than the stored dataCollect, so setDataCollect must come after
        // this call for the record to carry it.
        trackData = MainPageExposure(dataCollect = "3", pageStyle = "3")
    }

    @JvmStatic
    fun click(cardName: String, code: TrackCode): Unit {
        KitLog.debug("DR_MAINPAGE", "click()")
        CardClickTracker.trackCardClick(
            cardName = cardName,
            codeModel = code
        )
    }

    @JvmStatic
    fun subkitClick(data: SubkitClickBean): Unit {
        KitLog.debug("DR_MAINPAGE", "subkitClick()")
        BubblePanelTracker.trackBubbleClick(data)
    }

    @JvmStatic
    fun eventTimeLine(): Unit {
        KitLog.debug("DR_MAINPAGE", "eventTimeLine()")
        TimelineTracker.trackTimeline()
    }
    
    @JvmStatic
    fun setCardList(cardList: List<String>) {
        // For example, ["a","b"] becomes "a,b", and an empty list gives an empty string.
        var result = cardList.joinToString(",")
        KitLog.debug("DR_MAINPAGE", "setCardList:${result}")
        trackData?.cardList = result
    } 
    
    @JvmStatic
    fun setCode(code: String) {
        KitLog.debug("DR_MAINPAGE", "setCode:${code}")
        trackData?.code = code
    } 
    
    @JvmStatic
    fun setPageStyle(pageStyle: String) {
        KitLog.debug("DR_MAINPAGE", "setPageStyle:${pageStyle}")
        trackData?.pageStyle = pageStyle
    } 
}
