package com.oplus.aiwriter.framework.render.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.render.RenderBridge
import com.google.gson.Gson
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.entity.DallaTorJavaScriptInstruction
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.framework.render.entity.PPTEditMenuPositionData
import com.oplus.aiwriter.framework.render.entity.PageIndex
import com.oplus.aiwriter.framework.render.entity.ToastType
import com.oplus.aiwriter.utils.KitLog

/**
 * Drives the bundled page (assets/dist/index.html) in [webView]: loads the route of
 * [outputType], sends native instructions to the page (`window.DallaTor.receive(ins, data, extra)`)
 * and hands the page's messages (`DallaTorNative.postMessage(ins, data, extra)`) to [listener].
 * A reply to an instruction comes back under the instruction's name with the same extra.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebViewRenderManager(
    private val context: Context,
    private val outputType: OutPutType,
    private val webView: WebView,
    private val listener: RenderBridge
) {

    private val gson = Gson()

    init {
        // JavaScript and the bridge are set up here, before load(), so the page can find
        // DallaTorNative from its first script.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(NativeBridge(), JS_BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? = loadAsset(request.url) ?: super.shouldInterceptRequest(view, request)
        }
    }

    fun load() {
        KitLog.debug(TAG, "load ${outputType.name}")
        webView.loadUrl(outputType.value)
    }

    /**
     * Sends [ins] with [data] (a string, or a bean sent as JSON) and [extra] (e.g. the click
     * name a reply is matched by).
     */
    fun sendInstruction(ins: String, data: Any?, extra: String? = null) {
        // Each argument goes through Gson, so quotes and newlines arrive as escaped JSON literals
        // and null arrives as null. The guard skips the call while the page has not defined
        // DallaTor.
        val script = "window.DallaTor && window.DallaTor.receive(" +
                "${gson.toJson(ins)}, ${gson.toJson(data)}, ${gson.toJson(extra)})"
        // evaluateJavascript has to run on the WebView's thread; posting it lets callers send from
        // any thread.
        webView.post { webView.evaluateJavascript(script, null) }
    }

    private fun loadAsset(uri: Uri): WebResourceResponse? {
        val path = uri.path ?: return null
        // Only requests to the asset host under /assets/ are answered from the APK assets;
        // anything else is left to the WebView.
        if (uri.host != ASSET_HOST || !path.startsWith(ASSET_PATH)) {
            return null
        }
        // Example: the path /assets/dist/index.html opens the asset dist/index.html.
        val file = path.removePrefix(ASSET_PATH)
        // Any extension not listed here is served as application/octet-stream.
        val mime = when {
            file.endsWith(".html") -> "text/html"
            file.endsWith(".js") -> "application/javascript"
            file.endsWith(".css") -> "text/css"
            else -> "application/octet-stream"
        }
        return try {
            WebResourceResponse(mime, "utf-8", context.assets.open(file))
        } catch (e: java.io.IOException) {
            // A missing asset returns null, so the request falls through to the WebView's own
            // loading.
            KitLog.error(TAG, "asset not found: $file")
            null
        }
    }

    private fun dispatch(ins: String, data: String?, extra: String?) {
        KitLog.debug(TAG, "from page: $ins")
        // An instruction not listed here goes to trackAction with its extra, and a null data
        // becomes an empty string there.
        when (ins) {
            DallaTorJavaScriptInstruction.ON_WEB_READY -> listener.onWebReady()
            DallaTorJavaScriptInstruction.ON_CLICK_COPY ->
                parse(data, CopyContent::class.java)?.let { listener.copyContent(it) }
            DallaTorJavaScriptInstruction.SHOW_TOAST ->
                listener.showToast(parse(data, ToastType::class.java))
            DallaTorJavaScriptInstruction.SET_LOG -> listener.log(data)
            DallaTorJavaScriptInstruction.SEND_BASE64_FILE -> listener.submitData(data)
            DallaTorJavaScriptInstruction.ON_CLICK_PAGE_INDEX ->
                parse(data, PageIndex::class.java)?.let { listener.goToPage(it) }
            DallaTorJavaScriptInstruction.SHOW_PPT_EDIT_MENU ->
                parse(data, PPTEditMenuPositionData::class.java)?.let { listener.showEditMenu(it) }
            else -> listener.trackAction(ins, data.orEmpty(), extra)
        }
    }

    /**
     * Null or malformed JSON gives null; callers then skip the listener, except the toast, which
     * receives the null.
     */
    private fun <T> parse(data: String?, clazz: Class<T>): T? =
        runCatching { gson.fromJson(data, clazz) }.getOrNull()

    private inner class NativeBridge {
        @JavascriptInterface
        fun postMessage(ins: String, data: String?, extra: String?) {
            // JavascriptInterface methods run on a WebView background thread, so the message is
            // moved to the view's thread before the listener sees it.
            webView.post { dispatch(ins, data, extra) }
        }
    }

    companion object {
        private const val TAG = "WebViewRenderManager"
        const val JS_BRIDGE_NAME = "DallaTorNative"
        private const val ASSET_HOST = "appassets.androidplatform.net"
        private const val ASSET_PATH = "/assets/"
    }
}
