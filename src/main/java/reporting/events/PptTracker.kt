/*
 * Reports a PPT generation result as one tracking event, including its style, custom word count
 * and input text. A call whose request id equals the previously reported one is skipped.
 */
package reporting.events

import app.beans.PPTBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object PptTracker {
    /**
     * Holds only the last reported id, so only consecutive repeats of the same request are
     * filtered out.
     */
    private var lastPptRequestId = ""

    @JvmStatic
    fun reportPpt(data: PPTBean) {
        // Each request is reported only once
        if (data.requestId == lastPptRequestId) {
            return
        }
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        values["is_customized"] = data.isCustomized
        values["ppt_style"] = data.pptStyle
        values["custom_number_words"] = data.customNumberWords
        values["custom_input_text"] = data.customInputText
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        values["warning"] = data.warning ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_ppt", values)
        // This is set after the event is sent, so a failure during reporting leaves the id
        // unrecorded and a retry is reported.
        lastPptRequestId = data.requestId
    }
}
