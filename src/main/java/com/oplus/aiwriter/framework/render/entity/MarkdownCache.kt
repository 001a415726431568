/*
 * Content defaults to an empty string when omitted but may still be passed null explicitly.
 */
package com.oplus.aiwriter.framework.render.entity

data class MarkdownCache(val content: String? = "")
