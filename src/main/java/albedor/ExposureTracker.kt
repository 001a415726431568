/*
 * Reports an exposure event for a named page to event group "14490004", tagging it with the
 * current UI status, a fixed module type and a fresh timestamped id.
 */
package albedor

import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackUtils

object ExposureTracker {

    /**
     * 暴露事件
     */
    @JvmStatic
    fun trackExposure(pageName: String) {
        val paramsMap = hashMapOf(
            "page_name" to pageName,
            "ui_type" to PageStyleHelper.currentStatus(),
            "module_type" to "write_assistant",
            "event_unique_id" to IdGenerator.generateTimestampedId()
        )
        TrackUtils.track("14490004", "exposure", paramsMap)
    }

}
