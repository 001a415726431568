/*
 * Drives a spreadsheet-oriented generation panel. startGenerate checks the page text against a
 * configured limit, then sends it as a streaming writing request through the multimodal client,
 * passing each callback on to the base view model's handle methods and reporting outcomes to the
 * bridge. insertText later puts the result back into the host, either by a direct insert or by a
 * coroutine that tries markdown or HTML and copies to the clipboard if that fails. The init block
 * binds the config fields before any request reads them.
 */
package com.oplus.aiwriter.subkit.excel

import android.content.Context
import android.os.Bundle
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitConfig
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import annotations.KeepAnnotation
import AppFeatureHub
import converter.ContentConverter
import com.oplus.aiwriter.utils.BundleUtils
import app.bridge.Bridges
import app.beans.ExcelBean
import contracts.ConfigProvider
import contracts.NameProvider
import java.util.Locale
import kotlinx.coroutines.launch

class ExcelPanelViewModel(
    ctx: Context,
    kitName: String
) : BaseClientViewModel<MultimodalKit>(ctx, kitName) {
    /**
     * Supplies the security business id sent with each request; if binding leaves it null, the
     * request carries null.
     */
    @KeepAnnotation
    private var securityConfig: ConfigProvider? = null
    /**
     * Its name picks the host package whose meta-data decides between markdown and HTML; null
     * falls back to a fixed default package.
     */
    @KeepAnnotation
    private var targetAppInfo: NameProvider? = null

    init {
        // Fills the fields annotated with @KeepAnnotation
        AppFeatureHub.ComponentBinder.bind(this)
    }

    private val streamParser = ContentConverter()

    /**
     * Lets the base class build this view model from the context and kit name it was given.
     */
    class Factory(
        private val context3: Context,
        private val kitName3: String
    ) : BaseClientViewModel.ClientBase(context3, kitName3) {
        override fun createViewModel(): BaseClientViewModel<*> {
            return ExcelPanelViewModel(context3, kitName3)
        }
    }

    override fun createClientManager(): ClientManager<MultimodalKit> {
        return MultimodalClientManager(appContext, kitName)
    }

    /**
     * The cache key is the prefix plus the raw page text, and a null text prints as the word null,
     * so "a,b" gives "excela,b" and no text gives "excelnull".
     */
    override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?): String {
        return "excel${pageContent.text?.content}"
    }

    override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {
        // This only raises a warning when the text is too long; it does not return, so the request
        // below is still built and sent.
        checkTextLimit(pageContent)
        val request = GenerateWritingWithTextRequest(
            startRequest("excel"), Locale.getDefault().language,
            3, pageContent.text?.content ?: ""
        )
        request.customPrompt = ""
        request.securityBizId = securityConfig?.id
        request.timeout = 15000L
        val callback = object : IHttpSseWritingCallback {
            override fun onDataAvailable(requestId: String, contents: LlmStreamContent, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "generate DataAvailable requestId: $requestId")
                // A null conversion result is passed on as an empty string, so the stream handler
                // always gets text.
                val str = streamParser.convert(contents)
                handleGenerateData(str ?: "")
            }

            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                KitLog.debug(TAG, "generate Error, errorCode: $errorCode, errorMsg: $msg")
                handleGenerateError(errorCode, msg)
            }

            override fun onFinished(
                requestId: String,
                finishReason: Int,
                fullText: String?,
                title: String?,
                extend: Map<String, Any>?
            ) {
                KitLog.debug(TAG, "generate Finished")
                handleFinishGenerate(fullText)
                // The bridge hears "success" only after the final text has been handled.
                Bridges.aiWriter.excel(ExcelBean(requestId, result = "success"))
            }

            override fun onStart(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "generate Start")
                handleStartGenerate()
            }

            override fun onStop(requestId: String, extend: Map<String, Any>?) {
                KitLog.debug(TAG, "generate Stop")
                // A stop is also reported as "success", here before the stop handling runs.
                Bridges.aiWriter.excel(ExcelBean(requestId, result = "success"))
                handleStopGenerate(requestId)
            }
        }
        clientManager.client.generateWritingWithText(request, callback)
    }

    /**
     * Reports the error code to the bridge only while a request id is current; with none, nothing
     * is sent.
     */
    override fun onGenerateError(errorCode: String) {
        currentRequestId?.let {
            Bridges.aiWriter.excel(ExcelBean(it, result = errorCode))
        }
    }

    private fun doOplusInsertText(
        isOplusDocumentApp: Boolean,
        contentMarkdown: String?,
        contentHTML: String?,
        kitContext: KitContext?,
        content: String
    ) {
        // Runs on a coroutine so the package lookup and host call stay off the caller; any
        // throwable inside is only logged.
        AppContextProvider.defaultScope.launch {
            try {
                val targetPackageName = targetAppInfo?.name ?: "com.coloros.note"
                val isSupport = PackageUtils.getIntMetaData(appContext, targetPackageName, "markdown_insert_support")
                val kit :Bundle= Bundle()
                // Markdown goes to the document reader app or to any package declaring the
                // meta-data at 1 or more; for example, a value of 0 in a non-reader host sends
                // HTML.
                if (isOplusDocumentApp || isSupport >= 1) {
                    kit.putString("text", contentMarkdown)
                } else {
                    kit.putString("text", contentHTML)
                }
                val result = kitContext?.invokeMethod("insertKitData", kit)
                // A null result covers a null kitContext as well as a null reply; in either case,
                // or when isSuccess is false, the text goes to the clipboard and a warning is
                // raised.
                if (result == null || !result.getBoolean("isSuccess")) {
                    ClipboardUtils.copyHtmlToClipboard(appContext, content, contentHTML)
                    handleGenerateWarning(-100005)
                }
            } catch (e: Throwable) {
                KitLog.error(TAG, "insertText failure")
            }
        }
    }

    /**
     * Does nothing when kitContext is null.
     */
    private fun insertKitContent(kitContext: KitContext?, content: String, bundle: Bundle?) {
        kitContext?.insertText(content, selectBundle = bundle)
    }

    private fun checkTextLimit(data: PageContentBean?) {
        val textCount = data?.textCount
        val text = data?.text?.content ?: ""
        val isUri = data?.text?.isUri ?: false
        // A non-zero textCount wins over the text's own length; for example, textCount 0 with text
        // "abc" counts 3.
        val contentLength = if (textCount != null && textCount != 0) textCount else text.length
        // URI content is never limited, and a kit with no configured limit gets Int.MAX_VALUE,
        // which no length exceeds.
        if (!isUri &&  contentLength > (KitConfig.kitCharacterLimits["excel"] ?: Int.MAX_VALUE)) {
            handleGenerateWarning(100005)
        }
    }

    fun insertText(kitContext: KitContext? , contentMarkdown: String?, contentHTML: String?, bundle: Bundle?) {
        val isUseGuestProcess = kitContext?.getKitId()?.let {
            PackageUtils.isAllowedPackage(it)
        } ?: false
        val isOplusDocumentApp = kitContext?.getKitId()?.let {
            PackageUtils.isDocumentsReaderPackage(it)
        } ?: false
        // This plain text, derived from the markdown, is what the direct insert and the clipboard
        // fallback use; null becomes empty.
        val content = MarkdownUtils.markdownToPlainText(contentMarkdown) ?: ""
        // The panel is closed before inserting, and its callback only logs.
        kitContext?.finishSelf(false) {
            KitLog.debug(TAG, "insertText finishSelf")
        }
        KitLog.debug(TAG, "contentMarkdown:${TextFormatUtils.truncateText(contentMarkdown)},contentHTML:${TextFormatUtils.truncateText(contentHTML)}")
        // Hosts outside the allowed packages, and allowed ones whose bundle already carries kit
        // data, get the direct insert; only the other allowed hosts take the asynchronous markdown
        // or HTML path.
        if (!isUseGuestProcess) {
            insertKitContent(kitContext,content, bundle)
        } else {
            if (BundleUtils.hasKitData(bundle)) {
                insertKitContent(kitContext,content, bundle)
            } else {
                doOplusInsertText(isOplusDocumentApp, contentMarkdown, contentHTML,kitContext,content)
            }
        }
    }

    companion object {
        private const val TAG = "ExcelPanelViewModel"
    }
}
