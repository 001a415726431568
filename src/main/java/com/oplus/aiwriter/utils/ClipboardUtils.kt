/*
 * Puts text on the system clipboard under a fixed label, either as plain text or paired with an
 * HTML form. copyToClipboard takes the HTML path only when htmlContent is non-null, and copyText
 * and setHtmlAndPlainText forward to the same two methods. Any throwable while copying is logged
 * and swallowed, so callers get no signal that a copy failed.
 */
package com.oplus.aiwriter.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    @JvmStatic
    fun copyHtmlToClipboard(
        context: Context, text: String?, htmlContent: String?
    ) {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The HTML clip carries text for paste targets that only accept plain text and
            // htmlContent for those that accept rich text.
            val html = ClipData.newHtmlText(
                "ai_writer_label", text, htmlContent
            )
            clipboard.setPrimaryClip(html)
        } catch (t: Throwable) {
            KitLog.error("CopyUtils", "copyTextAndMarkDownToClipboard error=$t")
        }
    }

    @JvmStatic
    fun copyTextToClipboard(
        context: Context,
        content: String?
    ) {
        try {
            // Unlike the hard cast in copyHtmlToClipboard, this safe cast yields null for an
            // unexpected service, and the copy is then skipped silently rather than logged.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val plainText = ClipData.newPlainText("ai_writer_label", content)
            clipboard?.setPrimaryClip(plainText)
        } catch (t: Throwable) {
            KitLog.error("CopyUtils", "copyTextToClipboard error=$t")
        }
    }

    // Other names callers use: plain text alone, or plain text with its HTML form.
    fun copyToClipboard(context: Context, text: String?, htmlContent: String? = null) =
        if (htmlContent == null) copyTextToClipboard(context, text) else copyHtmlToClipboard(context, text, htmlContent)
    fun copyText(context: Context, text: String?, htmlContent: String? = null) = copyToClipboard(context, text, htmlContent)
    fun setHtmlAndPlainText(context: Context, text: String?, htmlContent: String?) = copyHtmlToClipboard(context, text, htmlContent)
}
