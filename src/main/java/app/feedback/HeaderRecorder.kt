/*
 * Copies device fields from a feedback request's header map into a JSON object and launches a
 * HeaderRecordTask in TaskScope with it. Only the application context is kept, so no Activity is
 * held.
 */
package app.feedback

import android.content.Context

import com.customer.feedback.sdk.util.HeaderInfoHelper
import com.customer.feedback.sdk.util.LogUtil

import feedbackrecord.HeaderRecordTask

import org.json.JSONException
import org.json.JSONObject

import tasks.TaskLauncher
import tasks.TaskScope

/**
 * 记录header的类
 */
open class HeaderRecorder(context: Context) {

    @JvmField
    var appContext: Context = context.applicationContext

    /**
     * 记录header中的设备信息
     */
    fun recordHeaderData(headerMap: Map<String?, String?>) {
        try {
            // org.json removes a key that is put with a null value, so a header missing from the
            // map leaves that field out.
            val jsonObject = JSONObject()
            jsonObject.put("openId", headerMap["FB-VAID"])
            jsonObject.put("brand", headerMap["FB-BRAND"])
            jsonObject.put("model", headerMap["FB-MODEL"])
            jsonObject.put("os", HeaderInfoHelper.getVersion())
            TaskLauncher.launch(TaskScope, HeaderRecordTask(jsonObject))
        } catch (e: JSONException) {
            LogUtil.e("feedbacke.feedbackc", "recordHeaderData: " + e.message)
        }
    }
}
