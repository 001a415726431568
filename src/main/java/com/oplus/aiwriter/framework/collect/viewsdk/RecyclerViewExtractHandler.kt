/*
 * Gathers text from the page through ViewExtractSDK's specific extraction request and reports it
 * through an ExtractionCallback. startExtract resolves a class name and sends the request with a
 * bundle holding specific_type 1. The reply is read in onHandleAssistData as a JSON string, which
 * is parsed on a coroutine. It is then flattened by traverseJsonAndPrintText into a list of text
 * values. The view-structure callback only logs, and SDK errors end in onFailure.
 */
package com.oplus.aiwriter.framework.collect.viewsdk

import android.app.assist.AssistStructure
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.base.ViewTreeExtractTask
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.viewextract.ViewExtractSDK
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class RecyclerViewExtractHandler(
    private val context: Context,
    private val componentName: ComponentName?,
    private val callBack: ExtractionCallback
) : ViewTreeExtractTask() {
    companion object {
        private const val TAG = "RecyclerViewExtractHandler"
        private const val SPECIFIC_TYPE = "specific_type"
        private const val KEY_RESULT = "result"
        private const val KEY_TEXT = "text"
    }

    /**
     * This handler takes its data from onHandleAssistData, so the structure callback does nothing
     * but log.
     */
    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure?) {
        KitLog.debug(TAG, "onViewAssistStructureCallBack")
    }

    override fun startExtract() {
        val topClassName = componentName?.className ?: PackageUtils.getTopActivityComponent()?.shortClassName
        if (topClassName == null) {
            callBack.onFailure(TAG)
            return
        }

        KitLog.debug(TAG, "startContentCollection topClassName:$topClassName")
        val bundle = Bundle()
        bundle.putInt(SPECIFIC_TYPE, 1)
        ViewExtractSDK.requestSpecificViewExtract(
            this, bundle, topClassName
        )
    }
    /**
     * Recursively appends every non-empty "text" value in pre-order, with an object's own text
     * before its children. For example, {"text":"a","items":[{"text":"b"},{"text":""}]} yields
     * ["a","b"].
     */
    private fun traverseJsonAndPrintText(jsonObject: JSONObject, jsonArray: JSONArray) {
        if (jsonObject.has(KEY_TEXT)) {
            val text = jsonObject.getString(KEY_TEXT)
            if (text.isNotEmpty()) {  // 检查text字段是否非空
                jsonArray.put(jsonObject.getString(KEY_TEXT))
            }
        }
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject[key]
            if (value is JSONObject) {
                traverseJsonAndPrintText(value, jsonArray)
            } else if (value is JSONArray) {
                // Only object elements of an array are descended into; strings and arrays nested
                // inside arrays are skipped.
                for (i in 0 until value.length()) {
                    val obj = value[i]
                    if (obj is JSONObject) {
                        traverseJsonAndPrintText(obj, jsonArray)
                    }
                }
            }
        }
    }

    override fun onError(errCode: Int) {
        super.onError(errCode)
        KitLog.error(TAG, "onError errCode:$errCode")
        callBack.onFailure(TAG)
    }

    override fun onHandleAssistData(bundle: Bundle?) {
        super.onHandleAssistData(bundle)
        // A null bundle, a missing "result" bundle and a missing or empty "text" string all take
        // the failure path below.
        val result = bundle?.getBundle(KEY_RESULT)
        val textData = result?.getString(KEY_TEXT, "")
        if (TextUtils.isEmpty(textData)) {
            callBack.onFailure(TAG)
            return
        }
        val json = textData.orEmpty()
        AppContextProvider.defaultScope.launch {
            val jsonArray1 = JSONArray()
            // A parse or traversal exception is only logged, so any texts collected before it
            // still count toward success.
            try {
                // 转换为JSONObject
                val jsonObject = JSONObject(json)
                traverseJsonAndPrintText(jsonObject, jsonArray1)
                KitLog.debug(TAG, "onHandleAssistData: jsonArray: $jsonArray1")

            } catch (e:Throwable) {
                KitLog.error(TAG, "onHandleAssistData error = ${e.message}")
            }
            // Success needs at least one text; imageData is always an empty array for this
            // handler.
            if (jsonArray1.length() > 0) {
                callBack.onSuccess(
                    ExtractionResult(
                        textData = jsonArray1,
                        imageData = JSONArray(),
                    ),
                    TAG
                )
            } else {
                callBack.onFailure(TAG)
            }

        }

    }
}
