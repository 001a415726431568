/*
 * Reports use of a writing-assistant sub-function under id 14490002, the same id as panel
 * exposure, told apart by its event name. Session ids come from TrackIdManager and MainAlbeDor and
 * function details from the SubKitBean. No page_name or module_type is set.
 */
package track.writer

import app.beans.SubKitBean
import app.bridge.MainAlbeDor
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

object SubFunctionTracker {
    /**二级功能使用事件
     *   事件id：14490002
     *   事件名：write_assistant_sub_function_use
     */
    @JvmStatic
    fun trackSubFunctionUse(data: SubKitBean) {

        val props: MutableMap<String, String> = HashMap()
        props["ai_unique_id"] = TrackIdManager.getId()
        props["top_app_pkg"] = MainAlbeDor.pageId ?: ""

        props["ui_type"] = PageStyleHelper.currentStatus()
        props["is_request_llm"] = data.isRequestLlm.toString()
        props["source"] = MainAlbeDor.pageName ?: ""
        props["function"] = data.function
        props["sub_function"] = data.subFunction
        props["event_unique_id"] = IdGenerator.generateTimestampedId()
        props["request_id"] = data.requestId ?: ""
        // select_result_loc is left out when null, whereas request_id is always present, as empty
        // text if null.
        data.selectResultLoc?.let { props["select_result_loc"] = it }
        TrackUtils.track("14490002", "write_assistant_sub_function_use", props)
    }
}
