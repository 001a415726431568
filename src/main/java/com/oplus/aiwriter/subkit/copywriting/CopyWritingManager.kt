/*
 * A process-wide singleton that links the writing feature to a kit runtime, held only weakly, and
 * to two providers that a component binder injects. Callers must register the runtime through
 * setRuntime first; until then the runtime-backed calls return null or false, and insert or
 * replace falls back to the clipboard. Insert and replace pack the text and URIs into a Bundle and
 * call a runtime method by name. They read "isSuccess" from the reply and, on failure, copy the
 * markdown as plain text plus HTML. The other members match local page configs, pick region rules
 * and rewrite an action type from the text on screen.
 */
package com.oplus.aiwriter.subkit.copywriting

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import annotations.KeepAnnotation
import AppFeatureHub.ComponentBinder
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.configmanager.ExSystemServiceManager
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.configmanager.bean.DataConfigExtend
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.aiwriter.utils.resumeIfActive
import contracts.OptionalTextProvider
import contracts.PlatformAppSource
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import app.databundle.DataBundle
import org.json.JSONArray
import org.json.JSONObject

object CopyWritingManager {
    /**
     * Weak, so this object never keeps the runtime alive; once it is collected, getRuntime returns
     * null and every caller treats that as no runtime.
     */
    private var runtimeRef: WeakReference<KitContext>? = null
    private var enabled = false

    @KeepAnnotation
    private var platformProvider: PlatformAppSource? = null

    @KeepAnnotation
    private var writingConfigProvider: OptionalTextProvider? = null

    init {
        // Lets the binder fill in the annotated providers above
        ComponentBinder.bind(this)
    }

    @JvmStatic
    fun resolveDefaultWritingConfig(context: Context): String? {
        return writingConfigProvider?.getOptionalText(context)
    }

    @JvmStatic
    fun getRuntime() = runtimeRef?.get()

    @JvmStatic
    suspend fun getScreenShotPath(context: Context): String? = suspendCancellableCoroutine { continuation ->
        AppContextProvider.mainScope.launch {
            val path = getRuntime()?.getScreenShot(context, getRuntime()?.getKitId() ?: "")
            KitLog.debug("CopyWritingManager", "getScreenShotPath: $path")
            continuation.resumeIfActive(path)
        }
    }

    @JvmStatic
    fun isSupported() = platformProvider?.isDomestic()

    /**
     * Both flavours come from the same markdown, so a paste target that drops HTML still gets
     * readable text.
     */
    private fun fallbackCopyText(text: String) {
        val plainText = MarkdownUtils.markdownToPlainText(text)
        val htmlText = MarkdownUtils.markdownToHtml(text)
        ClipboardUtils.copyHtmlToClipboard(
            AppContextProvider.appContext, plainText, htmlText
        )
    }

    @JvmStatic
    fun isKitEnabled(): Boolean {
        // True if the runtime's kit id passes the package allow-list, or if the provider reports a
        // global platform.
        return PackageUtils.isAllowedPackage(getRuntime()?.getKitId() ?: "") || platformProvider?.isGlobal() == true
    }

    @JvmStatic
    fun isMarkdownInsertSupported(context: Context, notePkg: String): Boolean {
        val metaDataValue = PackageUtils.getIntMetaData(context, notePkg, "markdown_insert_support")
        // The note app opts in through manifest metadata; any value of 1 or more counts as
        // support.
        return metaDataValue >= 1
    }

    @JvmStatic
    fun resetPropertyByExtend(dataConfig: DataConfig, extend: String?, pageTextArray: JSONArray?) {
        // Without extend JSON or page text there is nothing to match against, so dataConfig stays
        // unchanged.
        if (extend.isNullOrEmpty() || pageTextArray == null) {
            return
        }
        try {
            val textList = ArrayList<String>()
            for (i in 0 until pageTextArray.length()) {
                textList.add(pageTextArray.getString(i).toString())
            }
            val dataConfigExtend = JsonUtils.parse(extend, DataConfigExtend::class.java) ?: return
            dataConfigExtend.textArray?.forEach { textMatch ->
                val actionType = textMatch.actionType
                // The first configured text that is not on the page; null means every listed text
                // is present.
                val firstHidden = textMatch.textViewList?.firstOrNull { !textList.contains(it) }
                // Example: list ["A","B"] on page ["A","B","C"] matches; on page ["A"],
                // firstHidden is "B" and the entry is skipped. An empty list also matches, since
                // firstOrNull finds nothing.
                if (textMatch.textViewList != null && firstHidden == null && !actionType.isNullOrBlank()) {
                    KitLog.debug("CopyWritingManager", "resetPropertyByExtend, modify actionType: $actionType")
                    dataConfig.actionType = actionType
                    // Leaves the whole function, so the earliest matching entry wins.
                    return
                }
            }
        } catch (t: Throwable) {
            // Bad JSON or a non-string array item ends up here; the config is left as it was.
            KitLog.error("CopyWritingManager", t.stackTraceToString())
        }
    }

    @JvmStatic
    fun setRuntime(context: KitContext) {
        runtimeRef = WeakReference(context)
    }

    fun getPageChannelFromLocal(context: Context, componentName: ComponentName): DataConfig? {
        KitLog.debug(
            "CopyWritingManager",
            "getPageChannelFromLocal ${componentName.packageName}, ${componentName.className}"
        )
        // Both package and activity must equal the component exactly; the first such config is
        // used.
        return ExSystemServiceManager.obtainAppDataConfig(context).firstOrNull {
            it.packageList == componentName.packageName && it.activityList == componentName.className
        }
    }

    fun getAppPlatformList(): List<AppPlatformItem>? {
        // Blocks the calling thread for up to 3000 ms; on timeout the rule list is null and no
        // region is chosen.
        val regionInfo = runBlocking {
            withTimeoutOrNull(3000L) {
                getRuntime()?.getKitRuleInfo()
            }
        }?.firstOrNull {
            // Takes the first rule whose ext parses as JSON with a "region" array; getJSONArray
            // throws when the key is missing, and runCatching turns that into false.
            it.ext?.takeIf(String::isNotBlank)?.let { jsonStr ->
                runCatching {
                    val jsonObject = JSONObject(jsonStr)
                    jsonObject.getJSONArray("region") != null
                }.getOrDefault(false)
            } ?: false
        }
        KitLog.debug("CopyWritingManager", "getAppPlatformList $regionInfo")
        return platformProvider?.getPlatformApps(regionInfo?.ext)
    }

    /**
     * Falls back to 1 when no provider is bound.
     */
    fun getPlatformMode() = platformProvider?.getSortOrder() ?: 1

    fun getSceneData(): String? {
        // Null when there is no runtime or no result array.
        return getRuntime()?.getResultArray()?.toString()?.also {
            KitLog.debug("CopyWritingManager", "scene data = ${TextFormatUtils.truncate(it)}")
        }
    }

    fun insertKitData(data: DataBundle, callback: ((Boolean) -> Unit)?) {
        KitLog.debug("CopyWritingManager", "insertKitData")
        val param = Bundle()
        param.putString("textUri", data.textUri)
        param.putString("text", data.text)
        param.putString("fileUri", data.fileUri)

        val result = getRuntime()?.invokeMethod("insertKitData", param)
        // A null reply or a missing key counts as failure.
        val isSuccess = result?.getBoolean("isSuccess", false) ?: false
        KitLog.debug("CopyWritingManager", "insertKitData, isSuccess: $isSuccess, result: $result")
        // Copies before the callback runs, so the text is already on the clipboard when the caller
        // learns of the failure.
        if(!isSuccess) fallbackCopyText(data.text)
        callback?.invoke(isSuccess)
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun replaceKitData(data: DataBundle, callback: ((Boolean) -> Unit)?) {
        KitLog.debug("CopyWritingManager", "replaceKitData")
        val param = Bundle()
        param.putString("textUri", data.textUri)
        param.putString("text", data.text)
        param.putString("fileUri", data.fileUri)

        // Same protocol as insertKitData; only the method name differs.
        val result = getRuntime()?.invokeMethod("replaceKitData", param)
        val isSuccess = result?.getBoolean("isSuccess", false) ?: false
        KitLog.debug("CopyWritingManager", "replaceKitData, isSuccess: $isSuccess, result: $result")
        if(!isSuccess) fallbackCopyText(data.text)
        callback?.invoke(isSuccess)
    }
}
