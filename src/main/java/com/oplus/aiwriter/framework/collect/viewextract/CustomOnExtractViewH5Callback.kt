/*
 * Turns a web page dump held in htmlFile into a list of text strings for CustomExtractManager.
 * When onHandleAssistData arrives, it closes the descriptor. If the bundle carries a nested result
 * bundle, it reads the whole file on an IO coroutine, parses it as a JSON array, and scans each
 * element's JSON text for DIV entries through extractDivTexts. Collected texts are stored as a
 * Success result and the continuation is resumed with the normal-end code; a missing result, an
 * empty list or a thrown error resumes it with the callback error code instead.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import android.app.assist.AssistStructure
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.viewextract.ViewExtractSDK
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * The same continuation is resumed from both onHandleAssistData and onError. parcelFileDescriptor
 * is only ever closed here, never read, and htmlFile is deleted once onHandleAssistData has
 * handled it.
 */
class CustomOnExtractViewH5Callback(
    private val coroutineScope: CoroutineScope,
    private val continuation: CancellableContinuation<Int>,
    private val htmlFile: File? = null,
    private var parcelFileDescriptor: ParcelFileDescriptor? = null
) : ViewExtractSDK.OnExtractViewTreeCallback {

    companion object {
        private const val TAG = "CustomOnExtractViewH5Callback"
        private const val KEY_RESULT = "result"
        private const val MAX_LOG_LENGTH = 3000
    }

    private var webHasAllText = false

    /**
     * Finds text by pattern rather than by walking the JSON structure, so a DIV entry is found at
     * any nesting depth inside jsonString. Matches are appended in order of appearance. Any
     * failure is logged and swallowed, and texts already appended stay in jsonArrayText.
     */
    fun extractDivTexts(jsonArrayText: JSONArray, jsonString: String) {
        try {
            // 匹配形如 ["DIV", "内容", null, 数字, 数字, 数字, 数字] 的子元素
            // ((?:[^"\\]|\\.)*) 是捕获组，表示双引号包裹的内容（可含转义字符）
            val regex = Regex("""\[\s*"DIV"\s*,\s*"((?:[^"\\]|\\.)*)"\s*,\s*null\s*,\s*\d+\s*,\s*\d+\s*,\s*\d+\s*,\s*\d+\s*]""")
            val matches = regex.findAll(jsonString)
            for (match in matches) {
                // The captured group is still JSON-escaped, so it is wrapped as a one-element
                // array and parsed to undo the escapes; for example, the capture Hi \"Bo\" becomes
                // Hi "Bo".
                val content = JSONArray("[\"" + match.groupValues[1] + "\"]").getString(0)
                jsonArrayText.put(content)
            }
            KitLog.debug(TAG, "extractDivTexts jsonArrayText:${TextFormatUtils.maskMiddle(jsonArrayText.toString())}")
        } catch (e: Throwable) {
            KitLog.error(TAG, "extractDivTexts err:${e.message}")
        }
    }

    /**
     * Splits long messages into consecutive chunks of at most MAX_LOG_LENGTH characters, so a
     * 7000-character message is logged as three calls covering 0–3000, 3000–6000 and 6000–7000.
     */
    private fun logLongMessage(tag: String, message: String) {
        if (message.length <= MAX_LOG_LENGTH) {
            KitLog.error(tag, message)
        } else {
            var start = 0
            while (start < message.length) {
                val end = (start + MAX_LOG_LENGTH).coerceAtMost(message.length)
                KitLog.error(tag, message.substring(start, end))
                start = end
            }
        }
    }

    /**
     * Each top-level element is turned back into JSON text and scanned on its own, so an element
     * with no match adds nothing but does not stop the rest.
     */
    private fun processJsonArray(jsonArray: JSONArray, jsonArrayText: JSONArray) {
        try {
            for (i in 0 until jsonArray.length()) {
                extractDivTexts(jsonArrayText, jsonArray.opt(i).toString())
            }
            if (webHasAllText && jsonArray.length() > 1){
                jsonArrayText.put(jsonArray[1].toString())
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "processJsonArray err:${e.message}")
        }
    }

    /**
     * Copies in index order, so the list keeps the order in which texts were found.
     */
    private fun JSONArray.toMutableList(): MutableList<String> {
        val list = mutableListOf<String>()
        for (i in 0 until this.length()) {
            list.add(this.getString(i))
        }
        return list
    }

    /**
     * Does nothing when htmlFile is null, which leaves jsonArrayText empty and makes the caller
     * report an error. File content that is not a JSON array makes the JSONArray constructor
     * throw, and that exception reaches the caller's catch. use closes the reader on both paths.
     */
    private suspend fun traverseWebContent(jsonArrayText: JSONArray) {
        htmlFile?.let { file ->
            BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
                .use { bufferedReader ->
                    val str = bufferedReader.readText()
                    val jsonArray = JSONArray(str)
                    logLongMessage(TAG, "traverseWebContent: jsonArray.length: ${jsonArray.length()} textString: ${TextFormatUtils.maskMiddle(str)}")
                    processJsonArray(jsonArray, jsonArrayText)
                }
        }
    }

    /**
     * The descriptor is closed first on every call, before the bundle is looked at. htmlResult is
     * only logged; whether the file is read depends solely on the nested result bundle being
     * present.
     */
    override fun onHandleAssistData(bundle: Bundle?) {
        try {
            parcelFileDescriptor?.close()
        } catch (e: Throwable) {
            KitLog.error(TAG, "onHandleAssistData: err: ${e.message}")
        }
        val result = bundle?.getBundle(KEY_RESULT)
        val htmlResult = result?.getBoolean(KEY_RESULT, false)
        KitLog.debug(TAG, "onHandleAssistData: result: $result htmlResult:$htmlResult")
        // With no result bundle, the file is deleted at once, because no coroutine will read it.
        if (result == null) {
            htmlFile?.delete()
            continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_CALLBACK_ERROR)
            return
        }
        // Reading and parsing run off the calling thread. Whichever code gets resumed, the file is
        // deleted afterwards, because the delete sits after the try/catch.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val jsonArrayText = JSONArray()
                traverseWebContent(jsonArrayText)
                KitLog.debug(TAG, "jsonArrayText :${jsonArrayText.length()}")
                // Only a non-empty list is stored in CustomExtractManager; an empty one leaves the
                // stored result untouched and reports a callback error.
                if (jsonArrayText.length() > 0) {
                    val customResultList = jsonArrayText.toMutableList()
                    CustomExtractManager.updateCustomExtractResult(
                        CustomExtractTextResult.Success(
                            customResultList
                        )
                    )
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_NORMAL_END)
                }else{
                    continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_CALLBACK_ERROR)
                }
            } catch (e: Throwable) {
                KitLog.error(TAG, "onHandleAssistData onFailure err: ${e.message}")
                continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_CALLBACK_ERROR)
            }
            htmlFile?.delete()
        }
    }

    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure) {
        KitLog.debug(TAG, "onViewAssistStructureCallBack")
    }

    /**
     * Releases the descriptor and reports the generic callback error code, whatever errorCode was;
     * htmlFile is not read on this path.
     */
    override fun onError(errorCode: Int) {
        KitLog.error(TAG, "onError, errorCode：$errorCode")
        super.onError(errorCode)
        try {
            parcelFileDescriptor?.close()
        } catch (e: Throwable) {
            KitLog.error(TAG, "onError: err: ${e.message}")
        }
        KitLog.error(TAG, "onError errCode:${errorCode}")
        continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_CALLBACK_ERROR)
    }
}
