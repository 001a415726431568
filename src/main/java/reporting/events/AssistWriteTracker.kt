/*
 * Reports one assist-write request from a CopyWritingBean as a tracking event of string key-value
 * pairs. The custom-input length, and the input text when tracking settings permit, go under rear_
 * keys if adjustment is opened and under front_ keys otherwise.
 */
package reporting.events

import annotations.KeepAnnotation
import app.beans.CopyWritingBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils
import contracts.TrackingSettings

object AssistWriteTracker {
    /**
     * While this is null, shouldRecord below is false, so no input text is added.
     */
    @KeepAnnotation
    private var trackingSettings: TrackingSettings? = null

    /**
     * Runs on first access of the object, before the body of reportAssistWrite, and passes the
     * object to the component binder.
     */
    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    /**
     * Reports an assist-write trigger event.
     */
    @JvmStatic
    fun reportAssistWrite(data: CopyWritingBean) {
        val frontCustomInputText = data.customInputText
        var frontCustomInputLength = data.customInputLength
        val adjust = data.isAdjustOpened
        var values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_customized"] = data.isCustomized
        values["platform"] = data.platform
        values["style"] = data.style
        values["number_words"] = data.numberWords
        values["number_emoticons"] = data.numberEmoticons
        values["number_pics"] = data.numberPics
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        // The input text itself is only recorded when the settings allow it
        val shouldRecord = trackingSettings?.canRecordInputText() == true
        // A null or empty length is sent as "0", so the length key always has a value.
        if (frontCustomInputLength.isNullOrEmpty()) {
            frontCustomInputLength = "0"
        }
        // Example: with adjust true and length "12", the event gets rear_custom_input_length=12
        // and no front_ keys; with recording off, the text key is left out rather than sent empty.
        if (adjust) {
            values["rear_custom_input_length"] = frontCustomInputLength
            if (shouldRecord) {
                values["rear_custom_input_text"] = frontCustomInputText
            }
        } else {
            values["front_custom_input_length"] = frontCustomInputLength
            if (shouldRecord) {
                values["front_custom_input_text"] = frontCustomInputText
            }
        }
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        values["warning"] = data.warning ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_assist_write", values)
    }
}
