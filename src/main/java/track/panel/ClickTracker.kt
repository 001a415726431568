/*
 * Sends a click event for the writing-assistant panel under id 14490006. Page, card and status are
 * copied from the input bean, then a generated event id, the current UI style and the fixed
 * write_assistant module type are added.
 */
package track.panel

import app.beans.SettingsClickBean
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackUtils

object ClickTracker {
    /**写作小助手面板点击
     *
     * 事件id：14490006
     * 事件名：click
     */
    @JvmStatic
    fun trackClick(input: SettingsClickBean) {
        val props: MutableMap<String, String> = HashMap()

        props["page_name"] = input.pageName
        props["card_name"] = input.cardName
        props["status"] = input.status
        props["event_unique_id"] = IdGenerator.generateTimestampedId()
        props["ui_type"] = PageStyleHelper.currentStatus()

        props["module_type"] = "write_assistant"
        TrackUtils.track("14490006", "click", props)
    }
}
