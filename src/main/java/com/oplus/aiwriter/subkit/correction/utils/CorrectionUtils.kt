/*
 * Helpers for the correction kit. callAppMethod forwards a named call with a Bundle to the current
 * kit context. isKitSupported checks that context's kit id against PackageUtils' allowed packages.
 * copyAsMarkdown puts a plain-text and an HTML form of one payload on the clipboard, and
 * stripCustomTags removes the kit's inline tags.
 */
package com.oplus.aiwriter.subkit.correction.utils

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import kitcontext.KitContextAccessor

object CorrectionUtils {
    private const val TAG = "CorrectionUtils"

    /**
     * 调用应用方法
     */
    @JvmStatic
    fun callAppMethod(methodName: String, bundle: Bundle): Bundle? {
        val subContext = KitContextAccessor.getKitContext()
        // With no kit context the result is null. Any Throwable is logged and also turned into
        // null, so callers cannot tell failure from an empty result.
        return try {
            KitLog.debug(TAG, "callAppMethod Name:$methodName, bundle:$bundle ")
            subContext?.invokeMethod(methodName, bundle)
        } catch (e: Throwable) {
            KitLog.error(TAG, "callAppMethod error Name:$methodName")
            null
        }
    }
    @JvmStatic
    fun isKitSupported():Boolean{
        val subContext = KitContextAccessor.getKitContext()
        val packageName = subContext?.getKitId() ?: ""
       return  PackageUtils.isAllowedPackage(packageName)
    }

    @JvmStatic
    fun copyAsMarkdown(context: Context?, content: String) {
        if (context == null) return
        // The same string is read two ways: as markdown for the plain text, and as JSON parsed
        // into CopyContent for its HTML. If parsing yields null, the HTML passed on is null.
        val plainText = MarkdownUtils.markdownToPlainText(content)
        val copyContent =
            JsonUtils.fromJson(JsonUtils.toJsonObject(content), CopyContent::class.java)
       ClipboardUtils.copyHtmlToClipboard(context, plainText, copyContent?.contentHTML)
    }

    // 去除 <o>、<d> 标签及其内容，以及 <n> 标签
    @JvmStatic
    fun String?.stripCustomTags(): String {
        // Null or empty input returns "".
        if (this.isNullOrEmpty()) return ""

        // Removes o and d elements with their contents, matched lazily to the same closing tag
        // through \1, and removes bare n and /n tags. For example, "a<o x>b</o>c<n>d</n>" becomes
        // "acd". Because . does not match line breaks, pairs that span lines are kept.
        val pattern = """<(o|d)[^>]*>.*?</\1>|</?n>""".toRegex()

        return this.replace(pattern,"")
    }
}
