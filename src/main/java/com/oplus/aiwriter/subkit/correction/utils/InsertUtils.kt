/*
 * Writes corrected text back into the host. insertOrReplaceContent parses the JSON payload into
 * CopyContent and strips custom tags from its markdown. Hosts whose kit id is not allowed, and
 * calls that carry bundle args, go straight to KitContext insertText or replaceText. Allowed hosts
 * instead get the app method "insertKitData" or "replaceKitData" on an IO coroutine with a
 * 15-second timeout. Each route first reports "insert" or "replace" through Bridges.subkit. A host
 * answer without success copies the content and passes a manual-paste hint to the caller.
 */
package com.oplus.aiwriter.subkit.correction.utils

import android.content.Context
import android.os.Bundle
import AppFeatureHub
import annotations.KeepAnnotation
import com.oplus.aiwriter.utils.BundleUtils
import app.beans.SubKitBean
import app.bridge.Bridges
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.subkit.correction.utils.CorrectionUtils.stripCustomTags
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.maskMiddle
import contracts.NameProvider
import kitcontext.KitContextAccessor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object InsertUtils {
    private const val TAG = "InsertUtikls"

    /**
     * When null, a default package literal is used for the metadata lookup.
     */
    @field:KeepAnnotation
    private var noteAppInfo: NameProvider? = null

    /**
     * Runs once, on first access to the object, and hands it to ComponentBinder.bind.
     */
    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    @JvmStatic
    private fun sendKitOperation(subContext: KitContext?, subFun: String) {
        Bridges.subkit.function(SubKitBean(0, subContext?.getCurrentKitName().orEmpty(), subFun))
    }

    @JvmStatic
    private fun doThirdPartyOperation(
        isInsert: Boolean,
        subContext: KitContext?,
        htmlStr: String,
        bundle: Bundle?
    ) {
        KitLog.debug(TAG, "doThirdPartyOperation, isInsert: $isInsert, bundle: $bundle")
        // With a null subContext only the report is sent, and no text is written.
        if (isInsert) {
            sendKitOperation(subContext, "insert")
            subContext?.insertText(htmlStr, selectBundle = bundle)
        } else {
            sendKitOperation(subContext, "replace")
            subContext?.replaceText(htmlStr, selectBundle = bundle)
        }
    }

    /**
     * 调用宿主应用方法插入或替换内容，失败时复制内容并提示手动粘贴
     */
    @JvmStatic
    private fun insertOrReplaceKitData(
        context: Context,
        key: String,
        content: String?,
        deleteText: () -> Unit,
        setHint: (String) -> Unit
    ) {
        KitLog.debug(TAG, "insertOrReplace Key:$key  ,content=${content?.maskMiddle()}")
        // Launched asynchronously, so the caller returns at once and learns of failure only
        // through setHint.
        AppContextProvider.ioScope.launch {
            try {
                // The caller's callback runs before the host call, even if that call later fails
                // or times out.
                deleteText()
                // The timeout is 15,000 ms. A timeout throws, is caught below, and produces the
                // hint.
                withTimeout(15_000) {

                    val bundle = Bundle() .apply {
                        putString("text", content)
                    }
                    val result = CorrectionUtils.callAppMethod(key, bundle)
                    // A null result, whether from no kit context or an exception swallowed in
                    // callAppMethod, sets no hint.
                    result?.apply {
                        // A missing isSuccess key counts as failure.
                        if (!getBoolean("isSuccess", false)) {
                            if (content != null) {
                                CorrectionUtils.copyAsMarkdown(context,content)
                            }
                            setHint(context.getString(R.string.kit_copied_paste_manually))
                        }
                    }
                }
            } catch (e: Throwable) {
                KitLog.debug(TAG, "insertOrReplaceKit error:${e.message}")
                setHint(context.getString(R.string.kit_copied_paste_manually))
            }
        }

    }


    @JvmStatic
    fun insertOrReplaceContent(
        context: Context,
        bundle: Bundle?,
        htmlTxt: String?,
        isInsert: Boolean,
        callback: () -> Unit,
        onResult: (String) -> Unit
    ) {
        // Null or empty input runs only callback and sends nothing to the host.
        if (htmlTxt.isNullOrEmpty()) {
            callback()
            return
        }

        // 原始数据
        val copyContent =
            JsonUtils.fromJson(JsonUtils.toJsonObject(htmlTxt), CopyContent::class.java)
        // 去除<o> ,<d>, <n> 标签
        var content = copyContent?.contentMarkdown.stripCustomTags()

        // 获取应用ID
        val subContext = KitContextAccessor.getKitContext()
        val packageName = subContext?.getKitId() ?: ""
        // On both direct routes the markdown content is used, and callback and onResult are never
        // called.
        if (!PackageUtils.isAllowedPackage(packageName)) {  // 其他应用
            doThirdPartyOperation(isInsert, subContext, content, bundle)
            return
        }

        // Any bundle arg sends even allowed hosts down the direct route.
        if (BundleUtils.hasAnyArg(bundle)) {
            doThirdPartyOperation(isInsert, subContext, content, bundle)
            return
        }

        // 白名单应用
        val isDocReader = PackageUtils.isDocumentsReaderPackage(packageName)
        val notePackage = noteAppInfo?.name ?: "com.coloros.note"
        val supportVersion = PackageUtils.getIntMetaData(
            context,
            notePackage, "markdown_insert_support"
        )
        // Documents readers always keep markdown. For other hosts a metadata value below 1, such
        // as 0, switches to the stripped contentHTML.
        if (!isDocReader && supportVersion < 1) {
            content = copyContent?.contentHTML.stripCustomTags()
        }
        val funcName: String
        if (isInsert) {
            sendKitOperation(subContext, "insert")
            funcName = "insertKitData"
        } else {
            sendKitOperation(subContext, "replace")
            funcName = "replaceKitData"
        }

        // callback runs as deleteText before the host call, and onResult receives the hint text.
        insertOrReplaceKitData(context, funcName, content, callback, onResult)
    }


}
