package com.oplus.aiwriter.framework.render.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.render.RenderBridge
import com.google.gson.Gson
import com.oplus.aiwriter.framework.render.entity.DallaTorJavaScriptInstruction
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.ExportFileBean
import com.oplus.aiwriter.framework.render.entity.OutPutType
import com.oplus.aiwriter.framework.render.entity.PPTGenerateBean
import java.io.IOException

/**
 * Drives the bundled render page in a WebView: loads the page of [outputType] from the app's
 * assets, sends native instructions to the page as `window.nativeCall(ins, json, clickName)`, and
 * hands the page's calls (`DallaTorBridge.postMessage(ins, data, clickName)`) to [listener].
 */
class WebViewRenderManager(
    private val context: Context,
    private val outputType: OutPutType,
    private val webView: WebView,
    private val listener: RenderBridge,
) {
    private val gson = Gson()

    init {
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(JsBridge(), BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                loadAsset(request.url)
        }
        webView.loadUrl(outputType.value)
    }

    /**
     * Serves https://appassets.androidplatform.net/assets/... from the app's assets folder.
     */
    private fun loadAsset(url: Uri): WebResourceResponse? {
        if (url.host != ASSET_HOST) return null
        val path = url.path?.removePrefix("/assets/") ?: return null
        return try {
            val mime = when {
                path.endsWith(".js") -> "text/javascript"
                path.endsWith(".css") -> "text/css"
                else -> "text/html"
            }
            WebResourceResponse(mime, "utf-8", context.assets.open(path))
        } catch (e: IOException) {
            Log.e(TAG, "loadAsset $path failed", e)
            null
        }
    }

    /**
     * Sends one instruction; a String payload goes as it is, anything else as its JSON.
     */
    fun sendInstruction(ins: String, payload: Any, clickName: String? = null) {
        val json = payload as? String ?: gson.toJson(payload)
        val script = "window.nativeCall && window.nativeCall(${gson.toJson(ins)}, ${gson.toJson(json)}, ${gson.toJson(clickName)})"
        webView.post { webView.evaluateJavascript(script, null) }
    }

    fun sendBean(bean: PPTGenerateBean) {
        sendInstruction(DallaTorNativeInstruction.UPDATE_PPT_GENERATE.value, bean)
    }

    /**
     * Asks the page to render a PDF; its base64 chunks come back through [RenderBridge.submitData].
     */
    fun exportPdf(fileName: String) {
        sendInstruction(DallaTorNativeInstruction.EXPORT_FILE.value, ExportFileBean(fileName, "pdf"))
    }

    /**
     * Routes a call of the page to the listener.
     */
    fun dispatch(ins: String, data: String?, clickName: String?) {
        Log.d(TAG, "dispatch $ins")
        when (ins) {
            DallaTorJavaScriptInstruction.ON_WEB_READY -> listener.onWebReady()
            DallaTorJavaScriptInstruction.STOP_GENERATE -> listener.onStopGenerate()
            DallaTorJavaScriptInstruction.SEND_BASE64_FILE -> listener.submitData(data)
            DallaTorJavaScriptInstruction.SET_LOG -> listener.log(data)
            else -> {
                listener.handleData(data)
                listener.trackAction(ins, data.orEmpty(), clickName)
            }
        }
    }

    private inner class JsBridge {
        @JavascriptInterface
        fun postMessage(ins: String, data: String?, clickName: String?) {
            webView.post { dispatch(ins, data, clickName) }
        }
    }

    companion object {
        private const val TAG = "WebViewRenderManager"
        private const val BRIDGE_NAME = "DallaTorBridge"
        private const val ASSET_HOST = "appassets.androidplatform.net"
    }
}
