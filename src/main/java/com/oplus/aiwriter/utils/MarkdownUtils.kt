/*
 * Turns Markdown into HTML or plain text with the commonmark parser and renderers, and offers a
 * separate line-based pass that flattens pipe tables into space-separated rows.
 * markdownToPlainText chooses between that pass and commonmark by kitName. Both public converters
 * log any throwable and return null instead of throwing.
 */
package com.oplus.aiwriter.utils

import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.commonmark.renderer.text.TextContentRenderer

object MarkdownUtils {

    @JvmStatic
    fun tableToText(markdownText: String): String {
        // Rows of only pipes, dashes and spaces are dropped, outer pipes are stripped, cells are
        // joined by single spaces and **bold** markers are removed. For example "| Name | **Age**
        // |", "|---|---|", "| Bob | 30 |" becomes "Name Age\nBob 30".
        return markdownText.lines()
            .map { it.trim() } // 去除行首尾空格
            .filterNot { line ->
                line.matches(Regex("^[|\\-\\s]+$"))
            }
            .filterNot { line -> line.isBlank() }
            .filterNot { line -> line.startsWith("|---") }
            .map { line ->
                line.replace(Regex("^\\||\\|$"), "")
                    .split("|")
                    .joinToString(" ") { it.trim() }
                    .trim()
                    .replace(Regex("\\*\\*(.*?)\\*\\*"), "$1")
            }
            .filter { it.isNotBlank() }
            .joinToString("\n")
    }

    @JvmStatic
    fun markdownToHtml(markdown: String): String? {
        return try {
            val parser = Parser.builder().build()
            val document = parser.parse(markdown)
            val renderer = HtmlRenderer.builder().build()
            renderer.render(document)
        } catch (e: Throwable) {
            KitLog.error("MarkdownUtils", e.localizedMessage)
            null
        }
    }

    @JvmStatic
    fun markdownToPlainText(markdown: String?, kitName: String? = ""): String? {
        return try {
            // Only the exact string "excel" takes the table path, where a null markdown becomes
            // ""; the default "" and a null kitName both go to commonmark.
            if(kitName == "excel"){
                // excel 类型按表格处理
                tableToText(markdown ?: "")
            }else{
                val parser = Parser.builder().build()
                val document = parser.parse(markdown)
                val renderer = TextContentRenderer.builder().build()
                renderer.render(document)
            }
        } catch (e: Throwable) {
            KitLog.error("MarkdownUtils", e.localizedMessage)
            null
        }
    }

    // Other names callers use for markdownToPlainText.
    fun markdownToText(markdown: String?) = markdownToPlainText(markdown)
    fun toPlainText(markdown: String?) = markdownToPlainText(markdown)
}
