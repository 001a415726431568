/*
 * Reports a chat-reply result as one tracking event, but skips a request whose id matches the one
 * reported just before it.
 */
package reporting.events

import app.beans.CalraToBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object ChatReplyTracker {
    /**
     * Only the latest reported id is kept, so the sequence A, B, A reports A twice.
     */
    private var lastChatRequestId: String = ""

    @JvmStatic
    fun reportChatReply(data: CalraToBean) {
        // Each request is reported only once
        if (data.requestId == lastChatRequestId) {
            return
        }
        val values = HashMap<String, String>()
        values["ai_unique_id"] = TrackIdManager.getId()
        values["request_id"] = data.requestId
        values["is_success"] = TrackUtils.failIfNotSuccess(data.result)
        values["fail_type"] = TrackUtils.emptyIfSuccess(data.result)
        values["event_unique_id"] = IdGenerator.generateTimestampedId()
        values["event_timestamp"] = IdGenerator.timestamp()
        values["warning"] = data.warning ?: ""
        values["style"] = data.style ?: ""
        TrackUtils.track("14490003", "wr_assist_tirg_chat_reply", values)
        // This is set only after track returns, so if building or sending the event throws, the
        // same request can be reported again.
        lastChatRequestId = data.requestId
    }
}
