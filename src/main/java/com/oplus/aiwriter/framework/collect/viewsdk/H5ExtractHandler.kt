/*
 * Extracts visible web page text and image URLs from the foreground app through ViewExtractSDK.
 * startExtract picks the target activity class, sets two per-page flags, creates a timestamped
 * file in app storage and hands its read-write descriptor to the SDK in a Bundle. When the SDK
 * answers in onHandleAssistData, the descriptor is closed, the file is read back as a JSON array,
 * and processJsonArray routes each entry to traverseChildNode or traverseChildWebContent, which
 * fill a text array and an image array. The callback gets success if either array is non-empty,
 * and failure otherwise; onError closes the descriptor and reports failure. The flags set in
 * startExtract decide how results are parsed, so they must be set before onHandleAssistData runs.
 */
package com.oplus.aiwriter.framework.collect.viewsdk

import android.app.assist.AssistStructure
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractImageFilter
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.base.ViewTreeExtractTask
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.viewextract.ViewExtractSDK
import java.io.File
import java.io.FileInputStream
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch
import model.TextModel
import org.json.JSONArray
import util.UrlUtils

/**
 * 网页提取定制化任务
 */
class H5ExtractHandler(
    private val context: Context,
    private val componentName: ComponentName?,
    private val callBack: ExtractionCallback
) : ViewTreeExtractTask() {

    /**
     * Created inside the coroutine launched by startExtract; onHandleAssistData reads it back and
     * deletes it on both the missing-result path and after parsing.
     */
    private var htmlFile: File? = null
    /**
     * Descriptor for htmlFile that goes to the SDK in the Bundle; onHandleAssistData and onError
     * close it, and close errors are only logged.
     */
    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    // 网页文本节点的标签
    private val webTextTag = arrayOf("DIV", "P", "H1", "BODY", "HEADER", "ATH", "SPAN", "A")
    /**
     * Nodes with these tags are dropped by traverseChildNode before any text or image is taken.
     */
    private val ignorTextTag = arrayOf("SCRIPT", "HEAD", "HTML")

    // 包含所有文本的页面白名单
    private val webHasAllTextPageList = arrayOf(
        "com.android.email.ui.MailActivity",
        "com.netease.mobimail.module.conversation.ConversationActivity",
        "com.tencent.qqmail.activity.readmail.ReadMailActivity",
        "com.google.android.gm.ui.MailActivityGmail",
        "com.bytedance.ee.bear.wikiv2.WikiExpandActivity"
    )
    // 是否解析多个webview
    private var enableMultipleWebViewParse = false

    // 多个webview列表
    private val multipleWebViewPkgList = arrayOf(
        "com.sohu.newsclient.newsviewer.activity.ArticleDetailActivity"
    )

    /**
     * True when the top activity is in webHasAllTextPageList; per-node text is then skipped, and
     * element 1 of the top-level array is kept as the whole page text.
     */
    private var webHasAllText: Boolean = false


    companion object {
        private const val TAG = "H5ExtractHandler"
        /**
         * A node array holds tag, text, src, x, y, w, h at indices 0 to 6, so arrays shorter than
         * seven entries are not treated as nodes.
         */
        private const val WEB_RESULT_MIN_LENGTH = 7
        private const val IMG_WEB_TAG = "IMG"
        /**
         * Chunk size used by logLongMessage.
         */
        private const val MAX_LOG_LENGTH = 3000
        private const val RESULT_TYPE = "resultType"
        private const val SPECIFIC_TYPE = "specific_type"
        private const val SPECIFIC_CLASS = "specific_class"
        private const val ENABLE_VIEW_GROP = "enable_view_group"
        private const val KEY_FILE_DESCRIPTOR = "parcel_file_descriptor"
        private const val TEXT_SUFFIX = ".txt"
        private const val KEY_RESULT = "result"
        private const val INDEX_TAG = 0
        private const val INDEX_TEXT = 1
        private const val INDEX_SRC = 2
        private const val INDEX_X = 3
        private const val INDEX_Y = 4
        private const val INDEX_W = 5
        private const val INDEX_H = 6

        // 邮箱专属的ViewTree网页节点
        private const val GMAIL_PAGE_CLASSNAME = "com.google.android.gm.ConversationListActivityGmail"
        /**
         * When the top class equals GMAIL_PAGE_CLASSNAME, the SDK is asked for this class instead,
         * and GMAIL_SPECIFIC_WEBVIEW is added to the bundle under SPECIFIC_CLASS.
         */
        private const val GMAIL_PAGE_EXTRACT_CLASSNAME = "com.google.android.gm.ui.MailActivityGmail"
        private const val GMAIL_SPECIFIC_WEBVIEW = "com.android.mail.browse.ConversationWebView"

        // 是否需要记录文本和图片在屏幕中的位置
        private const val NEED_POSITION = false
    }

    /**
     * 提取网页中的文本
     */
    private fun traverseChildNode(jsonArray: JSONArray, jsonArrayText: JSONArray?, jsonArrayImg: JSONArray) {
        val tagName = jsonArray.optString(INDEX_TAG)
        if (ignorTextTag.contains(tagName)) {
            return
        }

        // 网页节点的结构：[tag:0],[text:1],[src:2],[x:3],[y:4],[w:5],[h:6]
        val text = jsonArray.optString(INDEX_TEXT)
        val src = jsonArray.optString(INDEX_SRC)
        // x and y are only logged; w and h feed the image size filter.
        val x = jsonArray.optInt(INDEX_X)
        val y = jsonArray.optInt(INDEX_Y)
        val w = jsonArray.optInt(INDEX_W)
        val h = jsonArray.optInt(INDEX_H)

        // div、p标签、h1标题，还有其他标签的文字可能也包含在标签内所以取出
        if (jsonArrayText != null && webTextTag.contains(tagName)) {
            // 去除空的文本
            if (text != null && text.isNotEmpty()) {
                // Only reached when the caller passed a text array; callers pass null when text
                // comes from elsewhere, so the node still contributes images.
                jsonArrayText.put(text)
            }
        }

        if (IMG_WEB_TAG == tagName) {
            // An IMG node is kept only if its src passes UrlUtils.isValidUrl and its width and
            // height pass ExtractImageFilter.passesSizeFilter.
            if (UrlUtils.isValidUrl(src) && ExtractImageFilter.passesSizeFilter(w, h)) {
                jsonArrayImg.put(src)
            }
        }
        logLongMessage(
            TAG,
            "traverseWebContent: tagName:$tagName text:${TextFormatUtils.formatForLog(text)} src:$src x:$x y:$y w:$w h:$h"
        )
    }


    /**
     * 获取包含所有文本的网页text
     */
    private fun traverseChildWebContent(
        jsonArrayText: JSONArray,
        jsonArrayImg: JSONArray,
        data: Any?
    ) {
        // A null entry adds nothing.
        if (data == null) return
        logLongMessage(TAG, "traverseChildWebContent data:$data ")
        // Parses the entry's string form. A plain string or object fails to parse, is logged, and
        // adds nothing.
        val dataJsonArray = try {
            JSONArray(data.toString())
        } catch (err: Throwable) {
            // 转换失败表示不是json
            data.toString()
            KitLog.error(TAG, "traverseChildWebContent child is not jsonArray:${err.message}")
            null
        }

        if (dataJsonArray != null) {
            for (index in 0 until dataJsonArray.length()) {
                val item = dataJsonArray.opt(index)
                logLongMessage(TAG, "traverseChildWebContent ============ index:$index data:${item?.toString()}")
                // Element 1 of a child array is taken as that web view's text when its string form
                // is non-empty, matching the top-level layout used for all-text pages.
                if (index == 1 && item?.toString() != null && item.toString().isNotEmpty()) {
                    jsonArrayText.put(item.toString())
                }

                if (item is JSONArray) {
                    if (item.length() >= WEB_RESULT_MIN_LENGTH) {
                        // Child nodes pass a null text array, so they contribute only image URLs.
                        traverseChildNode(item, null, jsonArrayImg)
                    }
                }
            }
        }
    }

    /**
     * Splits long messages into MAX_LOG_LENGTH pieces. For example, 7000 characters give three
     * error-level calls covering 0–3000, 3000–6000 and 6000–7000.
     */
    private fun logLongMessage(tagName: String, message: String) {
        if (message.length <= MAX_LOG_LENGTH) {
            KitLog.error(tagName, message)
        } else {
            var start = 0
            while (start < message.length) {
                val end = (start + MAX_LOG_LENGTH).coerceAtMost(message.length)
                val substring = message.substring(start, end)
                KitLog.error(tagName, substring)
                start = end
            }
        }
    }

    /**
     * 开始提取网页内容
     */
    override fun startExtract() {
        // An explicit component wins; otherwise the current top activity's full class name is
        // used, and with neither the task fails at once.
        val topClassName = componentName?.className
            ?: PackageUtils.getTopActivityComponent()?.className
        if (topClassName == null) {
            callBack.onFailure(TAG)
            KitLog.error(TAG, "startContentCollection topClassName is null")
            return
        }
        // Both flags match the full class name exactly.
        webHasAllText = webHasAllTextPageList.contains(topClassName)
        enableMultipleWebViewParse = multipleWebViewPkgList.contains(topClassName)

        // File creation and the SDK request run on defaultScope, so startExtract returns before
        // the request is sent.
        AppContextProvider.defaultScope.launch {
            // 获取文本file fd
            htmlFile = File(
                context.applicationContext.filesDir,
                "${System.currentTimeMillis()}$TEXT_SUFFIX"
            )
            // MODE_CREATE makes the file if it does not exist. The name is the current time in
            // milliseconds plus .txt inside filesDir.
            parcelFileDescriptor = ParcelFileDescriptor.open(
                htmlFile,
                ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE
            )

            val bundle = Bundle().apply {
                putInt(SPECIFIC_TYPE, 0)
                putInt(RESULT_TYPE, 1)
                // Carries the multiple-web-view flag to the SDK; the other integer values are
                // passed as they stand.
                putBoolean(ENABLE_VIEW_GROP, enableMultipleWebViewParse)
                putParcelable(KEY_FILE_DESCRIPTOR, parcelFileDescriptor)
            }
            // 针对gmail邮箱vt特殊处理
            val specificClass = GMAIL_PAGE_CLASSNAME == topClassName
            val extractClassName = if (specificClass) {
                bundle.putString(SPECIFIC_CLASS, GMAIL_SPECIFIC_WEBVIEW)
                GMAIL_PAGE_EXTRACT_CLASSNAME
            } else {
                topClassName
            }

            KitLog.debug(TAG, "startContentCollection: topClassName = $extractClassName, bundle: $bundle")
            // Passes this task itself, whose onHandleAssistData and onError overrides handle the
            // outcome.
            ViewExtractSDK.requestSpecificViewExtract(this@H5ExtractHandler, bundle, extractClassName)
        }
    }

    override fun onHandleAssistData(bundle: Bundle?) {
        try {
            // The descriptor given to the SDK is closed before the file is read back.
            parcelFileDescriptor?.close()
        } catch (err: Throwable) {
            KitLog.error(TAG, "onHandleAssistData: err: ${err.message}")
        }

        val result = bundle?.getBundle(KEY_RESULT)
        // htmlResult is only logged; the outcome depends only on whether the result bundle exists.
        val htmlResult = result?.getBoolean(KEY_RESULT, false)
        KitLog.debug(TAG, "onHandleAssistData: result: $result htmlResult:$htmlResult")
        // A missing result bundle means nothing to parse: the file is deleted and failure is
        // reported straight away.
        if (result == null) {
            htmlFile?.delete()
            callBack.onFailure(TAG)
            return
        }
        // Parsing runs on a coroutine. Any exception from reading or parsing becomes a failure
        // callback instead of escaping.
        AppContextProvider.defaultScope.launch {
            try {
                val jsonArrayText = JSONArray()
                val jsonArrayImg = JSONArray()
                traverseWebContent(jsonArrayText, jsonArrayImg)
                // 如果文案有内容，调用回调
                if (jsonArrayText.length() > 0 || jsonArrayImg.length() > 0) {
                    // Either array is enough; for example, a page with one valid image and no text
                    // still succeeds.
                    callBack.onSuccess(ExtractionResult(jsonArrayText, jsonArrayImg), TAG)
                } else {
                    // 文本为空按提取失败处理
                    callBack.onFailure(TAG)
                }
            } catch (err: Throwable) {
                KitLog.error(TAG, "onHandleAssistData onFailure err: ${err.message}")
                callBack.onFailure(TAG)
            }
            // Runs after both success and failure, so the temporary file does not outlive the
            // request.
            htmlFile?.delete()
        }
    }

    override fun onError(errCode: Int) {
        // The base handling runs first, then the descriptor is closed and failure is reported.
        super.onError(errCode)
        try {
            parcelFileDescriptor?.close()
        } catch (err: Throwable) {
            KitLog.error(TAG, "onError: err: ${err.message}")
        }

        KitLog.error(TAG, "onError errCode:$errCode")
        callBack.onFailure(TAG)
    }

    /**
     * The assist structure is not used here; web content arrives through the file instead.
     */
    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure?) {
        KitLog.debug(TAG, "onViewAssistStructureCallBack")
    }

    /**
     * 提取网页内容
     */
    private suspend fun traverseWebContent(jsonArrayText: JSONArray, jsonArrayImg: JSONArray) {
        // 从文本文件中获取json字符串
        htmlFile?.let { file ->
            FileInputStream(file).bufferedReader().use { reader ->
                val textString = reader.readText()
                // The file must hold a JSON array. Otherwise the exception reaches
                // onHandleAssistData's catch and becomes a failure. If htmlFile is null, both
                // arrays stay empty, which also ends in failure.
                val jsonArray = JSONArray(textString)
                logLongMessage(TAG,
                    "traverseWebContent: jsonArray.length: ${jsonArray.length()} textString: ${TextFormatUtils.formatForLog(textString)}"
                )
                processJsonArray(jsonArray, jsonArrayText, jsonArrayImg)
            }
        }
    }

    private suspend fun traverseContent(jsonArrayText: JSONArray, jsonArrayImg: JSONArray) {
        val inputStream = FileInputStream(htmlFile)
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        val textString = String(buffer, StandardCharsets.UTF_8)
        val jsonArray = JSONArray(textString)
        KitLog.debug(TAG, "traverseContent: jsonArray.length: ${jsonArray.length()} jsonObject: $jsonArray")
        val jsonObject = if (jsonArray.length() > 1) {
            jsonArray.get(1)
        } else {
            jsonArray.get(0)
        }
        TextModel.getInstance().parseContent(jsonObject.toString(), jsonArrayText, jsonArrayImg)
    }

    /**
     * 提取文本
     */
    private fun processJsonArray(jsonArray: JSONArray, jsonArrayText: JSONArray, jsonArrayImg: JSONArray) {
        // Errors are caught here, so anything gathered before the error is kept and can still
        // produce a success.
        try {
            for (index in 0 until jsonArray.length()) {
                val item = jsonArray.opt(index)
                if (item is JSONArray && item.length() >= WEB_RESULT_MIN_LENGTH) {
                    // Per-node text is collected only when neither flag is set. On an all-text or
                    // multi-web-view page, nodes still yield images.
                    traverseChildNode(item, if (!webHasAllText && !enableMultipleWebViewParse) jsonArrayText else null, jsonArrayImg)
                } else if (enableMultipleWebViewParse) {
                    // Entries that are not full nodes, such as nested web view arrays, are parsed
                    // only in multi-web-view mode.
                    traverseChildWebContent(jsonArrayText, jsonArrayImg, item)
                }
            }
            // 包含所有文本节点，任何节点的index=1, 就表示所有文本
            if (webHasAllText && jsonArray.length() > 1) {
                // On all-text pages, element 1's string form is added as the whole page text. An
                // array of length one yields no text from this step.
                jsonArrayText.put(jsonArray[1].toString())
            }
        } catch (err: Throwable) {
            KitLog.error(TAG, "processJsonArray err:${err.message}")
        }
    }
}
