// Stand-in for the feedback SDK's header record task (feedbackrecord.HeaderRecordTask): keeps the
// device information of the last feedback request's header.
package feedbackrecord

import org.json.JSONObject

class HeaderRecordTask(private val header: JSONObject) : Runnable {
    override fun run() {
        lastHeader = header
    }

    companion object {
        @Volatile
        @JvmStatic
        var lastHeader: JSONObject? = null
    }
}
