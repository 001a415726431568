/*
 * Sends a translation event whose request id, translate type and warning are always empty; only
 * the tracking id and the generated event id and timestamp change.
 */
package reporting.events

import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object TranslationTracker {
    @JvmStatic
    fun reportTranslation() {
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = ""
        values["translate_type"] = ""
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        values["warning"] = ""
        TrackUtils.track("14490003", "wr_assist_tirg_translation", values)
    }
}
