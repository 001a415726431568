/*
 * Reports a spelling-check result as one tracking event per call. The outcome fields come from the
 * bean's result, along with a newly generated event id and timestamp.
 */
package reporting.events

import app.beans.SpellingCheckBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object SpellingCheckTracker {
    @JvmStatic
    fun reportSpellingCheck(data: SpellingCheckBean) {
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        // A null warning is replaced by an empty string because the map holds only non-null
        // strings.
        values["warning"] = data.warning ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_spelling_checkn", values)
    }
}
