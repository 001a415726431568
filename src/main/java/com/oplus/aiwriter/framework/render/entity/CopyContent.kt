/*
 * Bundles content and finish text, each as both Markdown and HTML strings.
 */
package com.oplus.aiwriter.framework.render.entity

data class CopyContent(
    val contentMarkdown: String,
    val contentHTML: String,
    val finishHTML: String,
    val finishMarkdown: String
)
