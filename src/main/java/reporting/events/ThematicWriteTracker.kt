/*
 * Reports a thematic-write request as one tracking event, including the write type, the
 * customization flag and both the front and rear input lengths. The front and rear input texts are
 * included only when the tracking settings allow recording.
 */
package reporting.events

import annotations.KeepAnnotation
import app.beans.ReportRecord
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils
import contracts.TrackingSettings

object ThematicWriteTracker {
    /**
     * While this is null, shouldRecord is false and both text fields are sent empty.
     */
    @KeepAnnotation
    private var trackingSettings: TrackingSettings? = null

    /**
     * Runs on first access of the object, before reportThematicWrite executes, and hands the
     * object to the component binder.
     */
    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    @JvmStatic
    fun reportThematicWrite(data: ReportRecord) {
        val values = HashMap<String, String>()
        // The input text itself is only recorded when the settings allow it
        val shouldRecord = trackingSettings?.canRecordInputText() == true
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_customized"] = data.isCustomized
        values["write_type"] = data.writeType
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        values["front_custom_input_length"] = data.frontCustomInputLength
        values["rear_custom_input_length"] = data.rearCustomInputLength
        // Unlike the assist-write tracker, both text keys are always present; empty strings
        // replace the texts when recording is not allowed.
        if (shouldRecord) {
            values["front_custom_input_text"] = data.frontCustomInputText
            values["rear_custom_input_text"] = data.rearCustomInputText
        } else {
            values["front_custom_input_text"] = ""
            values["rear_custom_input_text"] = ""
        }
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        values["warning"] = data.warning ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_thematic_write", values)
    }
}
