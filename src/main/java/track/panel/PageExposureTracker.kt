/*
 * Sends a page exposure under the same id 14490006 as panel clicks, told apart by the event name
 * exposure. It records the given page name, a generated event id, the current UI style and the
 * write_assistant module type.
 */
package track.panel

import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackUtils

object PageExposureTracker {
    /**写作小助手页面曝光
     * 事件id：14490006
     * 事件名：exposure
     */
    @JvmStatic
    fun trackPageExposure(pageName: String) {
        val props: MutableMap<String, String> = HashMap()

        props["page_name"] = pageName
        props["event_unique_id"] = IdGenerator.generateTimestampedId()

        props["ui_type"] = PageStyleHelper.currentStatus()
        props["module_type"] = "write_assistant"
        TrackUtils.track("14490006", "exposure", props)
    }
}
