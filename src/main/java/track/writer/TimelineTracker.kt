/*
 * Reports the stage timestamps of one request from a RequestTimeLineBean under id 14490003,
 * together with the ai id from TrackIdManager and a generated event id.
 */
package track.writer

import app.beans.RequestTimeLineBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object TimelineTracker {
    /**细粒度时间上报
     * 上报请求、收到数据、展示、结束各环节的时间。
     *
     * 事件id：14490003
     * 事件名：request_timeline
     */
    @JvmStatic
    fun trackRequestTimeline(data: RequestTimeLineBean) {
        val props: MutableMap<String, String> = HashMap()
        props["ai_unique_id"] = TrackIdManager.getId()
        props["function"] = data.function ?: ""
        props["event_unique_id"] = IdGenerator.generateTimestampedId()
        // All four stage keys are always sent; a null stage time is sent as empty text rather than
        // left out.
        props["request_time"] = data.requestTime ?: ""
        props["receive_data_time"] = data.receiveDataTime ?: ""
        props["display_time"] = data.displayTime ?: ""
        props["finish_time"] = data.finishTime ?: ""

        TrackUtils.track("14490003", "request_timeline", props)
    }
}
