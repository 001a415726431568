/*
 * Reports an ExcelBean result as one tracking event per call under the table event name, with the
 * same base fields as the other result trackers.
 */
package reporting.events

import app.beans.ExcelBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object TablesTracker {
    @JvmStatic
    fun reportTables(data: ExcelBean) {
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        // A null warning becomes an empty string, and this tracker does not filter repeated
        // request ids.
        values["warning"] = data.warning ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_tables", values)
    }
}
