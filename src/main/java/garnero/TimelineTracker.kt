/*
 * Reports a page timeline event to group "14490001", giving the page's start and end times,
 * whether it was the first panel and the exit reason, all read from Bridges.mainPage.
 */
package garnero

import app.bridge.Bridges
import com.oplus.aiwriter.track.bean.SourceType
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils
import com.oplus.aiwriter.utils.TimeUtils

object TimelineTracker {
    @JvmStatic
    fun trackTimeline() {
        //第一层页面时间轴
        val isFirstPanel = "KitMainPage" == Bridges.mainPage.source
        val startTime = Bridges.mainPage.referrer
        val fromFirst  = if (isFirstPanel) SourceType.FIRST_PANEL else SourceType.OTHER_PANEL

        val paramsMap: MutableMap<String, String> =
            HashMap()
        paramsMap["ai_unique_id"] = TrackIdManager.getId()
        paramsMap["page_name"] = Bridges.mainPage.source ?: "first_level_panel"
        paramsMap["event_unique_id"] = IdGenerator.generateTimestampedId()
        paramsMap["from_first_panel"] = fromFirst.type
        // Without a referrer, start_time takes the current timestamp, so the start and end times
        // nearly coincide.
        paramsMap["start_time"] = startTime ?: TimeUtils.currentTimestamp()
        paramsMap["end_time"] = TimeUtils.currentTimestamp()
        paramsMap["exit_reason"] = Bridges.mainPage.exitReason.type

        TrackUtils.track("14490001", "event_timeline", paramsMap)

    }

}
