/*
 * Reports a click on a named card within a named page to event group "14490004", the group the
 * exposure tracker here also uses, adding the current UI status, a fixed module type and a fresh
 * timestamped id.
 */
package albedor

import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackUtils

object PageClickTracker {


    @JvmStatic
    fun trackClick(pageName: String, cardName: String) {
        val paramsMap = hashMapOf(
            "page_name" to pageName,
            "card_name" to cardName,
            "event_unique_id" to IdGenerator.generateTimestampedId(),
            "ui_type" to PageStyleHelper.currentStatus(),
            "module_type" to "write_assistant"
        )

        TrackUtils.track("14490004", "click", paramsMap)

    }




}
