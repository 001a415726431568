/*
 * Reports feature errors and crashes to event group "14490005". trackError copies the function
 * name, error type and code from the bean, together with the ids, the timestamp, the source page
 * and the app package. trackCrash sends only the TrackIdManager id and the message.
 */
package lanvotro

import app.beans.ErrorExceptionBean
import app.bridge.MainAlbeDor
import com.oplus.aiwriter.track.common.IdGenerator
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.track.common.TrackUtils

/**
 * 功能错误异常上报工具类
 */
object ErrorTracker {

    @JvmStatic
    fun trackError(bean: ErrorExceptionBean) {
        val paramsMap = HashMap<String, String>().apply {
            put("function", bean.function ?: "")
            put("ai_unique_id", TrackIdManager.getId())
            put("event_unique_id", IdGenerator.generateTimestampedId())
            put("event_timestamp", IdGenerator.timestamp())
            put("source", MainAlbeDor.pageName ?: "")
            put("module_type", "write_assistant")
            put("top_app_pkg", MainAlbeDor.pageId ?: "")
            put("error_event_type", bean.errorEventType.key)
            put("code", bean.codeModel.code)
        }

        TrackUtils.track("14490005", "error_exception", paramsMap)
    }

    @JvmStatic
    fun trackCrash(message: String) {
        // The crash event carries no event id, module type or source, unlike the error event.
        val param = HashMap<String,String>().apply {
            put("ai_unique_id", TrackIdManager.getId())
            put("message", message)
        }

        TrackUtils.track("14490005", "crash", param)

    }


}
