/*
 * Reports a click on a first-level panel card to event group "14490001", combining the card name
 * and the TrackCode result with the TrackIdManager id, the source page from MainAlbeDor, the UI
 * status and a fresh event id.
 */
package garnero

import app.bridge.MainAlbeDor
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object CardClickTracker {
    /**
     * 第一层卡片点击事件
     */
    @JvmStatic
    fun trackCardClick(cardName: String, codeModel: TrackCode) {
        val paramsMap: MutableMap<String, String> =
            HashMap<String, String>().apply {
                put("ai_unique_id", TrackIdManager.getId())
                put("source", MainAlbeDor.pageName ?: "")
                put("page_name", "first_level_panel")
                put("card_name", cardName)
                // The code is taken straight from TrackCode, with no empty-to-"success" fallback
                // as in the bubble tracker.
                put("code", codeModel.code)
                put("event_unique_id", IdGenerator.generateTimestampedId())
                put("ui_type", PageStyleHelper.currentStatus())
                put("module_type", "write_assistant")
            }

        TrackUtils.track("14490001", "click", paramsMap)
    }

}
