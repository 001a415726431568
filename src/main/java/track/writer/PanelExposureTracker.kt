/*
 * Reports exposure of the second-level panel under id 14490002. It combines the bean's function,
 * class name and data-collection value with the ai id from TrackIdManager and the page id and name
 * from MainAlbeDor, sending null MainAlbeDor values as empty strings.
 */
package track.writer

import app.beans.SecondPageBean
import app.bridge.MainAlbeDor
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object PanelExposureTracker {
    /**二级面板曝光
     * 事件id：14490002
     * 事件名：exposure
     */
    @JvmStatic
    fun trackPanelExposure(data: SecondPageBean) {
        val props: MutableMap<String, String> = HashMap()
        val dataCollect = data.dataCollect
        props["ai_unique_id"] = TrackIdManager.getId()
        props["top_app_pkg"] = MainAlbeDor.pageId ?: ""
        props["event_unique_id"] = IdGenerator.generateTimestampedId()
        props["page_name"] = "second_level_panel"
        props["ui_type"] = PageStyleHelper.currentStatus()
        props["source"] = MainAlbeDor.pageName ?: ""
        props["module_type"] = "write_assistant"
        props["function"] = data.function
        props["class_name"] = data.className
        // A null or empty dataCollect is sent as "3"; any other value passes through unchanged.
        props["data_collect"] =
            if (dataCollect == null || dataCollect.isEmpty()) "3" else dataCollect
        TrackUtils.track("14490002", "exposure", props)
    }
}
