/*
 * Reports a polish request as one tracking event, including its customization flag, style, word
 * and emoticon counts and the custom input text.
 */
package reporting.events

import app.beans.PolishBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object PolishTracker {
    @JvmStatic
    fun reportPolish(data: PolishBean) {
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_customized"] = data.isCustomized
        values["style"] = data.style
        // The custom input text is sent on every call here, with no tracking-settings check like
        // the one in the assist-write and thematic-write trackers.
        values["custom_input_text"] = data.customInputText
        values["number_words"] = data.numberWords
        values["number_emoticons"] = data.numberEmoticons
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        values["warning"] = data.warning ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_polish", values)
    }
}
