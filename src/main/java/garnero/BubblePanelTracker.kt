/*
 * Reports bubble-panel clicks and first-level panel exposures to event group "14490001". Each call
 * builds a fresh string map from the TrackIdManager id, a new timestamped event id and the current
 * page id and name held by MainAlbeDor, then adds fields from the passed bean. Null bean fields
 * become empty strings, so the same keys are present on every call.
 */
package garnero

import app.beans.MainPageExposure
import app.beans.SubkitClickBean
import app.bridge.MainAlbeDor
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object BubblePanelTracker {
    @JvmStatic
    fun trackBubbleClick(data: SubkitClickBean) {
        val paramsMap: MutableMap<String, String> =
            HashMap()
        paramsMap["ai_unique_id"] = TrackIdManager.getId()
        paramsMap["event_unique_id"] = IdGenerator.generateTimestampedId()
        // pageId fills top_app_pkg and pageName fills source; either one falls back to an empty
        // string when null.
        paramsMap["top_app_pkg"] = MainAlbeDor.pageId ?: ""
        paramsMap["source"] = MainAlbeDor.pageName?: ""
        paramsMap["page_name"] = "bubble_panel"
        paramsMap["module_type"] = "write_assistant"

        paramsMap["card_name"] = data.cardName
        // A null or empty code is reported as "success": for example, null or "" gives "success",
        // while "E1" stays "E1".
        paramsMap["code"] = data.code?.takeIf { it.isNotEmpty() } ?: "success"
        paramsMap["data_collect"] = data.dataCollect ?: ""

        // Bubble clicks go to the panel group "14490001", as the panel's exposure and card clicks do.
        TrackUtils.track("14490001", "click", paramsMap)
    }


    /**
     * 第一层页面曝光事件
     */
    @JvmStatic
    fun trackBubbleExposure(data: MainPageExposure) {
        val paramsMap: MutableMap<String, String> =
            HashMap()
        paramsMap["top_app_pkg"] = MainAlbeDor.pageId ?: ""
        paramsMap["ai_unique_id"] = TrackIdManager.getId()
        paramsMap["page_name"] = "first_level_panel"
        paramsMap["module_type"] = "write_assistant"
        // Unlike the click, the exposure also records the current UI status, the page style and
        // the card list.
        paramsMap["ui_type"] = PageStyleHelper.currentStatus()
        paramsMap["source"] = MainAlbeDor.pageName ?: ""
        paramsMap["event_unique_id"] = IdGenerator.generateTimestampedId()
        paramsMap["page_style"] = data.pageStyle ?: ""
        paramsMap["card_list"] = data.cardList ?: ""
        paramsMap["code"] = data.code?.takeIf { it.isNotEmpty() } ?: "success"
        paramsMap["data_collect"] = data.dataCollect ?: ""

        TrackUtils.track("14490001", "exposure", paramsMap)

    }


}
