package com.oplus.aiwriter.framework.collect.viewsdk

import android.app.assist.AssistStructure
import android.app.assist.AssistStructure.ViewNode
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.base.ViewTreeExtractTask
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.viewextract.ViewExtractSDK
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.jsoup.Jsoup

/**
 * Extracts the text of the page's WebView ("webview" channel): the texts the WebView gives in its
 * view structure, or, when it gives none, the paragraphs of the page loaded again from its URL.
 */
class WebViewUrlExtractHandler(
    private val context: Context,
    private val componentName: ComponentName?,
    private val callBack: ExtractionCallback
) : ViewTreeExtractTask() {

    private var loadJob: Job? = null

    override fun startExtract() {
        // Prefers the given component's full class name, else the top activity's short class name.
        // With neither, the failure is reported at once and no request is made.
        val topClassName = componentName?.className ?: PackageUtils.getTopActivityComponent()?.shortClassName
        if (topClassName == null) {
            callBack.onFailure(TAG)
            return
        }
        KitLog.debug(TAG, "startExtract topClassName:$topClassName")
        ViewExtractSDK.requestViewExtractTree(this, Bundle(), topClassName)
    }

    override fun onViewAssistStructureCallBack(assistStructure: AssistStructure?) {
        val webViews = mutableListOf<ViewNode>()
        // A null structure counts as zero windows: no WebViews, no URL, and so an empty, failing
        // report.
        for (i in 0 until (assistStructure?.windowNodeCount ?: 0)) {
            assistStructure?.getWindowNodeAt(i)?.rootViewNode?.let { findWebViews(it, webViews) }
        }
        val textData = JSONArray()
        webViews.forEach { collectTexts(it, textData) }
        val url = webViews.firstNotNullOfOrNull { node ->
            node.webDomain?.let { "${node.webScheme ?: "https"}://$it" }
        }
        KitLog.debug(TAG, "onViewAssistStructureCallBack webViews:${webViews.size} texts:${textData.length()}")
        // Texts already found take precedence over a reload. With neither texts nor a URL, the
        // report is made now.
        if (textData.length() > 0 || url == null) {
            report(textData)
            return
        }
        loadJob = AppContextProvider.ioScope.launch {
            // A failed load is logged, then whatever was collected, possibly nothing, is reported.
            runCatching {
                // Keeps paragraphs, h1 to h3 headings and list items, and drops blank ones.
                Jsoup.connect(url).get().select("p, h1, h2, h3, li").forEach { element ->
                    element.text().takeIf { it.isNotBlank() }?.let { textData.put(it) }
                }
            }.onFailure {
                KitLog.error(TAG, "load url err:${it.message}")
            }
            report(textData)
        }
    }

    override fun onError(errCode: Int) {
        super.onError(errCode)
        KitLog.error(TAG, "onError errCode:$errCode")
        callBack.onFailure(TAG)
    }

    /**
     * Stops a page load still running.
     */
    fun release(context: Context?) {
        KitLog.debug(TAG, "release")
        loadJob?.cancel()
        loadJob = null
    }

    private fun report(textData: JSONArray) {
        // An empty result is reported as a failure.
        if (textData.length() > 0) {
            callBack.onSuccess(ExtractionResult(textData, JSONArray(), topClassName = componentName?.className), TAG)
        } else {
            callBack.onFailure(TAG)
        }
    }

    private fun findWebViews(node: ViewNode, out: MutableList<ViewNode>) {
        // The search stops at a WebView and does not look inside it for nested ones. Its texts are
        // taken by collectTexts instead.
        if (node.className?.contains("WebView") == true) {
            out.add(node)
            return
        }
        for (i in 0 until node.childCount) {
            findWebViews(node.getChildAt(i), out)
        }
    }

    private fun collectTexts(node: ViewNode, out: JSONArray) {
        node.text?.toString()?.takeIf { it.isNotBlank() }?.let { out.put(it) }
        for (i in 0 until node.childCount) {
            collectTexts(node.getChildAt(i), out)
        }
    }

    companion object {
        private const val TAG = "WebViewUrlExtractHandler"
    }
}
