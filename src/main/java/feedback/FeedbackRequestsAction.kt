package feedback

import android.text.TextUtils
import com.customer.feedback.sdk.FeedbackCallbacks
import com.customer.feedback.sdk.model.RequestData
import org.json.JSONObject
import ui.UiScope

/**
 * Converts the non-empty entries of [requests] into [RequestData] and hands them
 * to the registered request-made callback, if any. Meant to run on the UI thread.
 */
class FeedbackRequestsAction(private val requests: JSONObject) : (UiScope) -> Unit {
    override fun invoke(ktxRunOnUi: UiScope) {
        // Without a registered callback the request map is never parsed, so no work is done.
        val callback = FeedbackCallbacks.requestMadeCallback
        if (callback != null) {
            val requestDataList = mutableListOf<RequestData>()
            val keys = requests.keys()
            while (keys.hasNext()) {
                val requestId = keys.next()
                val questionArrayStr = requests.optString(requestId)
                // Empty or missing values are skipped; optString returns an empty string for
                // absent keys, so fromString never sees them.
                if (!TextUtils.isEmpty(questionArrayStr)) {
                    val requestData = RequestData.fromString(requestId, questionArrayStr)
                    if (requestData != null) {
                        requestDataList.add(requestData)
                    }
                }
            }
            // Called even when every entry was skipped, so the callback may receive an empty list.
            callback.onRequestMade(requestDataList)
        }
    }
}
