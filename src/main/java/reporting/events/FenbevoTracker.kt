/*
 * Sends one tracking event per call for a MindMapBean result; the success status and the fail type
 * both come from its result field.
 */
package reporting.events

import app.beans.MindMapBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object FenbevoTracker {
    @JvmStatic
    fun reportFenbevo(data: MindMapBean) {
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        // A null warning is sent as an empty string. Unlike the chat and PPT trackers, this one
        // does not filter repeated request ids.
        values["warning"] = data.warning ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_fenbevo", values)
    }
}
