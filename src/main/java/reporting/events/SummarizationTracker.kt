/*
 * Sends a summarization event whose only changing values are the tracking id and a generated event
 * id and timestamp.
 */
package reporting.events

import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object SummarizationTracker {
    @JvmStatic
    fun reportSummarization() {
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        // The request, type, style, outcome and warning fields are always sent as empty strings,
        // since the method takes no input.
        values["request_id"] = ""
        values["summarize_type"] = ""
        values["summarize_style"] = ""
        values["is_success"] = ""
        values["fail_type"] = ""
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        values["warning"] = ""
        TrackUtils.track("14490003", "wr_assist_tirg_summarization", values)
    }
}
